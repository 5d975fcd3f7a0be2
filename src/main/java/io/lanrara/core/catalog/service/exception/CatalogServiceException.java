/*
 * Wraps a CatalogServiceErrorType in an ErrorTypeException, and keeps its own typed copy so
 * getErrorType returns the catalog type without a cast.
 */
package io.lanrara.core.catalog.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.catalog.service.type.CatalogServiceErrorType;

public class CatalogServiceException extends ErrorTypeException {

    protected CatalogServiceErrorType errorType;

    public CatalogServiceException(final CatalogServiceErrorType errorType) {
        super(errorType);
        this.errorType = errorType;
    }

    /**
     * Narrows the return type covariantly, and reads the field set in the constructor.
     */
    @Override
    public CatalogServiceErrorType getErrorType() {
        return errorType;
    }

}
