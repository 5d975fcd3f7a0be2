/*
 * Exception carrying a RequestAuthErrorType; getErrorType narrows the inherited error type, a cast
 * that holds because the only constructor takes that type.
 */
package io.lanrara.common.auth.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * An authentication link that cannot be used.
 */
public class RequestAuthException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public RequestAuthException(RequestAuthErrorType errorType) {
        super(errorType);
    }

    @Override
    public RequestAuthErrorType getErrorType() {
        return (RequestAuthErrorType) errorType;
    }
}
