/*
 * Shared base for checkout form validators that runs extension validators first and the
 * form-specific checks only when no error has been recorded yet. Only CheckoutInfoForm objects are
 * checked, and the form's prefix is handed to both stages so their field paths line up.
 */
package io.lanrara.core.checkout.service.validator;

import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.CheckoutInfoForm;
import io.lanrara.core.checkout.service.validator.extension.CheckoutFormValidateExtensionManager;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.springframework.validation.Errors;

public abstract class AbstractCheckoutFormValidator implements CheckoutFormValidator {

    @Resource(name = "rcmCheckoutFormValidateExtensionManager")
    protected CheckoutFormValidateExtensionManager extensionManager;

    @Override
    public void validate(Object object, Errors errors, Long orderId) {
        if(object instanceof  CheckoutInfoForm) {
            ExtensionResultHolder<Errors> erh = new ExtensionResultHolder<>();
            erh.setResult(errors);
            ExtensionResultStatusType status = extensionManager.getProxy().validate(object, errors, orderId, ((CheckoutInfoForm) object).getFormPrefix());
            // When an extension reports that it handled the call, errors is reassigned from the
            // holder, which was set to the incoming Errors.
            if(!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                errors = erh.getResult();
            }

            // Any error already present, from an extension or recorded earlier on the same Errors,
            // skips the subclass checks entirely.
            if(!errors.hasErrors()) {
                validate(object, errors, orderId, ((CheckoutInfoForm) object).getFormPrefix());
            }
        }
    }

    protected abstract void validate(Object object, Errors errors, Long orderId, String formPrefix);

    /**
     * The two-argument Validator method records nothing, so callers go through the orderId
     * overload.
     */
    @Override
    public void validate(Object object, Errors errors) {

    }

    protected void rejectValue(Errors errors, String fieldName, CheckoutErrorType errorType) {
        errors.rejectValue(fieldName, errorType.getMessageKey(), null, errorType.getTranslatedType());
    }
}
