package org.dalnovan.core.web.checkout.exception;

import org.dalnovan.common.exception.ServiceException;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;

/**
 * Exception for checkout errors thrown from controllers
 */
public class CheckoutControllerException extends ServiceException {

    private CheckoutErrorType errorType;

    /**
     * The message passed to ServiceException is errorType's friendly type, so getMessage returns
     * that text. A null errorType throws NullPointerException before the field is set.
     */
    public CheckoutControllerException(CheckoutErrorType errorType) {
        super(errorType.getFriendlyType());
        this.errorType = errorType;
    }

    /**
     * Returns the error type for the exception
     *
     * @return the CheckoutErrorType
     */
    public CheckoutErrorType getErrorType() {
        return errorType;
    }
}
