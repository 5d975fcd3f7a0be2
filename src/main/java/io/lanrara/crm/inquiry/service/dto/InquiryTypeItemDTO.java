/*
 * Carries one inquiry type item: its type, numeric id, display name and description, all filled
 * through the four-argument constructor. Values can be changed later either by the void setters or
 * by the with-methods, which assign the same field on this instance and return it so calls can be
 * chained.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.io.Serializable;

/**
 * Implements Serializable, so each non-null field value must itself be serializable for an
 * instance to be written out.
 */
public class InquiryTypeItemDTO implements Serializable {

    /** 문의 타입구분 */
    protected InquiryType inquiryType;

    /** 문의 타입아이템 타입 */
    protected Long inquiryTypeItemId;

    /** 문의 타입 이름 */
    protected String displayName;

    /** 문의 타입 설명 */
    protected String description;

    public InquiryTypeItemDTO(InquiryType inquiryType, Long inquiryTypeItemId, String displayName, String description) {
        this.inquiryType = inquiryType;
        this.inquiryTypeItemId = inquiryTypeItemId;
        this.displayName = displayName;
        this.description = description;
    }

    /**
     * Changes this object rather than returning a copy, so every holder of the same reference sees
     * the new value: after a.withInquiryType(x), a.getInquiryType() returns x.
     */
    public InquiryTypeItemDTO withInquiryType(InquiryType inquiryType) {
        this.inquiryType = inquiryType;
        return this;
    }

    public InquiryTypeItemDTO withInquiryTypeItemId(Long inquiryTypeItemId) {
        this.inquiryTypeItemId = inquiryTypeItemId;
        return this;
    }

    public InquiryTypeItemDTO withDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public InquiryTypeItemDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    public InquiryType getInquiryType() {
        return inquiryType;
    }

    public Long getInquiryTypeItemId() {
        return inquiryTypeItemId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setInquiryType(final InquiryType inquiryType) {
        this.inquiryType = inquiryType;
    }

    public void setInquiryTypeItemId(final Long inquiryTypeItemId) {
        this.inquiryTypeItemId = inquiryTypeItemId;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
