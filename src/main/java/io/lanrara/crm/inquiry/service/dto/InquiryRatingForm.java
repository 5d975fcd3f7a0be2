/*
 * Carries a customer's rating for one inquiry: the inquiry id, a numeric score and a free-text
 * comment. The customer is kept out of JSON and the API schema, so server code attaches it through
 * setCustomer.
 */
package io.lanrara.crm.inquiry.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

public class InquiryRatingForm implements Serializable {
    protected Long inquiryId;

    protected Double rateScore;

    protected String rateComment;

    @Schema(hidden = true)
    @JsonIgnore
    protected Customer customer;

    /**
     * Id-only form: score and comment stay null until their setters run.
     */
    public InquiryRatingForm(Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public InquiryRatingForm(Long inquiryId, Double rateScore, String rateComment) {
        this.inquiryId = inquiryId;
        this.rateScore = rateScore;
        this.rateComment = rateComment;
    }

    public Long getInquiryId() {
        return this.inquiryId;
    }

    public Double getRateScore() {
        return this.rateScore;
    }

    public String getRateComment() {
        return this.rateComment;
    }

    public Customer getCustomer() {
        return this.customer;
    }

    public void setInquiryId(final Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setRateScore(final Double rateScore) {
        this.rateScore = rateScore;
    }

    public void setRateComment(final String rateComment) {
        this.rateComment = rateComment;
    }

    /**
     * JsonIgnore on the setter as well as the field keeps request bodies from filling the
     * customer.
     */
    @JsonIgnore
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }
}
