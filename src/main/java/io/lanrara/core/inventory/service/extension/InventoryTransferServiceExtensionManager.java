/*
 * Spring bean named "rcmInventoryTransferServiceExtensionManager" that passes the
 * InventoryTransferServiceExtensionHandler interface class to the ExtensionManager base
 * constructor.
 */
package io.lanrara.core.inventory.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmInventoryTransferServiceExtensionManager")
public class InventoryTransferServiceExtensionManager extends ExtensionManager<InventoryTransferServiceExtensionHandler> {

    public InventoryTransferServiceExtensionManager() {
        super(InventoryTransferServiceExtensionHandler.class);
    }
}
