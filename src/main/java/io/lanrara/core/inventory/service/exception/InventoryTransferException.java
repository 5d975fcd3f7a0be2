/*
 * Reports failed inventory transfers, passing each constructor straight to ErrorTypeException.
 * getErrorType narrows the inherited type: while the local field is unset and the superclass type
 * is an InventoryTransferErrorType, that type is returned; otherwise the local field is returned.
 */
package io.lanrara.core.inventory.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.exception.error.ErrorType;
import io.lanrara.core.inventory.service.exception.type.InventoryTransferErrorType;

public class InventoryTransferException extends ErrorTypeException {

    /**
     * Never assigned by any constructor here; getErrorType falls back to the superclass error type
     * unless a subclass sets it.
     */
    protected InventoryTransferErrorType errorType;

    public InventoryTransferException(ErrorType errorType) {
        super(errorType);
    }

    public InventoryTransferException(Throwable cause) {
        super(cause);
    }

    public InventoryTransferException(ErrorType errorType, Throwable cause) {
        super(errorType, cause);
    }

    public InventoryTransferException(String message, ErrorDTO errorDTO) {
        super(message, errorDTO);
    }

    public InventoryTransferException(String message, Throwable cause) {
        super(message, cause);
    }

    public InventoryTransferException(String message) {
        super(message);
    }

    public InventoryTransferException(ErrorType errorType, String message) {
        super(errorType, message);
    }


    /**
     * For example, an exception built from InventoryTransferErrorType.INVALID_REQUEST returns it
     * here, while one built only from a cause, or from another kind of ErrorType, returns null.
     */
    @Override
    public InventoryTransferErrorType getErrorType() {
        if (errorType == null && super.getErrorType() instanceof InventoryTransferErrorType) {
            return (InventoryTransferErrorType) super.getErrorType();
        }
        return errorType;
    }
}
