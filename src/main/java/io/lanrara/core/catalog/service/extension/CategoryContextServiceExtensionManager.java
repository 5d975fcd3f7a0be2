/*
 * Spring bean named rcmCategoryContextServiceExtensionManager that dispatches calls to registered
 * CategoryContextServiceExtensionHander instances. The class token passed to the base manager
 * tells it which handler type to collect.
 */
package io.lanrara.core.catalog.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmCategoryContextServiceExtensionManager")
public class CategoryContextServiceExtensionManager extends ExtensionManager<CategoryContextServiceExtensionHander> {

    /**
     * A construction to indicate which type to manage
     */
    public CategoryContextServiceExtensionManager() {
        super(CategoryContextServiceExtensionHander.class);
    }

    /**
     * Answers true to the base manager's continueOnHandled query, so one handler handling the call
     * does not end the chain.
     */
    @Override
    public boolean continueOnHandled() {
        return true;
    }

}
