/*
 * Form-style claim request carrying the order, claim and reference numbers, the reason, the items
 * and the address. It also exposes the claim type and responsibility as enums with fallbacks, so
 * callers never receive a missing value from those getters.
 */
package org.dalnovan.core.order.service.call;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.dalnovan.core.order.domain.type.ResponsibilityType;
import org.dalnovan.profile.core.domain.Address;
import org.dalnovan.profile.core.domain.AddressImpl;

/**
 * 클레임 요청 데이터 세트
 */
@Getter
@Setter
public class ClaimRequestDTO implements Serializable {

    protected String orderNumber;

    protected String claimNumber;

    /**
     * Kept as raw text from the request; getClaimType converts it to the enum on each read.
     */
    protected String claimType;

    protected ClaimProcessorType claimProcessorType;

    protected Long reasonId;

    protected String reason;

    protected boolean entire;

    protected String referenceNumber;

    protected List<ClaimItemRequestDTO> claimItems = new ArrayList<>();

    /**
     * Starts as an empty AddressImpl, so it is non-null unless a caller sets null.
     */
    protected Address address = new AddressImpl();

    protected Long fulfillmentOptionId;

    protected ResponsibilityType responsibilityType;



    public ClaimRequestDTO() {

    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    /**
     * Side effect: a non-blank stored value is upper-cased in place before lookup, so "cancel"
     * becomes "CANCEL" and stays that way. A null or blank value skips the upper-casing and goes
     * to the lookup, with CANCEL passed as the fallback.
     */
    public ClaimType getClaimType() {
        if(StringUtils.isNotBlank(this.claimType)) {
            this.claimType =  this.claimType.toUpperCase();
        }
        return  EnumTypeUtil.getEnumType(ClaimType.class, this.claimType, ClaimType.CANCEL);
    }

    /**
     * True only when both the order number and the claim number are non-blank.
     */
    public boolean isClaimRequestCancelProcess() {
        return StringUtils.isNotBlank(getOrderNumber()) && StringUtils.isNotBlank(getClaimNumber());
    }

    /**
     * A missing responsibility reads as AMBIGUITY, so callers need no null check.
     */
    public ResponsibilityType getResponsibilityType() {
        return responsibilityType == null ? ResponsibilityType.AMBIGUITY : responsibilityType;
    }

}
