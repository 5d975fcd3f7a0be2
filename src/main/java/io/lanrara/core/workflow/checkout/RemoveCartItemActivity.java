/*
 * Removes from the customer's cart the items that went into this checkout, so they do not stay in
 * the cart after the order is placed. The order's checkout parameter string is parsed into item
 * ids and quantities. The customer's cart is loaded and the ids that match its items are
 * collected. Each match is removed through the cart operation service. Orders created from a
 * product page skip the removal, and any failure is logged and swallowed so checkout goes on.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.CartOperationService;
import io.lanrara.core.order.service.type.CheckoutCreateType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterActivity(value = "removeCartItemActivity", activities = @RegisterActivity.Activity(processor = "checkout", priority = 7000))
public class RemoveCartItemActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    private static final Logger log = LoggerFactory.getLogger(RemoveCartItemActivity.class);

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmCartOperationService")
    protected CartOperationService cartOperationService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        try {
            // A seed order that is not a CheckoutOrder, such as an exchange order, is returned
            // untouched; any other non-PlacedOrder fails this cast and lands in the catch below.
            PlacedOrder po = (PlacedOrder) context.getSeedData().getOrder();
            if (!(po instanceof CheckoutOrder)) {
                return context;
            }
            CheckoutOrder order = (CheckoutOrder) po;
            // Only orders not created from a product page are cleared from the cart.
            if (!CheckoutCreateType.PDP.equals(order.getCheckoutCreatedType())) {
                String checkoutParameters = order.getCheckoutParameters();
                Map<Long, Integer> originCheckoutOrderItems = getOriginCheckoutOrderItem(checkoutParameters);
                Order cart = orderService.findCartForCustomer(order.getCustomer());
                // Only items still present in the cart are removed, so an entry already taken out
                // of the cart is skipped rather than failing.
                Set<Long> removeTargetIds = getRemoveTargetItems(originCheckoutOrderItems, cart.getOrderItems());
                for (Long removeTargetId : CollectionUtils.emptyIfNull(removeTargetIds)) {
                    cartOperationService.removeItem(cart.getId(), removeTargetId, true);
                }
            }
        } catch (Exception e) {
            // Any failure, such as malformed parameters or a failed removal, is only logged, and
            // the context is returned unchanged so checkout continues; removals done before the
            // failure are kept.
            log.warn("Cart Remove Fail. Nothing to do");
        }
        return context;
    }

    /**
     * Matches map keys against cart item ids; quantities are ignored, and a duplicate id adds once
     * because the result is a set. For example, keys {12, 15} and cart items {12, 20} give {12}.
     * An empty map or a null cart item list gives an empty set.
     */
    private Set<Long> getRemoveTargetItems(Map<Long, Integer> originCheckoutOrderItems, List<OrderItem> cartItems) {
        Set<Long> removeTargetIds = new HashSet<>();
        if (MapUtils.isNotEmpty(originCheckoutOrderItems)) {
            originCheckoutOrderItems.forEach((key, value) -> CollectionUtils.emptyIfNull(cartItems).stream().filter(cartItem -> key.equals(cartItem.getId())).map(OrderItem::getId).forEach(removeTargetIds::add));
        }
        return removeTargetIds;
    }

    /**
     * Parses comma-separated "itemId-quantity" pairs, so "12-2,15-1" gives {12=2, 15=1}. A
     * repeated id keeps the last quantity, and an entry without a dash or with non-numeric parts
     * throws.
     */
    private Map<Long, Integer> getOriginCheckoutOrderItem(String  checkoutParameters) {
        Map<Long, Integer> originCheckoutOrderItems = new HashMap<>();
        for (String checkoutParameter : StringUtils.split(checkoutParameters, ",")) {
            // Each part is split again on the dash; index 0 is the order item id and index 1 is
            // the quantity.
            Long orderItemId=  Long.valueOf(StringUtils.split(checkoutParameter, "-")[0]);
            Integer quantity=  Integer.valueOf(StringUtils.split(checkoutParameter, "-")[1]);
            originCheckoutOrderItems.put(orderItemId, quantity);
        }
        return originCheckoutOrderItems;
    }
}
