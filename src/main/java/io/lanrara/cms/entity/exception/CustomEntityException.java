package io.lanrara.cms.entity.exception;

import io.lanrara.cms.entity.service.type.CustomEntityErrorType;
import io.lanrara.common.exception.ErrorTypeException;

/**
 * Failure of a custom entity request; keeps the concrete error type so handlers can branch on it.
 */
public class CustomEntityException extends ErrorTypeException {

    protected CustomEntityErrorType customEntityErrorType;

    public CustomEntityException(CustomEntityErrorType customEntityErrorType) {
        super(customEntityErrorType);
        this.customEntityErrorType = customEntityErrorType;
    }

    public CustomEntityException(CustomEntityErrorType customEntityErrorType, Throwable cause) {
        super(customEntityErrorType, cause);
        this.customEntityErrorType = customEntityErrorType;
    }

    public CustomEntityErrorType getCustomEntityErrorType() {
        return customEntityErrorType;
    }

    /**
     * HTTP status of the error.
     */
    public int getStatus() {
        // A null error type falls back to the status of the base class's error; otherwise the
        // type's own status wins.
        return customEntityErrorType == null ? getError().getStatus() : customEntityErrorType.getStatus();
    }
}
