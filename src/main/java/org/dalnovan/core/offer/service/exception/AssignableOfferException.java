/*
 * Exception for offer assignment that can carry an AssignOfferResult describing the failure. The
 * result is built either from an AssignableOfferErrorType or from a plain message with a status
 * code.
 */
package org.dalnovan.core.offer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;

import org.dalnovan.core.offer.domain.dto.AssignOfferResult;
import org.dalnovan.core.offer.service.type.AssignableOfferErrorType;

public class AssignableOfferException extends ErrorTypeException {
    private AssignOfferResult assignOfferResult;

    private AssignableOfferErrorType errorType;

    /**
     * Leaves assignOfferResult null; only the error type is recorded.
     */
    public AssignableOfferException(AssignableOfferErrorType errorType) {
        super(errorType);
        this.errorType = errorType;
    }

    /**
     * Attaches to the given result an ErrorDTO made from the same error type, and stores the value
     * that withErrorDTO returns.
     */
    public AssignableOfferException(AssignableOfferErrorType errorType, AssignOfferResult assignOfferResult) {
        this(errorType);
        this.assignOfferResult = assignOfferResult.withErrorDTO(new ErrorDTO(errorType));
    }

    /**
     * Builds a failed result, constructed with false, from the message and status. This
     * constructor leaves errorType null, so getErrorType returns null.
     */
    public AssignableOfferException(String message, int status) {
        super(message);
        assignOfferResult = new AssignOfferResult(false).withErrorDTO(new ErrorDTO(message, status));
    }

    public AssignOfferResult getAssignOfferResult() {
        return assignOfferResult;
    }

    public AssignableOfferErrorType getErrorType() {
        return errorType;
    }
}
