package org.dalnovan.core.order.service;

import junit.framework.TestCase;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;

/**
 * Verifies that caller-supplied overrideRetailPrice/overrideSalePrice are stripped
 * from the whole request tree (recursively) before the request is handed on, without
 * standing up the whole add-order workflow.
 */
public class OrderServiceImplTest extends TestCase {

    /**
     * A subclass that captures the DTO passed to {@code addItemWithPriceOverrides}
     * instead of running the real implementation. This lets the test exercise
     * {@link OrderServiceImpl#addItem} in isolation and inspect what the DTO looked like
     * at the point it is handed on.
     */
    protected static class CapturingOrderService extends OrderServiceImpl {
        protected OrderItemRequestDTO capturedRequest;

        @Override
        public Order addItemWithPriceOverrides(Long orderId, OrderItemRequestDTO orderItemRequestDTO, boolean priceOrder) {
            // Keeping the reference rather than a copy lets the test check identity and inspect
            // the same objects the caller built.
            capturedRequest = orderItemRequestDTO;
            // The return value is never examined by these tests, so no order needs to be built.
            return null;
        }
    }

    public void testAddItemClearsPriceOverridesOnWholeRequestTree() throws Exception {
        OrderItemRequestDTO grandChild = createRequestWithOverrides();
        OrderItemRequestDTO child = createRequestWithOverrides();
        // Three levels are nested so that only a recursive clear, not a single pass over direct
        // children, passes the test.
        child.getChildOrderItems().add(grandChild);
        OrderItemRequestDTO parent = createRequestWithOverrides();
        parent.getChildOrderItems().add(child);

        CapturingOrderService orderService = new CapturingOrderService();
        orderService.addItem(1L, parent, false);

        // Same instance, not an equal one, so the clearing must have mutated the caller's tree in
        // place before it was handed on.
        assertSame(parent, orderService.capturedRequest);
        assertNoOverrides(parent);
        assertNoOverrides(child);
        assertNoOverrides(grandChild);
    }

    public void testAddItemToleratesNullChildOrderItems() throws Exception {
        OrderItemRequestDTO parent = createRequestWithOverrides();
        // A null child list must be tolerated, so the recursion has to treat null like an empty
        // list.
        parent.setChildOrderItems(null);

        CapturingOrderService orderService = new CapturingOrderService();
        orderService.addItem(1L, parent, false);

        assertNoOverrides(parent);
    }

    protected OrderItemRequestDTO createRequestWithOverrides() {
        OrderItemRequestDTO request = new OrderItemRequestDTO();
        // Any non-null amount works; the test only checks that both fields end up null.
        request.setOverrideSalePrice(new Money("0.01"));
        request.setOverrideRetailPrice(new Money("0.01"));
        return request;
    }

    protected void assertNoOverrides(OrderItemRequestDTO request) {
        assertNull(request.getOverrideSalePrice());
        assertNull(request.getOverrideRetailPrice());
    }
}
