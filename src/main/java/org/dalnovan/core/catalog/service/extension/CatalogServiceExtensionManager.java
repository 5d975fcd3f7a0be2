/*
 * Spring bean named "blCatalogServiceExtensionManager" that collects catalog-service extension
 * handlers for the catalog service to call.
 */
package org.dalnovan.core.catalog.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * Extension manager of the catalog service's handlers.
 */
@Service("blCatalogServiceExtensionManager")
public class CatalogServiceExtensionManager extends ExtensionManager<CatalogServiceExtensionHandler> {

    public CatalogServiceExtensionManager() {
        // Passing the handler interface lets the base manager know which handlers it manages.
        super(CatalogServiceExtensionHandler.class);
    }
}
