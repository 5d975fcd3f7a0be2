/*
 * Signals a failed inquiry operation, either as an InquiryErrorType or as a plain message, and can
 * carry the submitted InquiryForm back to the caller.
 */
package org.dalnovan.core.crm.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;

import org.dalnovan.core.crm.domain.dto.InquiryForm;
import org.dalnovan.core.crm.service.type.InquiryErrorType;

public class InquiryException extends ErrorTypeException {

    protected InquiryForm inquiryForm;

    public InquiryException(InquiryErrorType errorType) {
        super(errorType);
    }

    public InquiryException(InquiryErrorType errorType, InquiryForm inquiryForm) {
        super(errorType);
        // With a form, the error type is also recorded on the form as an ErrorDTO before the form
        // is kept; the message constructor leaves the form's error untouched.
        inquiryForm.setError(new ErrorDTO(errorType));
        this.inquiryForm = inquiryForm;
    }

    public InquiryException(String message, InquiryForm inquiryForm) {
        super(message);
        this.inquiryForm = inquiryForm;
    }

    public InquiryForm getInquiryForm() {
        return inquiryForm;
    }
}
