/*
 * Exception raised by cart operations, tied to a CartOperationErrorType when built from one. The
 * message-based and ErrorDTO-based constructors leave errorType null, and getErrorType then
 * returns null.
 */
package io.lanrara.core.order.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.order.service.type.CartOperationErrorType;

public class CartOperationException extends ErrorTypeException {

  protected CartOperationErrorType errorType;

  public CartOperationException(String message, Throwable cause) {
    super(message, cause);
  }

  public CartOperationException(CartOperationErrorType errorType) {
    super(errorType);
    this.errorType = errorType;
  }

  public CartOperationException(String message, ErrorDTO error) {
    super(message, error);
  }

  public CartOperationException(ErrorDTO error) {
    // Copies error.getMessage() into the exception message; a null error fails here with a
    // NullPointerException.
    super(error.getMessage(), error);
  }

  public CartOperationException(CartOperationErrorType errorType, Throwable cause) {
    super(errorType, cause);
    this.errorType = errorType;
  }

  @Override
  public CartOperationErrorType getErrorType() {
    return errorType;
  }
}
