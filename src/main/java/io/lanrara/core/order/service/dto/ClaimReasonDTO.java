/*
 * Copies a ClaimReason into a serializable view. The claim type and responsibility type are stored
 * as their string codes and turned back into type objects on each read through getInstance. The
 * with-methods replace single fields after construction, and no plain setters exist. toString
 * emits JSON through StringUtil.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;
import org.dalnovan.core.order.domain.ClaimReason;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;

import java.io.Serializable;

import org.apache.commons.lang3.BooleanUtils;

public class ClaimReasonDTO implements Serializable {

    protected Long claimReasonId;
    /**
     * Held as the type's string code rather than as a ClaimType, and rebuilt by getClaimType.
     */
    protected String claimType;
    protected String responsibilityType;
    protected String title;
    protected String content;
    protected String tags;
    protected String[] tagArray;

    protected boolean hidden;

    /**
     * The claimReason must be non-null. A null claim type or responsibility type on it becomes a
     * null code here.
     */
    public ClaimReasonDTO(ClaimReason claimReason){
        this.claimReasonId = claimReason.getId();
        this.claimType = claimReason.getClaimType() != null ? claimReason.getClaimType().getType() : null;
        this.responsibilityType = claimReason.getResponsibilityType() != null ? claimReason.getResponsibilityType().getType() : null;
        this.title = claimReason.getTitle();
        this.content = claimReason.getContent();
        // BooleanUtils.toBoolean turns a null value into false.
        this.hidden = BooleanUtils.toBoolean(claimReason.isHidden());
        this.tags = claimReason.getTags();
        // tags and tagArray are copied separately, and withTags does not touch tagArray, so the
        // two can differ after either is changed.
        this.tagArray = claimReason.getTagArray();
    }

    public ClaimReasonDTO withClaimType(ClaimType claimType){
        this.claimType = claimType != null ? claimType.getType() : null;
        return this;
    }

    public ClaimType getClaimType(){
        // The type object is rebuilt from the stored code on every call, and a null code gives
        // null.
        return claimType != null ? ClaimType.getInstance(ClaimType.class, claimType) : null;
    }

    public ClaimReasonDTO withResponsibilityType(ResponsibilityType responsibilityType){
        this.responsibilityType = responsibilityType != null ? responsibilityType.getType() : null;
        return this;
    }

    public ResponsibilityType getResponsibilityType(){
        return responsibilityType != null ? ResponsibilityType.getInstance(ResponsibilityType.class, responsibilityType) : null;
    }

    public ClaimReasonDTO withTitle(String title){
        this.title = title;
        return this;
    }

    public ClaimReasonDTO withContent(String content){
        this.content = content;
        return this;
    }

    public ClaimReasonDTO withHidden(boolean hidden){
        this.hidden = hidden;
        return this;
    }

    public ClaimReasonDTO withTags(String tags){
        this.tags = tags;
        return this;
    }

    /**
     * Stores the array reference itself, so later changes the caller makes to the array show
     * through getTagArray.
     */
    public ClaimReasonDTO withTagArray(String[] tagArray){
        this.tagArray = tagArray;
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
    public Long getClaimReasonId() {
        return claimReasonId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTags() {
        return tags;
    }

    public String[] getTagArray() {
        return tagArray;
    }

    public boolean isHidden() {
        return hidden;
    }
}
