/*
 * Declares the hooks a checkout controller can call on its extension handlers. Every hook has a
 * default, so an implementation overrides only what it needs; the other hooks report NOT_HANDLED
 * and isEnabled reports true.
 */
package org.dalnovan.core.web.controller.checkout;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import io.lanrara.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;
import org.dalnovan.core.order.service.exception.AddToCartException;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.ui.Model;

public interface BroadleafCheckoutControllerExtensionHandler extends ExtensionHandler {

    default ExtensionResultStatusType addAdditionalModelVariables(Model model) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType performAdditionalShippingAction() {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * A handler that builds the checkout order from the item requests puts it in erh. This default
     * leaves erh as it is, so the caller gets no order back from it.
     */
    default ExtensionResultStatusType createCheckoutOrderIfAvailable(HttpServletRequest request,
              List<OrderItemRequestDTO> orderItemRequests, ExtensionResultHolder<CheckoutOrder> erh)
              throws AddToCartException, PricingException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Returns true unless an implementation overrides it.
     */
    default boolean isEnabled() {
        return true;
    }
}
