/*
 * Handler contract for the order-to-payment-request extension manager. Its defaults let an
 * implementation override only translateExtendedPaymentTransaction, so a handler that does nothing
 * returns NOT_HANDLED and reports itself enabled.
 */
package io.lanrara.core.payment.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.core.payment.domain.PaymentTransaction;

public interface OrderToPaymentRequestDTOExtensionHandler extends ExtensionHandler {

	public default ExtensionResultStatusType translateExtendedPaymentTransaction(ExtensionResultHolder<PaymentRequestDTO> erh, PaymentTransaction paymentTransaction) {
		return ExtensionResultStatusType.NOT_HANDLED;
	}
	
	@Override
	public default boolean isEnabled() {
		return true;
	}
	
}
