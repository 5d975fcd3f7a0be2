/*
 * Exception for address changes, built from a ChangeAddressErrorType, from a message with an
 * ErrorDTO, or from a message with a cause; each constructor only forwards its arguments to
 * ErrorTypeException.
 */
package io.lanrara.core.order.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.order.service.exception.type.ChangeAddressErrorType;

public class ChangeAddressException extends ErrorTypeException {

  protected ChangeAddressErrorType errorType;

  public ChangeAddressException(ChangeAddressErrorType errorType) {
    super(errorType);
  }

  public ChangeAddressException(ChangeAddressErrorType errorType, Throwable cause) {
    super(errorType, cause);
  }

  public ChangeAddressException(String message, ErrorDTO errorDTO) {
    super(message, errorDTO);
  }

  public ChangeAddressException(String message, Throwable cause) {
    super(message, cause);
  }
}
