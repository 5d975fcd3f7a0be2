/*
 * Exception carrying an AssignableOfferErrorType and, optionally, an AssignOfferResultDTO that
 * reports the failure. Every constructor chains to the one-argument form, so the parent
 * ErrorTypeException and the errorType field are set first.
 */
package io.lanrara.core.offer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.offer.domain.dto.AssignOfferResultDTO;
import io.lanrara.core.offer.service.type.AssignableOfferErrorType;

/**
 * Exception thrown if there is an exception for assignable offer
 */
public class AssignableOfferException extends ErrorTypeException {
    private AssignOfferResultDTO assignOfferResult;
    private AssignableOfferErrorType errorType;

    public AssignableOfferException(AssignableOfferErrorType errorType) {
        super(errorType);
        this.errorType = errorType;
    }

    public AssignableOfferException(AssignableOfferErrorType errorType, AssignOfferResultDTO assignOfferResult) {
        this(errorType);
        // The supplied result must be non-null; the field keeps whatever withError returns, with
        // an ErrorDTO built from the error type.
        this.assignOfferResult = assignOfferResult.withError(new ErrorDTO(errorType));
    }

    public AssignableOfferException(AssignableOfferErrorType errorType, String message, int status) {
        this(errorType);
        // Overrides the inherited detail message and builds a new result, constructed with false,
        // whose ErrorDTO holds this same message and status.
        this.detailMessage = message;
        this.assignOfferResult = new AssignOfferResultDTO(false).withError(new ErrorDTO(message, status));
    }

    public AssignOfferResultDTO getAssignOfferResult() {
        return assignOfferResult;
    }

    @Override
    public AssignableOfferErrorType getErrorType() {
        return errorType;
    }

}
