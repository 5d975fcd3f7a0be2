/*
 * Checkout failure exception built either from a CheckoutErrorType, with an optional cause, or
 * from a message, ErrorDTO or cause passed straight to ErrorTypeException. Only the two
 * CheckoutErrorType constructors set the errorType field, so getErrorType returns null for
 * exceptions created through the other constructors.
 */
package io.lanrara.core.checkout.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;

public class CheckoutOperationException extends ErrorTypeException {

    protected CheckoutErrorType errorType;

    public CheckoutOperationException(CheckoutErrorType errorType) {
        super(errorType);
        this.errorType = errorType;
    }

    public CheckoutOperationException(CheckoutErrorType errorType, Throwable throwable) {
        super(errorType, throwable);
        this.errorType = errorType;
    }

    public CheckoutOperationException(String message, ErrorDTO errorDTO) {
        super(message, errorDTO);
    }

    public CheckoutOperationException(ErrorDTO errorDTO) {
        // The DTO's own message becomes the exception message.
        super(errorDTO.getMessage(), errorDTO);
    }

    public CheckoutOperationException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public CheckoutOperationException(String message) {
        super(message);
    }

    @Override
    public CheckoutErrorType getErrorType() {
        return this.errorType;
    }
}
