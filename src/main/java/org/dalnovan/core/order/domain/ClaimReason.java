/*
 * Declares the claim reason contract: an id, the claim type it applies to and the responsibility
 * type, on top of the AuditByAdmin, SiteMarker, SoftDelete and Contents contracts it extends.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.AuditByAdmin;
import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;

import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;

public interface ClaimReason extends Serializable, AuditByAdmin, SiteMarker, SoftDelete, Contents {

    /**
     * 일련번호 ID
     */
    Long getId();

    void setId(final Long id);

    /**
     * 이 ClaimReason 이 사용될 Claim 유형
     */
    ClaimType getClaimType();

    /**
     * ClaimReasonImpl keeps this as the type's code string; passing null clears it.
     */
    void setClaimType(final ClaimType type);

    /**
     * 귀책 사유
     */
    ResponsibilityType getResponsibilityType();

    void setResponsibilityType(final ResponsibilityType responsibilityType);

}
