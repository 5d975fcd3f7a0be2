/*
 * Registers a Spring service bean under a fixed name and binds it to the form-process handler
 * interface, so handlers can target it by that name.
 */
package io.lanrara.cms.entity.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("blCustomEntityFormProcessExtensionManager")
public class CustomEntityFormProcessExtensionManager extends ExtensionManager<CustomEntityFormProcessExtensionHandler> {

    public CustomEntityFormProcessExtensionManager() {
        super(CustomEntityFormProcessExtensionHandler.class);
    }

}
