/*
 * Checks a fulfillment form. A fulfillment type is required, shippable types also need a
 * fulfillment option id, and explicit-location types need a location id. Types that are neither
 * shippable nor explicit-location need nothing beyond the type.
 */
package io.lanrara.core.checkout.service.validator;

import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.FulfillmentForm;

import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;

@Component("rcmFulfillmentFormValidator")
public class FulfillmentFormValidator extends AbstractCheckoutFormValidator {

    @Override
    public void validate(Object object, Errors errors, Long orderId, String formPrefix) {
        FulfillmentForm fulfillmentForm = (FulfillmentForm) object;
        if(fulfillmentForm.getFulfillmentType() == null) {
            this.rejectValue(errors, formPrefix + "fulfillmentType", CheckoutErrorType.FULFILLMENT_TYPE_REQUIRED);
        }
        else {
            FulfillmentType type = fulfillmentForm.getFulfillmentType();
            // Shippable is checked first, so a type that is both shippable and explicit-location
            // only needs an option id.
            if(type.isShippable()) {
                if(fulfillmentForm.getFulfillmentOptionId() == null){
                    this.rejectValue(errors, formPrefix + "fulfillmentOptionId", CheckoutErrorType.FULFILLMENT_OPTION_REQUIRED);
                }
            }
            else if(type.isExplicitLocation()) {
                // Explicit-location fulfillment is rejected with a missing-location
                // error when the form holds no location.
                if(fulfillmentForm.getLocationId() == null) {
                    this.rejectValue(errors,formPrefix + "locationId", CheckoutErrorType.PICKUP_MUST_HAVE_LOCATION);
                }
            }
        }
    }

    @Override
    public boolean supports(Class<?> clazz) {
        // Uses exact class equality, so subclasses of FulfillmentForm are not reported as
        // supported.
        return clazz.equals(FulfillmentForm.class);
    }

}
