/*
 * Spring bean through which OrderStatisticServiceExtensionHandler implementations are reached; the
 * constructor passes the handler interface type to the ExtensionManager base.
 */
package io.lanrara.core.statistic.service;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmOrderStatisticServiceExtensionManager")
public class OrderStatisticServiceExtensionManager extends ExtensionManager<OrderStatisticServiceExtensionHandler> {

    public OrderStatisticServiceExtensionManager() {
        super(OrderStatisticServiceExtensionHandler.class);
    }

}
