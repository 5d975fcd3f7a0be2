/*
 * Exception for cart bundle failures that can carry a CartOperationErrorType. Only the
 * constructors taking an errorType store it, so getErrorType returns null for exceptions built
 * from a message or an ErrorDTO.
 */
package io.lanrara.core.order.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.order.service.type.CartOperationErrorType;

public class CartItemBundleException extends ErrorTypeException {

  protected CartOperationErrorType errorType;

  public CartItemBundleException(String message, Throwable cause) {
    super(message, cause);
  }

  public CartItemBundleException(CartOperationErrorType errorType) {
    super(errorType);
    this.errorType = errorType;
  }

  public CartItemBundleException(String message, ErrorDTO error) {
    super(message, error);
  }

  public CartItemBundleException(ErrorDTO error) {
    // Uses the ErrorDTO's message as the exception message, so error must not be null.
    super(error.getMessage(), error);
  }

  public CartItemBundleException(CartOperationErrorType errorType, Throwable cause) {
    super(errorType, cause);
    this.errorType = errorType;
  }

  @Override
  public CartOperationErrorType getErrorType() {
    return errorType;
  }
}
