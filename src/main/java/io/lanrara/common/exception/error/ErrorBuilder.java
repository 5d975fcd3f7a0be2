package io.lanrara.common.exception.error;

/**
 * Builds the {@link ErrorDTO} of an error type.
 */
public final class ErrorBuilder {

    private ErrorBuilder() {
    }

    /**
     * Same as new ErrorDTO(errorType). A null type gives an error with status 200 and no code.
     */
    public static ErrorDTO getError(ErrorType errorType) {
        return new ErrorDTO(errorType);
    }
}
