package io.lanrara.profile.web.core.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Raised by a sign-in handler to stop a sign-in from finishing, with the reason as a
 * {@link CustomerLoginErrorType}; the success handler wraps what a handler reports and reads the
 * reason from the root cause.
 */
public class CustomerLoginException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public CustomerLoginException(CustomerLoginErrorType errorType) {
        super(errorType);
    }

    public CustomerLoginException(String message, Throwable cause) {
        super(message, cause);
        // Takes over the reason of a wrapped ErrorTypeException, so a wrapper built from what a
        // handler reported carries the same error type as the exception it wraps.
        if (cause instanceof ErrorTypeException) {
            this.errorType = ((ErrorTypeException) cause).getErrorType();
        }
    }

    /**
     * The innermost cause, or this exception when it has none.
     */
    public Throwable getRootCause() {
        Throwable root = this;
        // The check against the cause itself ends the walk at an exception that names itself as
        // its cause.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root;
    }
}
