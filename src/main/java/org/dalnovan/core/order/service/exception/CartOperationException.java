/*
 * Service exception for a rejected cart operation; its message is the error type's translated
 * text, and getErrorType exposes the type itself.
 */
package org.dalnovan.core.order.service.exception;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.order.service.type.CartOperationErrorType;

public class CartOperationException extends ServiceException {
    protected CartOperationErrorType errorType;

    public CartOperationException(CartOperationErrorType errorType) {
        super(errorType.getTranslatedType());
        this.errorType = errorType;
    }

    public CartOperationErrorType getErrorType() {
        return errorType;
    }
}
