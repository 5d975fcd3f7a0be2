package io.lanrara.cms.entity.service;

import io.lanrara.cms.entity.service.type.CustomEntityErrorType;
import io.lanrara.common.exception.error.ErrorBuilder;
import io.lanrara.common.exception.error.ErrorDTO;

/**
 * Builds the error DTO of a custom entity error type.
 */
public final class CustomEntityErrorBuilder {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private CustomEntityErrorBuilder() {
    }

    /**
     * The custom error type goes straight to the common builder.
     */
    public static ErrorDTO getError(CustomEntityErrorType errorType) {
        return ErrorBuilder.getError(errorType);
    }
}
