/*
 * Registers under the bean name that handlers reference in @RegisterExtensionHandler, and binds
 * the base manager to the inquiry handler interface.
 */
package io.lanrara.crm.inquiry.service.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Component;

@Component("rcmInquiryFormServiceExtensionManager")
public class InquiryFormServiceExtensionManager extends ExtensionManager<InquiryFormServiceExtensionHandler> {
    public InquiryFormServiceExtensionManager() {
        super(InquiryFormServiceExtensionHandler.class);
    }
}
