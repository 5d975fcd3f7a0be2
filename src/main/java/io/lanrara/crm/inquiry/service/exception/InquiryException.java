/*
 * Inquiry error that can carry the InquiryForm or InquirySearchForm being processed, so a handler
 * can read that input back through the getters. Each constructor sets at most one of the two.
 */
package io.lanrara.crm.inquiry.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;

public class InquiryException extends ErrorTypeException {

    protected InquiryForm inquiryForm;

    protected InquirySearchForm inquirySearchForm;

    public InquiryException(InquiryErrorType errorType) {
        super(errorType);
    }

    public InquiryException(InquiryErrorType errorType, InquiryForm inquiryForm) {
        super(errorType);
        // Only this constructor writes the error onto the form, as a new ErrorDTO for the same
        // error type. The form must not be null, or this line throws before the exception is
        // built.
        inquiryForm.setError(new ErrorDTO(errorType));
        this.inquiryForm = inquiryForm;
    }

    public InquiryException(String message, InquiryForm inquiryForm) {
        super(message);
        this.inquiryForm = inquiryForm;
    }

    public InquiryException(InquiryErrorType errorType, InquirySearchForm inquirySearchForm) {
        super(errorType);
        this.inquirySearchForm = inquirySearchForm;
    }

    public InquiryException(String message, InquirySearchForm inquirySearchForm) {
        super(message);
        this.inquirySearchForm = inquirySearchForm;
    }

    public InquiryForm getInquiryForm() {
        return inquiryForm;
    }

    public InquirySearchForm getInquirySearchForm() {
        return inquirySearchForm;
    }
}
