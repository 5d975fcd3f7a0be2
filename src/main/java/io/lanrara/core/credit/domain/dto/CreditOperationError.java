/*
 * Describes the outcome of a credit operation as a message, an HTTP-style status and the
 * originating error type, plus per-key lists of validation messages. The status starts from the
 * error type, adding a validation message forces it to 422, and isError treats any status other
 * than 200 as a failure.
 */
package io.lanrara.core.credit.domain.dto;

import io.lanrara.common.util.MapUtil;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;

public class CreditOperationError implements Serializable {

    private String message;
    private int status;
    private CreditOperationErrorType creditOperationErrorType;
    private Map<String, List<String>> validationError = new HashMap<>();

    public CreditOperationError(CreditOperationErrorType errorType) {
        this.creditOperationErrorType = errorType;
        this.status = errorType.getStatus();
        this.message = errorType.getType();
    }

    /**
     * Recreates the map if a setter set it to null, then keeps whatever MapUtil.mergeListHashMap
     * returns. Every call sets the status to 422, whatever the type's original status was.
     */
    public CreditOperationError addValidationError(String key, String message) {
        if (this.validationError == null) {
            this.validationError = new HashMap<>();
        }

        this.validationError = MapUtil.mergeListHashMap(this.validationError, key, message, true);
        this.status = HttpStatus.UNPROCESSABLE_ENTITY.value();
        return this;
    }

    /**
     * For example, an error type whose status is 200 reports no error until a validation message
     * is added, after which status 422 makes this true.
     */
    public boolean isError() {
        return this.status != HttpStatus.OK.value();
    }

    public String getMessage() {
        return this.message;
    }

    public int getStatus() {
        return this.status;
    }

    public CreditOperationErrorType getCreditOperationErrorType() {
        return this.creditOperationErrorType;
    }

    public Map<String, List<String>> getValidationError() {
        return this.validationError;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setCreditOperationErrorType(final CreditOperationErrorType creditOperationErrorType) {
        this.creditOperationErrorType = creditOperationErrorType;
    }

    public void setValidationError(final Map<String, List<String>> validationError) {
        this.validationError = validationError;
    }
}
