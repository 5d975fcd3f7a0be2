/*
 * Contract for checkout page providers run as extension handlers: process handles a submitted
 * page, populateCheckoutForm fills the form, and postProcess runs after processing.
 * inspectNextPage lets a provider choose the next page through the result holder.
 */
package io.lanrara.core.checkout.service.processor;

import io.lanrara.core.checkout.service.dto.CheckoutPageResult;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.order.domain.PlacedOrder;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.springframework.validation.BindingResult;

public interface CheckoutPageProcessProvider extends ExtensionHandler {

    ExtensionResultStatusType process(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult);

    ExtensionResultStatusType populateCheckoutForm(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult);

    ExtensionResultStatusType postProcess(HttpServletRequest request, CheckoutPageResult result);

    /**
     * The default returns NOT_HANDLED without setting the holder, so only providers that override
     * it take part in choosing the next page.
     */
    default ExtensionResultStatusType inspectNextPage(CheckoutPageResult result, PlacedOrder checkout,
                                                      ExtensionResultHolder<CheckoutPageType> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
