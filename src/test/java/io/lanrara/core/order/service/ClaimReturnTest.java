/*
 * Spring Boot integration tests push return claims through the claim processors one step at a
 * time. After each step they check the return status, the claimed order, the remaining quantity
 * and the order's stored payment. request opens a new claim by sending RETURN_REQUEST with no
 * claim number and one item line. step builds each later request from the claim number that came
 * back. run sends a request through ClaimTestOrders.claim, fails on any error and reloads the
 * claim by number. The flag given to enterRequest decides whether staff-only steps pass: with
 * false, approve is refused with NO_AUTHORITY_TO_PROCESS. runFailingAfterStatusChange makes a
 * step's post-processing throw, to check that a failed step leaves the earlier status.
 */
package io.lanrara.core.order.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.extension.ClaimProcessorExtensionHandler;
import io.lanrara.core.workflow.claim.extension.ClaimProcessorExtensionManager;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.type.ClaimedStatusType;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Returns through their processors: request, approve, send back, receive and submit (the refund),
 * the order of the steps and who may take them, and the returns that end without a refund.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ClaimReturnTest {

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource
    protected ClaimTestOrders orders;

    @Resource(name = "rcmClaimProcessorExtensionManager")
    protected ClaimProcessorExtensionManager claimProcessorExtensionManager;

    @AfterEach
    public void tearDown() {
        orders.leaveRequest();
    }

    /**
     * Leaves the claim items empty. Later steps act on the claim named by claimNumber, while a
     * null number together with items (see request) opens a new claim.
     */
    protected ClaimRequestDTO step(Order order, String claimNumber, ClaimProcessorType type) {
        ClaimRequestDTO dto = new ClaimRequestDTO();
        dto.setOrderNumber(order.getOrderNumber());
        dto.setClaimNumber(claimNumber);
        dto.setClaimType(ClaimType.RETURN.getType());
        dto.setClaimProcessorType(type);
        return dto;
    }

    /**
     * Any error fails the test, with the processor type in the message. The claim is then read
     * again by number, so status checks see what the step stored.
     */
    protected ClaimReturn run(Order order, ClaimRequestDTO dto) throws Exception {
        ClaimResultDTO result = orders.claim(order, dto);
        assertFalse(result.getError().isError(), dto.getClaimProcessorType().getType() + ": " + result.getError());
        return (ClaimReturn) claimService.findClaimByClaimNumber(result.getClaimNumber());
    }

    @Test
    public void returnRunsFromRequestToRefund() throws Exception {
        orders.enterRequest(true);
        // Two delivered units at 10000 each, so the order's payment starts at 20000. Returning one
        // unit should end with 20000 - 10000 = 10000 paid and one unit remaining.
        Order order = orders.submittedOrder("J10B-RETURN-1", 2, 10000, FulfillmentGroupStatusType.DELIVERED);
        FulfillmentGroupItem fgi = order.getFulfillmentGroups().get(0).getFulfillmentGroupItems().get(0);

        ClaimReturn claim = run(order, request(order, 1));
        assertEquals(ReturnStatusType.REQUESTED, claim.getReturnStatusType());
        assertEquals(ClaimedStatusType.REQUESTED, claimService.findClaimedOrderByClaim(claim).getClaimedStatusType());

        // Each step reuses the claim number from the request. The statuses must follow in this
        // order: REQUESTED, APPROVED, IN_COLLECT, IN_INSPECT, REFUNDED.
        claim = run(order, step(order, claim.getClaimNumber(), ClaimProcessorType.RETURN_APPROVE));
        assertEquals(ReturnStatusType.APPROVED, claim.getReturnStatusType());
        claim = run(order, step(order, claim.getClaimNumber(), ClaimProcessorType.RETURN_SENDBACK));
        assertEquals(ReturnStatusType.IN_COLLECT, claim.getReturnStatusType());
        claim = run(order, step(order, claim.getClaimNumber(), ClaimProcessorType.RETURN_RECEIVE));
        assertEquals(ReturnStatusType.IN_INSPECT, claim.getReturnStatusType());
        claim = run(order, step(order, claim.getClaimNumber(), ClaimProcessorType.RETURN_SUBMIT));
        assertEquals(ReturnStatusType.REFUNDED, claim.getReturnStatusType());
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 10000 and 10000.00 would differ.
        assertEquals(0, claim.getRefundAmount().getAmount().compareTo(BigDecimal.valueOf(10000)));
        // the claimed order of the request is archived; the new one is the order less the returned unit
        ClaimedOrder claimed = claimService.findClaimedOrderByClaim(claim);
        assertEquals(ClaimedStatusType.CLAIMED, claimed.getClaimedStatusType());
        assertEquals(1, claimed.getOrderItems().get(0).getQuantity());
        // The stored payment drops from 2 x 10000 = 20000 to 10000 once the refund of one unit is
        // submitted.
        assertEquals(0, paid(order).compareTo(BigDecimal.valueOf(10000)));
        // The remaining quantity is 2 ordered minus 1 returned = 1.
        assertEquals(1, orderManagementService.getRemainQuantity(fgi));
    }

    @Test
    public void stepsOutOfOrderAreRefused() throws Exception {
        orders.enterRequest(true);
        Order order = orders.submittedOrder("J10B-RETURN-ORDER", 1, 10000, FulfillmentGroupStatusType.DELIVERED);
        ClaimReturn claim = run(order, request(order, 1));

        // SUBMIT straight after REQUEST skips approve, sendback and receive, so the processor must
        // refuse it because the status does not match.
        ClaimResultDTO result = orders.claim(order, step(order, claim.getClaimNumber(), ClaimProcessorType.RETURN_SUBMIT));

        assertEquals(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH.getType(), result.getError().getType());
        // Reloaded by id, the claim must still be REQUESTED and the payment still 10000. This
        // shows the refused step changed nothing.
        assertEquals(ReturnStatusType.REQUESTED, reload(claim).getReturnStatusType());
        assertEquals(0, paid(order).compareTo(BigDecimal.valueOf(10000)));
    }

    @Test
    public void anApproveFailingAfterItsStatusChangeLeavesTheReturnRequested() throws Exception {
        orders.enterRequest(true);
        Order order = orders.submittedOrder("J10B-RETURN-UNDO", 1, 10000, FulfillmentGroupStatusType.DELIVERED);
        ClaimReturn claim = run(order, request(order, 1));
        String claimNumber = claim.getClaimNumber();
        // The approve step is made to throw after its status change was saved. The claim must
        // still read REQUESTED afterwards, so the saved change has to be undone.
        ClaimResultDTO result = runFailingAfterStatusChange(order, claimNumber, ClaimProcessorType.RETURN_APPROVE);

        assertTrue(result.getError().isError());
        assertEquals(ReturnStatusType.REQUESTED, reload(claim).getReturnStatusType());
    }

    @Test
    public void aSendbackFailingAfterItsStatusChangeLeavesTheReturnApproved() throws Exception {
        orders.enterRequest(true);
        Order order = orders.submittedOrder("J10B-SENDBACK-UNDO", 1, 10000, FulfillmentGroupStatusType.DELIVERED);
        ClaimReturn claim = run(order, request(order, 1));
        String claimNumber = claim.getClaimNumber();
        // Approve runs normally first, so the failing sendback must fall back to APPROVED, not to
        // REQUESTED.
        run(order, step(order, claimNumber, ClaimProcessorType.RETURN_APPROVE));
        ClaimResultDTO result = runFailingAfterStatusChange(order, claimNumber, ClaimProcessorType.RETURN_SENDBACK);

        assertTrue(result.getError().isError());
        assertEquals(ReturnStatusType.APPROVED, reload(claim).getReturnStatusType());
    }

    @Test
    public void onlyTheStaffApprovesAReturn() throws Exception {
        // Entering with false is what makes approve refused here, while the customer may still
        // open the return request itself.
        orders.enterRequest(false);
        Order order = orders.submittedOrder("J10B-RETURN-ROLE", 1, 10000, FulfillmentGroupStatusType.DELIVERED);
        ClaimReturn claim = run(order, request(order, 1));

        ClaimResultDTO result = orders.claim(order, step(order, claim.getClaimNumber(), ClaimProcessorType.RETURN_APPROVE));

        assertEquals(WorkflowErrorType.NO_AUTHORITY_TO_PROCESS.getType(), result.getError().getType());
        assertEquals(ReturnStatusType.REQUESTED, reload(claim).getReturnStatusType());
    }

    @Test
    public void itemsNotDeliveredCannotBeReturned() throws Exception {
        orders.enterRequest(false);
        // FULFILLED but not DELIVERED: a return request is refused, and no claim may be left
        // behind for the order.
        Order order = orders.submittedOrder("J10B-RETURN-EARLY", 1, 10000, FulfillmentGroupStatusType.FULFILLED);

        ClaimResultDTO result = orders.claim(order, request(order, 1));

        assertEquals(WorkflowErrorType.CANNOT_RETURN_ITEM.getType(), result.getError().getType());
        assertTrue(claimService.getClaimOrdersForPlacedOrder((PlacedOrder) order).isEmpty());
    }

    @Test
    public void withdrawnOrRejectedReturnsGiveTheItemBack() throws Exception {
        orders.enterRequest(true);
        // Two units at 10000 each, so the stored payment is 20000 throughout, since neither claim
        // reaches a refund.
        Order order = orders.submittedOrder("J10B-RETURN-BACK", 2, 10000, FulfillmentGroupStatusType.DELIVERED);
        FulfillmentGroupItem fgi = order.getFulfillmentGroups().get(0).getFulfillmentGroupItems().get(0);

        ClaimReturn withdrawn = run(order, request(order, 1));
        // The request alone holds the unit back: 2 - 1 = 1 remaining.
        assertEquals(1, orderManagementService.getRemainQuantity(fgi));
        withdrawn = run(order, step(order, withdrawn.getClaimNumber(), ClaimProcessorType.RETURN_REQUEST_CANCEL));
        assertEquals(ReturnStatusType.CANCELLED, withdrawn.getReturnStatusType());
        // Cancelling the request gives the unit back, so the remaining quantity returns to 2.
        assertEquals(2, orderManagementService.getRemainQuantity(fgi));

        // With the first unit given back, both units can be requested at once.
        ClaimReturn rejected = run(order, request(order, 2));
        rejected = run(order, step(order, rejected.getClaimNumber(), ClaimProcessorType.RETURN_APPROVE));
        rejected = run(order, step(order, rejected.getClaimNumber(), ClaimProcessorType.RETURN_REJECT));
        assertEquals(ReturnStatusType.REJECTED, rejected.getReturnStatusType());
        // Rejecting after approval gives both units back. No refund ran, so the payment stays at 2
        // x 10000 = 20000.
        assertEquals(2, orderManagementService.getRemainQuantity(fgi));
        assertEquals(0, paid(order).compareTo(BigDecimal.valueOf(20000)));
    }

    protected ClaimRequestDTO request(Order order, int quantity) {
        // A null claim number opens a new claim. The item line points at the first item of the
        // first fulfillment group with the given quantity.
        ClaimRequestDTO request = step(order, null, ClaimProcessorType.RETURN_REQUEST);
        FulfillmentGroupItem fgi = order.getFulfillmentGroups().get(0).getFulfillmentGroupItems().get(0);
        request.getClaimItems().add(new ClaimItemRequestDTO(fgi.getId(), quantity));
        return request;
    }

    /** Runs the step with its completion failing for this claim, after the status was saved. */
    protected ClaimResultDTO runFailingAfterStatusChange(Order order, String claimNumber, ClaimProcessorType failing) throws Exception {
        // The handler stays registered after this call. It therefore checks both the processor
        // type and the claim number, so it throws only for this step of this claim. Every other
        // call answers NOT_HANDLED.
        claimProcessorExtensionManager.registerHandler(new ClaimProcessorExtensionHandler() {
            @Override
            public ExtensionResultStatusType postProcess(ClaimProcessorType type, ClaimOperationRequest seedData) throws WorkflowException {
                if (failing.equals(type) && claimNumber.equals(seedData.getClaim().getClaimNumber())) {
                    throw new WorkflowException(failing.getType() + " post process failed");
                }
                return ExtensionResultStatusType.NOT_HANDLED;
            }
        });
        // Calls performClaimProcess directly rather than orders.claim. The callers read the
        // failure from the returned result's error, so the step must report it there instead of
        // throwing it out.
        ClaimResultDTO result = orderManagementService.performClaimProcess(order, step(order, claimNumber, failing));
        // Reopening the request drops whatever the failed step left in it, so reload reads stored
        // state. The new request is always entered with false, whatever flag the test started
        // with.
        orders.leaveRequest();
        orders.enterRequest(false);
        return result;
    }

    protected ClaimReturn reload(ClaimReturn claim) {
        // Loads by id rather than by number, so it does not depend on run's lookup.
        return (ClaimReturn) claimService.findClaimById(claim.getId());
    }

    protected BigDecimal paid(Order order) {
        // Reopens the request before reading, so the amount is the stored one. Only the order's
        // first payment is read.
        orders.leaveRequest();
        orders.enterRequest(false);
        return orderService.findOrderByOrderNumber(order.getOrderNumber()).getPayments().get(0).getAmount().getAmount();
    }
}
