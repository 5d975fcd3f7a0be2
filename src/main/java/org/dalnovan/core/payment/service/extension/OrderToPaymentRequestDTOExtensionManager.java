/*
 * Spring service under the bean name that handler registrations reference; it manages
 * OrderToPaymentRequestDTOExtensionHandler instances.
 */
package org.dalnovan.core.payment.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blOrderToPaymentRequestDTOExtensionManager")
public class OrderToPaymentRequestDTOExtensionManager extends ExtensionManager<OrderToPaymentRequestDTOExtensionHandler> {

    public OrderToPaymentRequestDTOExtensionManager() {
        super(OrderToPaymentRequestDTOExtensionHandler.class);
    }

}
