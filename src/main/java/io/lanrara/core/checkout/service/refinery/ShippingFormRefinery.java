/*
 * Cleans up a shipping form on the shipping-info page by dropping secondary and fax phone objects
 * whose number is empty, leaving the primary phone and the rest of the address as they are.
 * canHandle requires both the ShippingForm type and the SHIPPING_INFO page. processRefine mutates
 * the form's existing Address in place and returns the same form.
 */
package io.lanrara.core.checkout.service.refinery;

import io.lanrara.core.checkout.service.dto.CheckoutInfoForm;
import io.lanrara.core.checkout.service.dto.CheckoutPageResult;
import io.lanrara.core.checkout.service.dto.ShippingForm;
import io.lanrara.core.checkout.service.type.CheckoutPageType;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.Phone;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

@Component("rcmShippingFormRefinery")
public class ShippingFormRefinery implements CheckoutFormRefinery, Ordered {

    @Override
    public boolean canHandle(CheckoutPageResult checkoutPageResult, CheckoutInfoForm checkoutInfoForm) {
        return checkoutInfoForm instanceof ShippingForm && isValidPage(checkoutPageResult, CheckoutPageType.SHIPPING_INFO);
    }

    @Override
    public CheckoutInfoForm processRefine(CheckoutPageResult checkoutPageResult, CheckoutInfoForm checkoutInfoForm) {
        ShippingForm shippingForm = (ShippingForm) checkoutInfoForm;
        Address address = shippingForm.getAddress();
        if (address != null) {
            Phone phoneSecondary = address.getPhoneSecondary();
            // StringUtils.isEmpty treats null and "" as empty, so a phone holding " " is kept;
            // only a present Phone with no number is cleared.
            if (phoneSecondary != null && StringUtils.isEmpty(phoneSecondary.getPhoneNumber())) {
                address.setPhoneSecondary(null);
                shippingForm.setAddress(address);
            }
            Phone phoneFax = address.getPhoneFax();
            if (phoneFax != null && StringUtils.isEmpty(phoneFax.getPhoneNumber())) {
                address.setPhoneFax(null);
                shippingForm.setAddress(address);
            }
        }
        return shippingForm;
    }

    @Override
    public int getOrder() {
        // Spring sorts Ordered beans ascending, so 100 places this refinery after any with smaller
        // values.
        return 100;
    }
}
