package org.dalnovan.core.inventory.service;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Component;

/**
 * Holds the inventory service extension handlers under the bean name "blInventoryServiceExtensionManager".
 */
@Component("blInventoryServiceExtensionManager")
public class InventoryServiceExtensionManager extends ExtensionManager<InventoryServiceExtensionHandler> {

    /**
     * The base manager is given the handler interface it serves; handlers registered under this
     * bean's name must implement it.
     */
    public InventoryServiceExtensionManager() {
        super(InventoryServiceExtensionHandler.class);
    }
}
