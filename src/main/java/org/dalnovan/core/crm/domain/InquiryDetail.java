/*
 * Defines one detail entry of an inquiry: it belongs to a single inquiry, may point to a parent
 * detail of the same type, carries a confirmed flag with its time, and holds a list of assets.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;
import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>고객문의 상세 정보</p>
 *
 */
public interface InquiryDetail extends EssentialEntity, SiteAware, Contents, Priority,
        AuditCreated, AuditUpdated, SoftDelete {

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_InquiryDetail";

    Inquiry getInquiry();

    void setInquiry(Inquiry inquiry);

    /**
     * A null parent marks a detail with no parent; a non-null one nests it under another detail,
     * so details can form a tree.
     */
    InquiryDetail getParentInquiryDetail();

    void setParentInquiryDetail(InquiryDetail detail);

    Boolean isConfirmed();

    void setConfirmed(Boolean confirmed);

    LocalDateTime getConfirmedAt();

    void setConfirmedAt(LocalDateTime confirmedAt);

    List<InquiryAsset> getInquiryAssets();

    void setInquiryAssets(List<InquiryAsset> inquiryAssets);

}
