/*
 * Carries a rating score and comment for one inquiry, built through chained with* setters.
 */
package org.dalnovan.core.crm.domain.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * With no final fields, this generates a no-argument constructor.
 */
@RequiredArgsConstructor
@Getter
public class InquiryRatingForm implements Serializable {
    protected Long inquiryId;
    protected Double rateScore;
    protected String rateComment;
    /**
     * Starts true and no method here changes it, so every instance reports finished as true.
     */
    private Boolean finished = true;

    public InquiryRatingForm withInquiryId(Long inquiryId) {
        this.inquiryId = inquiryId;
        return this;
    }

    public InquiryRatingForm withRateScore(Double rateScore) {
        this.rateScore = rateScore;
        return this;
    }

    public InquiryRatingForm withRateComment(String rateComment) {
        this.rateComment = rateComment;
        return this;
    }
}
