/*
 * Drives return claims that ask for another sku through the claim workflow, one processor step at
 * a time, and checks the exchange order each request makes. Every test opens a request with the
 * CSR role through ClaimTestOrders. It then builds a submitted, delivered order with a second sku
 * stocked at its warehouse, and sends a RETURN_REQUEST flagged as an exchange. Later steps reuse
 * the claim number of the previous result, and run reads the claim back after each step so
 * assertions see what the step stored. Two tests close the request and open a new one so the claim
 * is loaded afresh.
 */
package io.lanrara.core.order.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Exchanges: a return that asks for another sku makes an exchange order through the exchange
 * order processor, and its submit hands the return over to that order instead of refunding it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ClaimExchangeTest {

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource
    protected ClaimTestOrders orders;

    @AfterEach
    public void tearDown() {
        // Closes the request that enterRequest opened (its entity manager, security context and
        // request attributes), so the next test starts without them, even when an assertion
        // failed.
        orders.leaveRequest();
    }

    /**
     * Each step runs in its own transaction inside orders.claim, which rethrows a
     * WorkflowException. An error in the result fails the test with the processor type in its
     * message. The claim is then read back by its number and cast, since every claim here is a
     * return.
     */
    protected ClaimReturn run(Order order, ClaimRequestDTO dto) throws Exception {
        ClaimResultDTO result = orders.claim(order, dto);
        assertFalse(result.getError().isError(), dto.getClaimProcessorType().getType() + ": " + result.getError());
        return (ClaimReturn) claimService.findClaimByClaimNumber(result.getClaimNumber());
    }

    /**
     * A request for one step of a RETURN claim; requestExchange passes a null claim number, since
     * its claim has no number yet.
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
     * The exchange request for one unit of the order's item, to the other sku.
     */
    protected ClaimReturn requestExchange(Order order, Sku other) throws Exception {
        // Always the first item of the first group; withSkuId names the sku wanted in place of the
        // one unit returned.
        FulfillmentGroupItem fgi = order.getFulfillmentGroups().get(0).getFulfillmentGroupItems().get(0);
        ClaimRequestDTO request = step(order, null, ClaimProcessorType.RETURN_REQUEST);
        request.setExchangeClaim(true);
        request.getClaimItems().add(new ClaimItemRequestDTO(fgi.getId(), 1).withSkuId(other.getId()));
        return run(order, request);
    }

    @Test
    public void exchangeMakesAnExchangeOrder() throws Exception {
        // true gives the request the CSR role, which actAs adds when submittedOrder signs the
        // order's customer in.
        orders.enterRequest(true);
        Order order = orders.submittedOrder("J10B-EXCHANGE-1", 1, 10000, FulfillmentGroupStatusType.DELIVERED);
        // Same product and price as the order's item, so the exchange costs nothing more; 5 units
        // are stocked at the order's warehouse.
        Sku other = orders.exchangeSku(order, 5);

        ClaimReturn claim = requestExchange(order, other);

        assertEquals(ReturnStatusType.REQUESTED, claim.getReturnStatusType());
        ExchangeOrder exchange = claim.getExchangeOrder();
        assertNotNull(exchange);
        assertEquals(other.getId(), ((SkuAccessor) exchange.getOrderItems().get(0)).getSku().getId());

        // Each step takes the claim number from the claim the previous step returned, so the steps
        // must run in this order, each after the previous one succeeded.
        claim = run(order, step(order, claim.getClaimNumber(), ClaimProcessorType.RETURN_APPROVE));
        claim = run(order, step(order, claim.getClaimNumber(), ClaimProcessorType.RETURN_SENDBACK));
        claim = run(order, step(order, claim.getClaimNumber(), ClaimProcessorType.RETURN_RECEIVE));
        claim = run(order, step(order, claim.getClaimNumber(), ClaimProcessorType.RETURN_SUBMIT));
        assertEquals(ReturnStatusType.TRANS_EXCHANGE, claim.getReturnStatusType());
    }

    /**
     * The card payment of 20000 carries a settlement row besides its capture: the exchange of one
     * unit moves 10000 to the exchange order once, not once for each refundable row.
     */
    @Test
    public void exchangeFromAPaymentWithTwoRefundableRowsTransfersOnce() throws Exception {
        orders.enterRequest(true);
        Order order = orders.submittedOrder("J10B-EXCHANGE-SETTLED", 2, 10000, FulfillmentGroupStatusType.DELIVERED);
        Sku other = orders.exchangeSku(order, 5);
        // Adds a SETTLED row of the whole 20000 (2 units at 10000) next to the
        // AUTHORIZE_AND_CAPTURE row, so the payment holds two refundable rows.
        orders.settleFirstPayment(order);

        ClaimReturn claim = requestExchange(order, other);

        assertEquals(1, claim.getExchangeOrder().getPayments().size());
        // One unit's 10000 moves over, not 20000 as one transfer per row would give. compareTo is
        // used because BigDecimal.equals also compares scale, so 10000 and 10000.00 would differ.
        assertEquals(0, claim.getExchangeOrder().getPayments().get(0).getAmount().getAmount().compareTo(BigDecimal.valueOf(10000)));
    }

    @Test
    public void exchangeOrderKeepsItsExchangedDetailsThroughCheckout() throws Exception {
        orders.enterRequest(true);
        Order order = orders.submittedOrder("J10B-EXCHANGE-DETAILS", 1, 10000, FulfillmentGroupStatusType.DELIVERED);
        Sku other = orders.exchangeSku(order, 5);

        // The exchange costs nothing more, so its order is checked out at once.
        ClaimReturn claim = requestExchange(order, other);

        // Closing the request closes its entity manager, so the claim read below comes from the
        // database and not from entities still held in memory.
        orders.leaveRequest();
        orders.enterRequest(true);
        claim = (ClaimReturn) claimService.findClaimByClaimNumber(claim.getClaimNumber());
        FulfillmentGroupItem item = claim.getExchangeOrder().getFulfillmentGroups().get(0).getFulfillmentGroupItems().get(0);
        // Each detail becomes type:priority, sorted so the check does not depend on the
        // collection's order.
        List<String> details = item.getFulfillmentGroupItemDetails().stream()
                .map(d -> d.getFulfillmentGroupItemDetailType().getType() + ":" + d.getPriority())
                .sorted().collect(Collectors.toList());
        assertEquals(List.of("EXCHANGED:1", "ORDER_SUBMITTED:2"), details);
    }

    @Test
    public void withdrawnExchangeGivesTheMoneyBack() throws Exception {
        orders.enterRequest(true);
        Order order = orders.submittedOrder("J10B-EXCHANGE-BACK", 2, 10000, FulfillmentGroupStatusType.DELIVERED);
        Sku other = orders.exchangeSku(order, 5);

        ClaimReturn claim = requestExchange(order, other);
        // Cancelling the request withdraws the exchange before any approval.
        claim = run(order, step(order, claim.getClaimNumber(), ClaimProcessorType.RETURN_REQUEST_CANCEL));
        assertEquals(ReturnStatusType.CANCELLED, claim.getReturnStatusType());

        orders.leaveRequest();
        orders.enterRequest(true);
        claim = (ClaimReturn) claimService.findClaimByClaimNumber(claim.getClaimNumber());
        // The placed order's card payment is back to the full 20000 (2 units at 10000), and the
        // payment that went to the exchange order is archived there.
        assertEquals(0, claim.getPlacedOrder().getPayments().get(0).getAmount().getAmount().compareTo(BigDecimal.valueOf(20000)));
        assertTrue(claim.getExchangeOrder().getPayments().get(0).isArchived());
    }
}
