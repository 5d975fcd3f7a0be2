package org.dalnovan.core.pricing.service.exception;

/**
 * Thrown when the tax of an order cannot be calculated, committed or cancelled.
 */
public class TaxException extends PricingException {

    private static final long serialVersionUID = 1L;

    public TaxException() {
        super();
    }

    /**
     * Because this is a PricingException, pricing code that catches PricingException also receives
     * tax failures.
     */
    public TaxException(String message) {
        super(message);
    }

    public TaxException(String message, Throwable cause) {
        super(message, cause);
    }

    public TaxException(Throwable cause) {
        super(cause);
    }
}
