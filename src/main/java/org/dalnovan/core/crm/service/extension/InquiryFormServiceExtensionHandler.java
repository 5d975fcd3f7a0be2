/*
 * Contract for handlers that create, modify and remove inquiries; each call returns an
 * ExtensionResultStatusType and may throw InquiryException to reject the request.
 */
package org.dalnovan.core.crm.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.crm.domain.dto.InquiryForm;
import org.dalnovan.core.crm.service.exception.InquiryException;

public interface InquiryFormServiceExtensionHandler extends ExtensionHandler {

    ExtensionResultStatusType createInquiry(InquiryForm form) throws InquiryException;

    ExtensionResultStatusType modifyInquiry(InquiryForm form) throws InquiryException;

    ExtensionResultStatusType removeInquiry(Long inquiryId) throws InquiryException;

    /**
     * Handlers count as enabled unless they override this.
     */
    default boolean isEnabled() {
        return true;
    }
}
