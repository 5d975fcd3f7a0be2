/*
 * Defines a pluggable step that adjusts a checkout form for a given page result. refine is the
 * entry point: it asks canHandle first and only then delegates to processRefine, so
 * implementations put their page and form-type checks in canHandle.
 */
package io.lanrara.core.checkout.service.refinery;

import io.lanrara.core.checkout.service.dto.CheckoutInfoForm;
import io.lanrara.core.checkout.service.dto.CheckoutPageResult;
import io.lanrara.core.checkout.service.type.CheckoutPageType;

public interface CheckoutFormRefinery {

    boolean canHandle(CheckoutPageResult checkoutPageResult, CheckoutInfoForm checkoutInfoForm);

    default boolean isValidPage(CheckoutPageResult checkoutPageResult, CheckoutPageType checkoutPageType) {
        return checkoutPageResult.getPage().equals(checkoutPageType);
    }

    default CheckoutInfoForm refine(CheckoutPageResult checkoutPageResult, CheckoutInfoForm checkoutInfoForm) {
        if(canHandle(checkoutPageResult, checkoutInfoForm)) {
            return processRefine(checkoutPageResult, checkoutInfoForm);
        }
        // A form the refinery can't handle comes back as the same instance, unchanged.
        return checkoutInfoForm;
    }

    CheckoutInfoForm processRefine(CheckoutPageResult checkoutPageResult, CheckoutInfoForm checkoutInfoForm);
}
