package org.dalnovan.common.template;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

/**
 * The handlers that may override the template of an entity.
 */
@Service("blTemplateOverrideExtensionManager")
public class TemplateOverrideExtensionManager extends ExtensionManager<TemplateOverrideExtensionHandler> {

    /**
     * The handler type is passed as a Class, since the type argument is erased at run time.
     */
    public TemplateOverrideExtensionManager() {
        super(TemplateOverrideExtensionHandler.class);
    }
}
