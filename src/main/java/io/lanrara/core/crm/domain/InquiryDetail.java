/*
 * Declares one entry attached to an inquiry, holding its content and the time it was confirmed.
 * Priority, site, audit and soft-delete data come from the parent interfaces.
 */
package io.lanrara.core.crm.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.time.LocalDateTime;

public interface InquiryDetail extends EssentialEntity, SiteAware, Priority, AuditCreated, AuditUpdated, SoftDelete
{

	String ADMIN_CRITERIA = "ADMIN_CRITERIA_InquiryDetail";

	Inquiry getInquiry();

	void setInquiry(Inquiry inquiry);

	String getContent();

	void setContent(String content);

	LocalDateTime getConfirmedAt();

	void setConfirmedAt(LocalDateTime confirmedAt);

	/**
	 * InquiryDetailImpl derives this from the confirmation time rather than storing a separate
	 * flag.
	 */
	Boolean isConfirmed();
}
