package org.dalnovan.common.template;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Lets an extension choose another template for an entity: a handler that does puts the template
 * path into the holder and reports it handled.
 */
public interface TemplateOverrideExtensionHandler extends ExtensionHandler {

    /**
     * Returns the status; the template path, when one is chosen, is in the holder.
     */
    ExtensionResultStatusType getOverrideTemplate(ExtensionResultHolder erh, Object entity);
}
