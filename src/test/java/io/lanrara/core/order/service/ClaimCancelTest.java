/*
 * Integration tests of cancel claims, run through ClaimTestOrders, which makes submitted and paid
 * orders and carries each claim out within a request the test opens with enterRequest. A claim
 * request is built by cancel() as a CANCEL_REQUEST with one line per fulfillment group item. Its
 * effect is checked by reading the order's first payment again from the store. Estimates must
 * change nothing, and real cancels are traced through their refund arithmetic, including a
 * shipping fee that a partial cancel brings back. Requests the processor refuses come back either
 * as an error type in the result or, for a request with no items, as a thrown WorkflowException.
 */
package io.lanrara.core.order.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.math.BigDecimal;
import java.time.Duration;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The rules of the cancel request processor and of the estimate: what is refunded, on which version
 * of the order, and the requests it refuses.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ClaimCancelTest {

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource
    protected ClaimTestOrders orders;

    @Resource
    protected OrderTestFixtures fixtures;

    @PersistenceContext
    protected EntityManager em;

    /**
     * This closes what the enterRequest call at the start of each test opened.
     */
    @AfterEach
    public void tearDown() {
        orders.leaveRequest();
    }

    /**
     * A null fgiId leaves the claim item list empty and ignores quantity; the empty-request test
     * relies on this.
     */
    protected ClaimRequestDTO cancel(Order order, Long fgiId, int quantity) {
        ClaimRequestDTO dto = new ClaimRequestDTO();
        dto.setOrderNumber(order.getOrderNumber());
        dto.setClaimType(ClaimType.CANCEL.getType());
        dto.setClaimProcessorType(ClaimProcessorType.CANCEL_REQUEST);
        if (fgiId != null) {
            dto.getClaimItems().add(new ClaimItemRequestDTO(fgiId, quantity));
        }
        return dto;
    }

    protected FulfillmentGroupItem item(Order order) {
        return item(order, 0);
    }

    /**
     * Lines are indexed within the first fulfillment group, in the order they were passed to
     * submittedOrder.
     */
    protected FulfillmentGroupItem item(Order order, int line) {
        return order.getFulfillmentGroups().get(0).getFulfillmentGroupItems().get(line);
    }

    /**
     * The order is read again by its number so the stored payment is seen, not the in-memory one.
     * Only the first payment is read, since each of these orders is paid by one card payment.
     */
    protected BigDecimal paid(Order order) {
        return orderService.findOrderByOrderNumber(order.getOrderNumber()).getPayments().get(0).getAmount().getAmount();
    }

    @Test
    public void estimateTellsTheRefundAndKeepsTheOrder() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-CANCEL-EST", 2, 10000, FulfillmentGroupStatusType.REQUESTED);
        ClaimRequestDTO dto = cancel(order, item(order).getId(), 1);
        dto.setEstimate(true);

        // With estimate set, the refund of 1 of 2 units at 10000 is 10000. No claim order, claim
        // number or payment change may result, so the payment still holds 20000.
        ClaimResultDTO result = orders.claim(order, dto);

        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        assertEquals(0, result.getEstimateRefundDTO().getRefundPaymentDTO().getTotal().getAmount().compareTo(BigDecimal.valueOf(10000)));
        assertNull(result.getClaimNumber());
        assertTrue(claimService.getClaimOrdersForPlacedOrder(order).isEmpty());
        assertEquals(0, paid(order).compareTo(BigDecimal.valueOf(20000)));
    }

    @Test
    public void successiveCancelsWorkOnTheLatestVersionAndTheLastRefundsTheRest() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-CANCEL-STEPS", 3, 10000, FulfillmentGroupStatusType.REQUESTED);
        Long fgiId = item(order).getId();

        // Three units at 10000 are cancelled one at a time, so the payment must fall to 20000,
        // then 10000, then 0.
        for (int remaining = 2; remaining >= 0; remaining--) {
            ClaimResultDTO result = orders.claim(order, cancel(order, fgiId, 1));
            assertFalse(result.getError().isError(), remaining + ": " + result.getError());
            // The request is closed and reopened, and the order is found again by number, so the
            // next cancel starts from the latest version of the order and not a stale object.
            orders.leaveRequest();
            orders.enterRequest(false);
            order = orderService.findOrderByOrderNumber(order.getOrderNumber());
            orders.actAs(order.getCustomer());
            assertEquals(0, paid(order).compareTo(BigDecimal.valueOf(10000L * remaining)), "left after a cancel: " + remaining);
        }
        assertEquals(3, claimService.getClaimOrdersForPlacedOrder(order).size());
        // With all three units cancelled, the latest subtotal is zero and one claim order exists
        // per cancel.
        assertEquals(0, order.getLatestSubTotal().getAmount().signum());
    }

    /**
     * The card-paid order shipped free; its option now charges 3000, so the order the cancel leaves
     * pays shipping, which the card refund bears.
     */
    @Test
    public void partialCancelThatEndsFreeShippingEstimatesAndRefunds() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-CANCEL-SHIPPING", 2, 10000, FulfillmentGroupStatusType.REQUESTED);
        fixtures.inTransaction(() -> {
            // The option's price is changed directly through the entity manager, inside a
            // transaction, after the order was placed.
            em.find(FulfillmentOptionImpl.class, order.getFulfillmentGroups().get(0).getFulfillmentOption().getId()).setPrice(new Money(3000));
            return null;
        });
        ClaimRequestDTO estimate = cancel(order, item(order).getId(), 1);
        estimate.setEstimate(true);

        ClaimResultDTO estimated = orders.claim(order, estimate);
        assertFalse(estimated.getError().isError(), String.valueOf(estimated.getError()));
        assertEquals(0, estimated.getEstimateRefundDTO().getShippingCost().getAmount().compareTo(BigDecimal.valueOf(3000)));
        // The order of 2 x 10000 = 20000 shipped free. Cancelling 1 leaves 10000, which now pays
        // the 3000 fee, so the refund is 10000 - 3000 = 7000.
        assertEquals(0, estimated.getEstimateRefundDTO().getRefundPaymentDTO().getTotal().getAmount().compareTo(BigDecimal.valueOf(7000)));

        ClaimResultDTO result = orders.claim(order, cancel(order, item(order).getId(), 1));
        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        // The real cancel matches the estimate: 20000 - 7000 = 13000 stays paid.
        assertEquals(0, paid(order).compareTo(BigDecimal.valueOf(13000)));
    }

    /**
     * A shirt and a pair of socks are cancelled from the order that shipped free (shirts 2 x 12000,
     * socks 3 x 7500) while its option now charges 3000: the refund of 19500 bears the 3000.
     */
    @Test
    public void partialCancelOfTwoLinesThatEndsFreeShippingRefundsTheRest() {
        // assertTimeoutPreemptively runs the body on another thread. The request is therefore
        // opened and closed inside the lambda, because tearDown on the test thread would not see
        // what this thread binds.
        assertTimeoutPreemptively(Duration.ofMinutes(1), () -> {
            orders.enterRequest(false);
            try {
                PlacedOrder order = orders.submittedOrder("J10B-CANCEL-TWO-LINES", FulfillmentGroupStatusType.REQUESTED, 0, 2, 12000, 3, 7500);
                fixtures.inTransaction(() -> {
                    em.find(FulfillmentOptionImpl.class, order.getFulfillmentGroups().get(0).getFulfillmentOption().getId()).setPrice(new Money(3000));
                    return null;
                });
                ClaimRequestDTO dto = cancel(order, item(order, 0).getId(), 1);
                dto.getClaimItems().add(new ClaimItemRequestDTO(item(order, 1).getId(), 1));

                ClaimResultDTO result = orders.claim(order, dto);
                assertFalse(result.getError().isError(), String.valueOf(result.getError()));
                // 2 x 12000 + 3 x 7500 = 46500 was paid. Cancelling 12000 + 7500 = 19500, less the
                // 3000 fee, refunds 16500 and leaves 30000.
                assertEquals(0, paid(order).compareTo(BigDecimal.valueOf(30000)));
            } finally {
                orders.leaveRequest();
            }
        });
    }

    /**
     * Shirt x1 (12000) and socks x2 (15000) shipped at 3000: cancelling both lines refunds all 30000.
     */
    @Test
    public void lastCancelOfSeveralLinesWithPaidShippingRefundsAll() throws Exception {
        orders.enterRequest(false);
        // The extra argument is the shipping paid, 3000, followed by quantity and unit price
        // pairs: 12000 + 15000 + 3000 = 30000.
        PlacedOrder order = orders.submittedOrder("J10B-CANCEL-ALL-LINES", FulfillmentGroupStatusType.REQUESTED, 3000, 1, 12000, 2, 7500);
        ClaimRequestDTO dto = cancel(order, item(order, 0).getId(), 1);
        dto.getClaimItems().add(new ClaimItemRequestDTO(item(order, 1).getId(), 2));

        ClaimResultDTO result = orders.claim(order, dto);

        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        // Cancelling every unit refunds the shipping too, so nothing stays paid.
        assertEquals(0, paid(order).signum());
    }

    /**
     * The same order: cancelling its whole shirt line refunds 12000 and leaves socks and shipping.
     */
    @Test
    public void cancelOfAWholeLineKeepsTheOtherLines() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-CANCEL-LINE", FulfillmentGroupStatusType.REQUESTED, 3000, 1, 12000, 2, 7500);

        ClaimResultDTO result = orders.claim(order, cancel(order, item(order, 0).getId(), 1));

        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        // 30000 - 12000 = 18000, so both the socks and the 3000 shipping stay paid.
        assertEquals(0, paid(order).compareTo(BigDecimal.valueOf(18000)));
    }

    /**
     * Cap 2 x 8900, mug 2 x 6300 and pen 4 x 1450 shipped at 3000: cancelling cap x1, mug x1 and pen
     * x3, whose shares fall a few units short, refunds 19550 and leaves 19650.
     */
    @Test
    public void partialCancelWhoseSharesFallSeveralUnitsShortRefundsTheRequest() throws Exception {
        orders.enterRequest(false);
        // This order pays 2 x 8900 + 2 x 6300 + 4 x 1450 + 3000 = 17800 + 12600 + 5800 + 3000 =
        // 39200.
        PlacedOrder order = orders.submittedOrder("J10B-CANCEL-SHORT", FulfillmentGroupStatusType.REQUESTED, 3000, 2, 8900, 2, 6300, 4, 1450);
        ClaimRequestDTO dto = cancel(order, item(order, 0).getId(), 1);
        dto.getClaimItems().add(new ClaimItemRequestDTO(item(order, 1).getId(), 1));
        dto.getClaimItems().add(new ClaimItemRequestDTO(item(order, 2).getId(), 3));

        ClaimResultDTO result = orders.claim(order, dto);

        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        // The request is 8900 + 6300 + 3 x 1450 = 19550, all of it refunded: 39200 - 19550 =
        // 19650.
        assertEquals(0, paid(order).compareTo(BigDecimal.valueOf(19650)));
    }

    /**
     * The card payment of 20000 carries a settlement row besides its capture: cancelling one of two
     * units refunds 10000 once, not once for each refundable row.
     */
    @Test
    public void cancelFromAPaymentWithTwoRefundableRowsRefundsOnce() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-CANCEL-SETTLED", 2, 10000, FulfillmentGroupStatusType.REQUESTED);
        // A settlement row is added to the first payment besides its capture, before the cancel.
        orders.settleFirstPayment(order);

        ClaimResultDTO result = orders.claim(order, cancel(order, item(order).getId(), 1));

        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        assertEquals(0, paid(order).compareTo(BigDecimal.valueOf(10000)));
    }

    @Test
    public void cancelOfMoreThanWasOrderedIsRefused() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-CANCEL-MORE", 2, 10000, FulfillmentGroupStatusType.REQUESTED);

        // Asking for 3 of 2 units is reported in the result, not thrown. No claim order is made
        // and the 20000 stays paid.
        ClaimResultDTO result = orders.claim(order, cancel(order, item(order).getId(), 3));

        assertEquals(WorkflowErrorType.NOT_ENOUGH_ITEM_QUANTITY.getType(), result.getError().getType());
        assertTrue(claimService.getClaimOrdersForPlacedOrder(order).isEmpty());
        assertEquals(0, paid(order).compareTo(BigDecimal.valueOf(20000)));
    }

    @Test
    public void shippedItemsCannotBeCancelled() throws Exception {
        orders.enterRequest(false);
        // The group is FULFILLED, so the cancel request processor refuses its items.
        PlacedOrder order = orders.submittedOrder("J10B-CANCEL-SHIPPED", 1, 10000, FulfillmentGroupStatusType.FULFILLED);

        ClaimResultDTO result = orders.claim(order, cancel(order, item(order).getId(), 1));

        assertEquals(WorkflowErrorType.CANNOT_CANCEL_REQUEST.getType(), result.getError().getType());
    }

    @Test
    public void anotherCustomersItemCannotBeCancelled() throws Exception {
        orders.enterRequest(false);
        PlacedOrder other = orders.submittedOrder("J10B-CANCEL-OTHER", 1, 10000, FulfillmentGroupStatusType.REQUESTED);
        PlacedOrder order = orders.submittedOrder("J10B-CANCEL-MINE", 1, 10000, FulfillmentGroupStatusType.REQUESTED);

        // The claim is made on one order but names an item of another, so NOT_OWNED_ORDER is
        // expected and the other order's 10000 payment stays untouched.
        ClaimResultDTO result = orders.claim(order, cancel(order, item(other).getId(), 1));

        assertEquals(WorkflowErrorType.NOT_OWNED_ORDER.getType(), result.getError().getType());
        assertEquals(0, paid(other).compareTo(BigDecimal.valueOf(10000)));
    }

    @Test
    public void requestWithoutItemsIsRefused() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-CANCEL-EMPTY", 1, 10000, FulfillmentGroupStatusType.REQUESTED);

        // Unlike the other refusals, a request with no claim items is thrown as a
        // WorkflowException instead of returned as an error.
        WorkflowException e = assertThrows(WorkflowException.class,
                () -> orders.claim(order, cancel(order, null, 0)));

        assertEquals(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM.getType(), e.getError().getType());
    }
}
