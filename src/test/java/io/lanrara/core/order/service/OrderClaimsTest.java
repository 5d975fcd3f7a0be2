package io.lanrara.core.order.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.siot.IamportRestClient.IamportClient;

import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReplacedStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Orders and claims from the program's start: a customer cancels one of two units of a paid order
 * through the cancel request processor; the claim is kept, the card is refunded the unit's price,
 * the order goes on as a replaced order of one unit, and the order's translation shows the claim.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class OrderClaimsTest {

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource
    protected ClaimTestOrders orders;

    @AfterEach
    public void tearDown() {
        orders.leaveRequest();
    }

    @Test
    public void partialCancelRefundsTheUnitAndReplacesTheOrder() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-ORDER-1", 2, 10000, FulfillmentGroupStatusType.REQUESTED);
        FulfillmentGroupItem fgi = order.getFulfillmentGroups().get(0).getFulfillmentGroupItems().get(0);

        ClaimRequestDTO dto = new ClaimRequestDTO();
        dto.setOrderNumber(order.getOrderNumber());
        dto.setClaimType(ClaimType.CANCEL.getType());
        dto.setClaimProcessorType(ClaimProcessorType.CANCEL_REQUEST);
        dto.getClaimItems().add(new ClaimItemRequestDTO(fgi.getId(), 1));
        ClaimResultDTO result = orders.claim(order, dto);

        assertFalse(result.getError().isError(), String.valueOf(result.getError()));
        Claim claim = claimService.findClaimByClaimNumber(result.getClaimNumber());
        assertEquals(ClaimType.CANCEL, claim.getClaimType());
        assertEquals(1, claim.getClaimItems().get(0).getQuantity().intValue());
        assertEquals(0, claim.getRefundAmount().getAmount().compareTo(BigDecimal.valueOf(10000)));

        // the card keeps the other unit's price, on the order and on the gateway (read in a new request)
        orders.leaveRequest();
        orders.enterRequest(false);
        order = orderService.findOrderByOrderNumber(order.getOrderNumber());
        assertEquals(0, order.getPayments().get(0).getAmount().getAmount().compareTo(BigDecimal.valueOf(10000)));
        assertEquals(0, new IamportClient(null, null).paymentBalanceByImpUid("imp-J10B-ORDER-1").getResponse()
                .getAmount().compareTo(BigDecimal.valueOf(10000)));

        ReplacedOrder replaced = order.getLatestReplacedOrder();
        assertNotNull(replaced);
        assertEquals(ReplacedStatusType.CLAIMED, replaced.getReplacedStatusType());
        assertEquals(1, replaced.getFulfillmentGroupItems().get(0).getQuantity());

        PlacedOrderDTO translated = orderTranslateService.translatePlacedOrder(order, true);
        assertEquals(1, translated.getClaims().size());
        assertEquals(0, translated.getSubTotal().getAmount().compareTo(BigDecimal.valueOf(10000)));
    }

    /**
     * A free item (price 0) shipped at 3000, the card paying the shipping only: the submit prorates
     * the order's payments, the item's share being nothing.
     */
    @Test
    public void orderOfAFreeItemWithPaidShippingIsProrated() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-ORDER-FREE", FulfillmentGroupStatusType.REQUESTED, 3000, 1, 0);

        FulfillmentGroupItem fgi = order.getFulfillmentGroups().get(0).getFulfillmentGroupItems().get(0);
        assertTrue(fgi.getProratedPayment().getPayments().isEmpty());
        assertEquals(0, order.getPayments().get(0).getAmount().getAmount().compareTo(BigDecimal.valueOf(3000)));
    }
}
