/*
 * Persists a selectable claim reason whose claim type and responsibility type are kept as code
 * strings and turned back into type objects on read. Setters store each type's getType() code, or
 * null. The getters supply a fallback for missing values: AMBIGUITY for responsibility, and CANCEL
 * as the default handed to the claim type lookup.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_REASON")
@Description(name = "클레임 요청 사유", comment = "클레임을 요청할 때 고객이 선택하는 클레임 요청 사유를 관리한다. 취소 요청 시 사용하는 정보와 반품 요청 시 사용하는 정보가 다르다.")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blStandardElements")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "ClaimReasonImpl")
public class ClaimReasonImpl implements ClaimReason {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(columnName = "REASON_ID", value = "ClaimReason")
    protected Long id;

    /**
     * Stored as the ClaimType code string; null is allowed and is what setClaimType(null) writes.
     */
    @Column(name = "CLAIM_TYPE")
    @AdminPresentation(friendlyName = "ClaimImpl_ClaimType", order = 100, gridOrder = 100, prominent = true, broadleafEnumeration = "io.lanrara.core.order.service.type.ClaimType", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
    @Description(name = "Claim 유형", comment = "이 ClaimReason 이 사용될 Claim 유형. 취소/반품. null 이면 공통")
    protected String claimType;

    /**
     * Stored as the ResponsibilityType code string, or null until a value is set.
     */
    @Column(name = "RESPONSIBILITY")
    @IndexField
    @AdminPresentation(friendlyName = "ClaimImpl_ResponsibilityType", order = 200, prominent = true, gridOrder = 200, tooltip = "ClaimReasonImpl_ResponsibilityType_Tooltip", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "io.lanrara.core.order.service.type.ResponsibilityType")
    @Description(name = "귀책 사유", comment = "ClaimReason 처음 요청할 때는 null 이었다가, 반품 검수가 끝난 후 최종 설정된다")
    protected String responsibilityType;

    /**
     * A null column reads as AMBIGUITY rather than null, so setResponsibilityType(null) followed
     * by getResponsibilityType() returns AMBIGUITY; any other code is looked up with getInstance
     * on ResponsibilityType.
     */
    @Override
    public ResponsibilityType getResponsibilityType() {
        return responsibilityType == null ? ResponsibilityType.AMBIGUITY
                : ResponsibilityType.getInstance(ResponsibilityType.class, this.responsibilityType);
    }

    @Override
    public void setResponsibilityType(final ResponsibilityType responsibilityType) {
        if (responsibilityType == null) {
            this.responsibilityType = null;
        } else {
            this.responsibilityType = responsibilityType.getType();
        }
    }

    /**
     * CANCEL is passed to EnumTypeUtil as the default type, so the value returned here need not
     * show that the column is empty; read the claimType field to tell a stored null apart.
     */
    @Override
    public ClaimType getClaimType() {
        return EnumTypeUtil.getEnumType(ClaimType.class, claimType, ClaimType.CANCEL);
    }

    /**
     * Writes the type's code string, or null to clear the column.
     */
    @Override
    public void setClaimType(final ClaimType claimType) {
        if (claimType == null) {
            this.claimType = null;
        } else {
            this.claimType = claimType.getType();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

}
