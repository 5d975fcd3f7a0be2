/*
 * Spring bean, under the name that handlers register against, that manages
 * InquiryFormServiceExtensionHandler instances by passing that interface type to the base manager.
 */
package org.dalnovan.core.crm.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Component;

@Component("blInquiryFormServiceExtensionManager")
public class InquiryFormServiceExtensionManager extends ExtensionManager<InquiryFormServiceExtensionHandler> {

    public InquiryFormServiceExtensionManager() {
        super(InquiryFormServiceExtensionHandler.class);
    }
}
