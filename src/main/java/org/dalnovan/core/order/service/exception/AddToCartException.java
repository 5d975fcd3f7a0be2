package org.dalnovan.core.order.service.exception;

/**
 * Thrown when an item could not be added to the cart or order.
 */
public class AddToCartException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * A checked exception, unlike RequiredAttributeNotProvidedException, so callers must catch it
     * or declare it.
     */
    public AddToCartException() {
        super();
    }

    public AddToCartException(String message) {
        super(message);
    }

    public AddToCartException(String message, Throwable cause) {
        super(message, cause);
    }

    public AddToCartException(Throwable cause) {
        super(cause);
    }
}
