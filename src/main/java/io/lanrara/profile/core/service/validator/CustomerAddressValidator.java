package io.lanrara.profile.core.service.validator;

import io.lanrara.profile.core.service.dto.CustomerAddressForm;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

/**
 * Checks an address book entry before it is saved: the entry's name and the address's recipient,
 * first line and postal code are required.
 */
@Component("rcmCustomerAddressValidator")
public class CustomerAddressValidator implements Validator {

    @Override
    public void validate(Object target, Errors errors) {
        // Each check records its own error code, so all four missing fields are reported together
        // instead of stopping at the first. Text that is only whitespace counts as missing.
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "addressName", "addressName.required");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "address.fullName", "fullName.required");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "address.addressLine1", "addressLine1.required");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "address.postalCode", "postalCode.required");
    }

    @Override
    public boolean supports(Class<?> clazz) {
        // Subclasses of the form are accepted as well.
        return CustomerAddressForm.class.isAssignableFrom(clazz);
    }
}
