package org.dalnovan.core.catalog.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;

/**
 * Hooks run by the catalog service; by default a handler does not handle a hook.
 */
public interface CatalogServiceExtensionHandler extends ExtensionHandler {

    /**
     * Runs after a product has been saved.
     */
    default ExtensionResultStatusType postProcessAfterSaveProduct(Product product) {
        // Doing nothing and reporting NOT_HANDLED lets a handler override only the hooks it needs.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * A handler is enabled unless it overrides this.
     */
    default boolean isEnabled() {
        return true;
    }
}
