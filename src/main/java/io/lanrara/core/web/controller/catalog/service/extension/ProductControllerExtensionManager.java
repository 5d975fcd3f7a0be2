/*
 * Spring service, under its own bean name, that manages the product controller extension handlers
 * through ExtensionManager.
 */
package io.lanrara.core.web.controller.catalog.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Runs the registered {@link ProductControllerExtensionHandler}s.
 */
@Service("rcmProductControllerExtensionManager")
public class ProductControllerExtensionManager extends ExtensionManager<ProductControllerExtensionHandler> {

    public ProductControllerExtensionManager() {
        // Tells the superclass which handler interface it manages.
        super(ProductControllerExtensionHandler.class);
    }
}
