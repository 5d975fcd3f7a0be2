package io.lanrara.common.exception.error;

import io.lanrara.common.exception.ErrorTypeException;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;

/**
 * An error (or, with a 2xx status, the absence of one) as reported to a caller or a page: the HTTP status, the error type code and its
 * message key, a message, a detail message for the log, and messages per form field.
 */
public class ErrorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The default 200 means an ErrorDTO built without a type or status counts as no error in
     * isError.
     */
    protected int status = HttpStatus.OK.value();
    protected String type;
    protected String messageKey;
    protected String message;
    protected String detailMessage;
    protected Map<String, String> fieldErrors = new LinkedHashMap<>();
    /**
     * No constructor fills this map. Only setFieldError does, unlike fieldErrors.
     */
    protected Map<String, List<String>> fieldError;
    /**
     * Null means isError derives the answer from the status.
     */
    protected Boolean error;

    public ErrorDTO() {
    }

    public ErrorDTO(String message, int status) {
        this.message = message;
        this.status = status;
    }

    /**
     * The error of the given type: its status, code, message key and description.
     */
    public ErrorDTO(ErrorType errorType) {
        if (errorType != null) {
            this.status = errorType.getStatus();
            this.type = errorType.getType();
            this.messageKey = errorType.getMessageKey();
            this.message = errorType.getDescription();
        }
    }

    /**
     * The error that an exception carries: an {@link ErrorTypeException} gives its error, any
     * other exception gives status 500 with its message; the detail message is the stack trace.
     */
    public ErrorDTO(Throwable e) {
        // An ErrorTypeException that carries no error falls through to the status 500 branch, like
        // any other exception.
        if (e instanceof ErrorTypeException && ((ErrorTypeException) e).getError() != null) {
            ErrorDTO error = ((ErrorTypeException) e).getError();
            this.status = error.getStatus();
            this.type = error.getType();
            this.messageKey = error.getMessageKey();
            this.message = error.getMessage();
            // Copies the field messages into this object's own map, so later changes to the source
            // error's map do not show here.
            this.fieldErrors.putAll(error.getFieldErrors());
            this.detailMessage = error.getDetailMessage();
        } else if (e != null) {
            this.status = HttpStatus.INTERNAL_SERVER_ERROR.value();
            this.message = e.getMessage();
        }
        // The stack trace is used only when the source error had no detail message. A null
        // throwable leaves an empty error with status 200.
        if (this.detailMessage == null && e != null) {
            this.detailMessage = ExceptionUtils.getStackTrace(e);
        }
    }

    /**
     * A validation error (status 400): the message of each field error under its field, and the
     * first global error as the message.
     */
    public ErrorDTO(BindingResult bindingResult) {
        // The status is 400 even when the binding result is null or holds no errors.
        this.status = HttpStatus.BAD_REQUEST.value();
        if (bindingResult != null) {
            for (FieldError fieldError : bindingResult.getFieldErrors()) {
                // Falls back to the message code when there is no default message. A second error
                // on the same field replaces the first.
                addFieldError(fieldError.getField(), fieldError.getDefaultMessage() != null ? fieldError.getDefaultMessage() : fieldError.getCode());
            }
            for (ObjectError globalError : bindingResult.getGlobalErrors()) {
                // Only the first global error that yields a non-null text becomes the message.
                // Later ones are dropped.
                if (this.message == null) {
                    this.message = globalError.getDefaultMessage() != null ? globalError.getDefaultMessage() : globalError.getCode();
                }
            }
        }
    }

    public ErrorDTO withStatus(int status) {
        this.status = status;
        return this;
    }

    public ErrorDTO withMessage(String message) {
        this.message = message;
        return this;
    }

    public ErrorDTO withDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
        return this;
    }

    public ErrorDTO addFieldError(String field, String errorMessage) {
        // One message per field: a repeated field replaces the earlier message, but the field
        // keeps its first position in the map.
        this.fieldErrors.put(field, errorMessage);
        return this;
    }

    /**
     * Whether this stands for a failure: as set by {@link #setError(boolean)}, else whether the
     * status is other than 2xx/3xx.
     */
    public boolean isError() {
        // For example, 404 gives true and 302 gives false. A status of 200 after setError(true)
        // gives true.
        return error != null ? error : status >= 400;
    }

    /**
     * Marks this as a failure or not, whatever the status.
     */
    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * The error type code (the same as {@link #getType()}).
     */
    public String getErrorType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public Map<String, String> getFieldErrors() {
        return fieldErrors;
    }

    public void setFieldErrors(Map<String, String> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    /**
     * The messages per form field, where a field can have several (null when none were set).
     */
    public Map<String, List<String>> getFieldError() {
        return fieldError;
    }

    public void setFieldError(Map<String, List<String>> fieldError) {
        this.fieldError = fieldError;
    }

    @Override
    public String toString() {
        // The detail message and field errors are left out, so logging this never prints a stack
        // trace.
        return "ErrorDTO{status=" + status + ", type=" + type + ", message=" + message + '}';
    }
}
