/*
 * Search failure exception that keeps the SearchProductErrorType it was built with, so
 * getErrorType returns that narrower type instead of the base ErrorType.
 */
package io.lanrara.core.catalog.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class SearchProductException extends ErrorTypeException {
    protected SearchProductErrorType errorType;

    public SearchProductException(SearchProductErrorType errorType) {
        super(errorType);
        this.errorType = errorType;
    }

    @Override
    public SearchProductErrorType getErrorType() {
        return errorType;
    }

}
