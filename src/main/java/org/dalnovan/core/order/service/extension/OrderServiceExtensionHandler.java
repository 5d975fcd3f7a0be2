/*
 * Declares extension points for named-cart creation, attaching data to an order, cart lookup,
 * checkout pre-validation, order counting and checkout refresh. Every hook defaults to NOT_HANDLED
 * and does nothing, so an implementation overrides only the hooks it needs. The return value
 * carries only the status, so hooks that take an ExtensionResultHolder can hand back a value only
 * through that holder.
 */
package org.dalnovan.core.order.service.extension;

import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.dto.OrderCounterDTO;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

public interface OrderServiceExtensionHandler extends ExtensionHandler {

    default ExtensionResultStatusType attachAdditionalDataToNewNamedCart(Customer customer, Order cart) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType attachAdditionalDataToOrder(Order order, boolean priceOrder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType findCartForCustomerWithEnhancements(Customer customer, ExtensionResultHolder erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType findCartForCustomerWithEnhancements(Customer customer, Order updateCart, ExtensionResultHolder erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Takes a holder typed to Order, unlike the two cart-lookup hooks above, whose holder is raw.
     */
    default ExtensionResultStatusType preValidateCheckoutOperation(Order checkout, ExtensionResultHolder<Order> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType getOrderCounter(ExtensionResultHolder<OrderCounterDTO> erh, Customer customer, Integer days) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The only hook declaring PricingException, so an override may throw it on to the caller.
     */
    default ExtensionResultStatusType refreshCheckoutOrderIfNeeded(ExtensionResultHolder<CheckoutOrder> erh, CheckoutOrder checkoutOrder, Customer customer) throws PricingException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * True by default; a handler overrides this to report itself disabled.
     */
    default boolean isEnabled() {
        return true;
    }

}
