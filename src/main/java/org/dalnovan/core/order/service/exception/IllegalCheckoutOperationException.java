/*
 * Defines an unchecked base exception for rejected checkout operations, whose concrete subclasses
 * must each name their kind through getType.
 */
package org.dalnovan.core.order.service.exception;

public abstract class IllegalCheckoutOperationException extends RuntimeException {

    private static final long serialVersionUID = 5113456345671023947L;

    protected IllegalCheckoutOperationException() {
        super();
    }

    public IllegalCheckoutOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalCheckoutOperationException(String message) {
        super(message);
    }

    public IllegalCheckoutOperationException(Throwable cause) {
        super(cause);
    }

    /**
     * Abstract, so every concrete subclass must return its own type string; the constructors above
     * only forward the message and cause.
     */
    abstract public String getType();
}
