/*
 * Spring bean whose name the handlers give in @RegisterExtensionHandler; it passes
 * ExtensionManager the handler interface type it manages.
 */
package io.lanrara.core.payment.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmOrderToPaymentRequestDTOExtensionManager")
public class OrderToPaymentRequestDTOExtensionManager extends ExtensionManager<OrderToPaymentRequestDTOExtensionHandler> {
	
	public OrderToPaymentRequestDTOExtensionManager() {
		super(OrderToPaymentRequestDTOExtensionHandler.class);
	}
	
}
