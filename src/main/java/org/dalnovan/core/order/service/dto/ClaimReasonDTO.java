/*
 * Carries one claim reason copied from a ClaimReason entity. The claim type and responsibility
 * type are kept as their string codes and turned back into type objects when read. Each type
 * setter stores getType() of the given object, each type getter looks the code up through
 * getInstance, and null passes through unchanged both ways.
 */
package org.dalnovan.core.order.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

import org.dalnovan.core.order.domain.ClaimReason;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.dalnovan.core.order.domain.type.ResponsibilityType;

@ToString
@Getter
public class ClaimReasonDTO implements Serializable {

    protected Long claimReasonId;
    protected String claimType;
    protected String responsibilityType;
    protected String title;
    protected String content;

    public ClaimReasonDTO withClaimType(ClaimType claimType){
        // Keeps only the code from getType(), so a getClaimType call later yields the instance
        // that getInstance returns for that code.
        this.claimType = claimType != null ? claimType.getType() : null;
        return this;
    }

    /**
     * Because this method already exists, Lombok does not generate a String getter for claimType.
     * The stored code is reachable only through this lookup.
     */
    public ClaimType getClaimType(){
        return claimType != null ?
                (ClaimType) ClaimType.getInstance(ClaimType.class, claimType) : null;
    }

    public ClaimReasonDTO withResponsibilityType(ResponsibilityType responsibilityType){
        this.responsibilityType = responsibilityType != null ? responsibilityType.getType() : null;
        return this;
    }

    /**
     * The cast relies on getInstance returning a ResponsibilityType for this class argument, and a
     * null code returns null without any lookup.
     */
    public ResponsibilityType getResponsibilityType() {
        return responsibilityType  != null ?
                (ResponsibilityType) ResponsibilityType.getInstance(ResponsibilityType.class, responsibilityType) :
                null;
    }

    public ClaimReasonDTO withTitle(String title){
        this.title = title;
        return this;
    }

    public ClaimReasonDTO withContent(String content){
        this.content = content;
        return this;
    }

    /**
     * This is the only constructor, so every instance comes from an entity. A null claimReason
     * fails at getId with NullPointerException, while null type values on the entity are kept as
     * null codes.
     */
    public ClaimReasonDTO(ClaimReason claimReason){
        this.claimReasonId = claimReason.getId();
        this.claimType = claimReason.getClaimType() != null ?
                claimReason.getClaimType().getType() : null;
        this.responsibilityType = claimReason.getResponsibilityType() != null ?
                claimReason.getResponsibilityType().getType() : null;
        this.title = claimReason.getTitle();
        this.content = claimReason.getContent();
    }
}
