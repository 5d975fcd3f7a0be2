/*
 * Registers the extension manager for CustomerStatisticDaoExtensionHandler as a Spring service
 * under a fixed bean name; the constructor passes that interface class to the ExtensionManager
 * base.
 */
package io.lanrara.core.statistic.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCustomerStatisticDaoExtensionManager")
public class CustomerStatisticDaoExtensionManager extends ExtensionManager<CustomerStatisticDaoExtensionHandler> {

    public CustomerStatisticDaoExtensionManager() {
        super(CustomerStatisticDaoExtensionHandler.class);
    }
}
