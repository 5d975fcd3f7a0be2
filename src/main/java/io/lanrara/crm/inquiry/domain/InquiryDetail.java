/*
 * Defines one detail entry under an Inquiry: its parent inquiry and the time it was confirmed. It
 * builds on the shared content, priority, site, audit and soft-delete templates.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;
import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.time.LocalDateTime;

public interface InquiryDetail extends EssentialEntity, SiteAware, Priority, AuditCreated, AuditUpdated, SoftDelete, Contents {
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_InquiryDetail";

    Inquiry getInquiry();

    void setInquiry(Inquiry inquiry);

    LocalDateTime getConfirmedAt();

    void setConfirmedAt(LocalDateTime time);

    /**
     * InquiryDetailImpl derives this from confirmedAt, so there it is never null.
     */
    Boolean isConfirmed();
}
