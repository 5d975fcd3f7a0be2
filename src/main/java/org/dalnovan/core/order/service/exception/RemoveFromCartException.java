package org.dalnovan.core.order.service.exception;

/**
 * Thrown when an item could not be removed from the cart or order.
 */
public class RemoveFromCartException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * A checked exception, so callers of a remove must catch it or declare it in their throws
     * clause.
     */
    public RemoveFromCartException() {
        super();
    }

    public RemoveFromCartException(String message) {
        super(message);
    }

    public RemoveFromCartException(String message, Throwable cause) {
        super(message, cause);
    }

    public RemoveFromCartException(Throwable cause) {
        super(cause);
    }
}
