package io.lanrara.common.web.response;

import io.lanrara.common.exception.error.ErrorDTO;

/**
 * A response object that may carry an error.
 */
public interface ResponseHolder {

    ErrorDTO getError();

    void setError(ErrorDTO error);

    /**
     * Whether the response carries an error (an error object with an error status).
     */
    default boolean isError() {
        // Both checks are needed, because an error object may be present and still not carry an
        // error status.
        return getError() != null && getError().isError();
    }
}
