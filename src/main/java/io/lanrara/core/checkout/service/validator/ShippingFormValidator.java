/*
 * Validates the shipping address on a shipping form. Full name, both address lines, postal code
 * and primary phone must be non-blank, the name must fit a Korean or English pattern, and the
 * primary phone number must be numeric. Blank-field failures are field errors, while pattern
 * failures are recorded as object-level errors through reject.
 */
package io.lanrara.core.checkout.service.validator;

import io.lanrara.common.util.type.RegexType;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.ShippingForm;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;

@Component("rcmShippingFormValidator")
public class ShippingFormValidator extends AbstractCheckoutFormValidator {

    @Override
    public void validate(Object object, Errors errors, Long orderId, String formPrefix) {
        ShippingForm shippingForm = (ShippingForm) object;
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, formPrefix+"address.fullName", CheckoutErrorType.ADDRESS_NAME_REQUIRED.getMessageKey(), null, CheckoutErrorType.ADDRESS_NAME_REQUIRED.getTranslatedType());
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, formPrefix+"address.addressLine1", CheckoutErrorType.ADDRESS_REQUIRED.getMessageKey(), null, CheckoutErrorType.ADDRESS_REQUIRED.getTranslatedType());
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, formPrefix+"address.addressLine2", CheckoutErrorType.ADDRESS_REQUIRED.getMessageKey(), null, CheckoutErrorType.ADDRESS_REQUIRED.getTranslatedType());
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, formPrefix+"address.postalCode", CheckoutErrorType.POSTAL_CODE_REQUIRED.getMessageKey(), null, CheckoutErrorType.POSTAL_CODE_REQUIRED.getTranslatedType());
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, formPrefix+"address.phonePrimary", CheckoutErrorType.ADDRESS_PHONE_PRIMARY_REQUIRED.getMessageKey(), null, CheckoutErrorType.ADDRESS_PHONE_PRIMARY_REQUIRED.getTranslatedType());
        // A name matching the Korean pattern is accepted outright. Otherwise it must match the
        // English pattern, and only then is the 50-character limit applied, so a 51-character
        // English name gets the too-long error.
        if(!shippingForm.getAddress().getFullName().matches(RegexType.KOREAN_NAME.getRegexExpression())) {
            if(!shippingForm.getAddress().getFullName().matches(RegexType.ENGLISH.getRegexExpression())) {
                // Errors.reject takes an error code and a default message, so "address.fullName"
                // is the code here and no field is bound.
                errors.reject("address.fullName", "fullName.invalid");
            }
            else if (shippingForm.getAddress().getFullName().length() > 50) {
                errors.reject("address.fullName", "fullName.too.long");
            }
        }

        // The primary phone number must match the numeric pattern. A null phone or number is
        // skipped here; a null address throws instead of recording an error.
        if(shippingForm.getAddress().getPhonePrimary() != null
                && shippingForm.getAddress().getPhonePrimary().getPhoneNumber() != null
                && !shippingForm.getAddress().getPhonePrimary().getPhoneNumber().matches(RegexType.NUMBER.getRegexExpression())) {
            errors.reject("address.phonePrimary", RegexType.NUMBER.getErrorMessage());
        }
    }

    @Override
    public boolean supports(Class<?> clazz) {
        return clazz.equals(ShippingForm.class);
    }
}
