package io.lanrara.common.exception;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.exception.error.ErrorType;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * A runtime exception that carries an {@link ErrorType} and the {@link ErrorDTO} that reports
 * it; the message is the error type's description unless one is given.
 */
public class ErrorTypeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    protected ErrorType errorType;
    protected ErrorDTO error;
    /** A detail message a subclass sets in place of the one the error carries. */
    protected String detailMessage;

    public ErrorTypeException(ErrorType errorType) {
        // A null error type leaves the message null, and the error then keeps its default status
        // 200 with no type code.
        super(errorType == null ? null : errorType.getDescription());
        this.errorType = errorType;
        this.error = new ErrorDTO(errorType);
    }

    public ErrorTypeException(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
        // The given message replaces the type's description on the error too, so the exception and
        // its error report the same text.
        this.error = new ErrorDTO(errorType).withMessage(message);
    }

    public ErrorTypeException(ErrorType errorType, Throwable cause) {
        super(errorType == null ? null : errorType.getDescription(), cause);
        this.errorType = errorType;
        this.error = new ErrorDTO(errorType);
    }

    public ErrorTypeException(String message) {
        super(message);
        // With no error type, the error is reported with status 500 and has no type code or
        // message key.
        this.error = new ErrorDTO(message, 500);
    }

    public ErrorTypeException(String message, Throwable cause) {
        super(message, cause);
        this.error = new ErrorDTO(message, 500);
    }

    /**
     * The error may be null here. getDetailMessage then falls back to the stack trace, and
     * withDetailMessage sets only this exception.
     */
    public ErrorTypeException(String message, ErrorDTO error) {
        super(message);
        this.error = error;
    }

    public ErrorTypeException(Throwable cause) {
        super(cause);
        // Wrapping an ErrorTypeException shares that exception's error object rather than copying
        // it, so a later withDetailMessage on either one changes both.
        this.error = cause instanceof ErrorTypeException ? ((ErrorTypeException) cause).getError() : new ErrorDTO(cause == null ? null : cause.getMessage(), 500);
        if (cause instanceof ErrorTypeException) {
            this.errorType = ((ErrorTypeException) cause).getErrorType();
        }
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * The detail message of the error for the log: the one a subclass set, else the one the error carries, else this
     * exception's stack trace.
     */
    public String getDetailMessage() {
        // The stack trace is built anew on each call when neither message is set.
        if (detailMessage != null) {
            return detailMessage;
        }
        if (error != null && error.getDetailMessage() != null) {
            return error.getDetailMessage();
        }
        return ExceptionUtils.getStackTrace(this);
    }

    /**
     * Sets the detail message for the log, on this exception and on the error it carries; returns
     * this exception.
     */
    public ErrorTypeException withDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
        // Keeps the error's detail message in step with getDetailMessage.
        if (error != null) {
            error.withDetailMessage(detailMessage);
        }
        return this;
    }

    public ErrorDTO getError() {
        return error;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    /**
     * Sets the error this exception carries; returns this exception.
     */
    public ErrorTypeException withError(ErrorDTO error) {
        this.error = error;
        return this;
    }
}
