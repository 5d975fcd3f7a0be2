package org.dalnovan.core.order.service.exception;

/**
 * Thrown when a required attribute (e.g. of a fulfillment group) was not provided.
 */
public class RequiredAttributeNotProvidedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so it can pass through methods that do not declare it, unlike the two cart
     * exceptions.
     */
    public RequiredAttributeNotProvidedException() {
        super();
    }

    public RequiredAttributeNotProvidedException(String message) {
        super(message);
    }

    public RequiredAttributeNotProvidedException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequiredAttributeNotProvidedException(Throwable cause) {
        super(cause);
    }
}
