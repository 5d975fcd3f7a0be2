/*
 * Registered with the rcmValidateAddRequestExtensionManager at priority 100, this handler rejects
 * a pickup item added during checkout when the form names no pickup location, and passes every
 * other request.
 */
package io.lanrara.core.workflow.cart.add.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(
        manager = "rcmValidateAddRequestExtensionManager",
        priority = 100
)
public class FulfillmentTypeValidateExtensionHandler implements ValidateAddRequestExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(FulfillmentTypeValidateExtensionHandler.class);

    @Override
    public void validate(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();
        CartOperationForm cartOperationForm = request.getItemRequest();
        // All three conditions must hold. A pickup item outside checkout, or any non-pickup item,
        // passes even without a location.
        if (
                EnumTypeUtil.equals(cartOperationForm.getFulfillmentType(), FulfillmentType.PHYSICAL_PICKUP)
                && request.isCheckoutProcess()
                && cartOperationForm.getLocationId() == null) {
            // The error text and the order id are logged before the CartOperationException with
            // NO_PICKUP_LOCATION is thrown.
            log.warn(CartOperationErrorType.NO_PICKUP_LOCATION.getTranslatedType());
            log.warn("Requested Order id is " + request.getOrder().getId());
            throw new CartOperationException(CartOperationErrorType.NO_PICKUP_LOCATION);
        }
    }
}
