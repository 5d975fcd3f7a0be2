/*
 * Spring bean named "rcmInventoryCacheServiceExtensionManager" that passes the
 * InventoryCacheServiceExtensionHandler interface class to the ExtensionManager base constructor.
 */
package io.lanrara.core.inventory.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmInventoryCacheServiceExtensionManager")
public class InventoryCacheServiceExtensionManager extends ExtensionManager<InventoryCacheServiceExtensionHandler> {

    public InventoryCacheServiceExtensionManager() {
        super(InventoryCacheServiceExtensionHandler.class);
    }
}
