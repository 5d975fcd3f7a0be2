/*
 * Ties an extra attribute entry to the inquiry it belongs to, on top of the Attribute template.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.template.Attribute;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.crm.inquiry.domain.Inquiry;

/**
 * <p>고객문의 추가정보</p>
 *
 *
 */
public interface InquiryAttribute extends EssentialEntity, Attribute {

    Inquiry getInquiry();

    void setInquiry(Inquiry inquiry);
}
