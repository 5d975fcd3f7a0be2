/*
 * Spring service named rcmOrderTranslateServiceExtensionManager that collects
 * OrderTranslateServiceExtensionHandler implementations registered under that name.
 */
package io.lanrara.core.order.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmOrderTranslateServiceExtensionManager")
public class OrderTranslateServiceExtensionManager extends ExtensionManager<OrderTranslateServiceExtensionHandler> {
    public OrderTranslateServiceExtensionManager() {
        super(OrderTranslateServiceExtensionHandler.class);
    }
}
