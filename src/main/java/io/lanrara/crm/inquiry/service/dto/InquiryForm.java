/*
 * Gathers the input for creating or changing an inquiry. It holds inquiry and type ids, the type,
 * contact details, a visibility flag, a password, title and content, plus a nested search form.
 * The customer is never bound from JSON: it is ignored there and hidden from the API schema, so
 * server code supplies it through a constructor or setCustomer. The form also carries an ErrorDTO
 * that isError tests, so the same object can be handed back marked as failed. The with-methods
 * return the form itself for chaining.
 */
package io.lanrara.crm.inquiry.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

public class InquiryForm implements Serializable {

    /**
     * Excluded from JSON in both directions, so a request body cannot supply the customer.
     */
    @JsonIgnore
    @Schema(description = "고객 정보", hidden = true)
    protected Customer customer;

    protected Long inquiryId;

    protected Long inquiryTypeId;

    protected InquiryType inquiryType;

    protected String emailAddress;

    protected String phoneNumber;

    protected Boolean hidden;

    protected String password;

    /**
     * Starts as a fresh ErrorDTO, so isError depends only on that object's status until
     * withErrorDTO or setError replaces it.
     */
    protected ErrorDTO error = new ErrorDTO();

    protected String title;

    protected String content;

    protected InquirySearchForm inquirySearchForm;

    public InquiryForm(Customer customer) {
        this.customer = customer;
    }

    /**
     * Sets the customer, the inquiry and the type in one step. Contact fields, title and content
     * still have to be set separately.
     */
    public InquiryForm(Customer customer, Long inquiryId, Long inquiryTypeId, InquiryType inquiryType) {
        this.customer = customer;
        this.inquiryId = inquiryId;
        this.inquiryTypeId = inquiryTypeId;
        this.inquiryType = inquiryType;
    }

    public boolean isError() {
        // Same threshold as the response DTO: a null error, or a status of 203 or below, is
        // success, and 204 upward is failure.
        return error != null && this.error.getStatus() > 203;
    }

    /**
     * Swaps in the error and returns this, so a caller can mark the form and return it in one
     * expression.
     */
    public InquiryForm withErrorDTO(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public InquiryForm withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public InquiryForm withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public InquiryForm withInquiryId(Long inquiryId) {
        this.inquiryId = inquiryId;
        return this;
    }

    public Customer getCustomer() {
        return this.customer;
    }

    public Long getInquiryId() {
        return this.inquiryId;
    }

    public Long getInquiryTypeId() {
        return this.inquiryTypeId;
    }

    public InquiryType getInquiryType() {
        return this.inquiryType;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public Boolean getHidden() {
        return this.hidden;
    }

    public String getPassword() {
        return this.password;
    }

    public ErrorDTO getError() {
        return this.error;
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public InquirySearchForm getInquirySearchForm() {
        return this.inquirySearchForm;
    }

    /**
     * Annotated as well as the field, so Jackson does not use this setter while binding request
     * bodies.
     */
    @JsonIgnore
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    public void setInquiryId(final Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setInquiryTypeId(final Long inquiryTypeId) {
        this.inquiryTypeId = inquiryTypeId;
    }

    public void setInquiryType(final InquiryType inquiryType) {
        this.inquiryType = inquiryType;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setHidden(final Boolean hidden) {
        this.hidden = hidden;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setInquirySearchForm(final InquirySearchForm inquirySearchForm) {
        this.inquirySearchForm = inquirySearchForm;
    }

    /**
     * Leaves every field null except error, for frameworks that create the form first and then
     * call setters.
     */
    public InquiryForm() {
    }
}
