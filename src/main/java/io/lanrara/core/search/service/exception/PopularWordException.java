/*
 * Wraps a PopularWordErrorType, passing it to the base exception while also keeping it in a typed
 * field.
 */
package io.lanrara.core.search.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class PopularWordException extends ErrorTypeException {

    protected PopularWordErrorType popularWordErrorType;


    public PopularWordException(PopularWordErrorType popularWordErrorType) {
        super(popularWordErrorType);
        this.popularWordErrorType = popularWordErrorType;
    }
}
