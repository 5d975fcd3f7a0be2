/*
 * Defines the contract for turning a payment transaction into request data. Both methods have
 * defaults, so an implementation overrides only what it needs.
 */
package org.dalnovan.core.payment.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.core.payment.domain.PaymentTransaction;

public interface OrderToPaymentRequestDTOExtensionHandler extends ExtensionHandler {


    /**
     * By default the holder's result is left unchanged and NOT_HANDLED is returned.
     */
    default ExtensionResultStatusType translateExtendedPaymentTransaction(ExtensionResultHolder<PaymentRequestDTO> erh,
        PaymentTransaction paymentTransaction) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }


    /**
     * Handlers count as enabled unless they override this.
     */
    default boolean isEnabled(){
        return true;
    }

}
