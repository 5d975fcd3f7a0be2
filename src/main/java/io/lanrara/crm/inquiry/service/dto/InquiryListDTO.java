/*
 * Wraps a list of inquiry responses together with the search form that produced them and an
 * ErrorDTO. The list constructor keeps the default error. The error constructor leaves inquiries
 * null.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.List;

public class InquiryListDTO implements ResponseHolder {
    /**
     * The wildcard type lets a list of any InquiryDTO subclass be stored as is.
     */
    protected List<? extends InquiryDTO> inquiries;
    protected InquirySearchForm inquirySearchForm;
    protected ErrorDTO error = new ErrorDTO();

    public InquiryListDTO(InquirySearchForm inquirySearchForm, List<? extends InquiryDTO> queries) {
        this.inquirySearchForm = inquirySearchForm;
        this.inquiries = queries;
    }

    public InquiryListDTO(InquirySearchForm inquirySearchForm, ErrorDTO error) {
        this.inquirySearchForm = inquirySearchForm;
        this.error = error;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public List<? extends InquiryDTO> getInquiries() {
        return this.inquiries;
    }

    public InquirySearchForm getInquirySearchForm() {
        return this.inquirySearchForm;
    }

    public ErrorDTO getError() {
        return this.error;
    }
}
