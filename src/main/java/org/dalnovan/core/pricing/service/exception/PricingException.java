package org.dalnovan.core.pricing.service.exception;

import org.dalnovan.common.exception.ServiceException;

/**
 * Thrown when an order cannot be priced: its items, fulfillment charges, offers or taxes could
 * not be worked out or saved.
 */
public class PricingException extends ServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * TaxException extends this class, so a handler for PricingException also catches tax
     * failures.
     */
    public PricingException() {
        super();
    }

    public PricingException(String message) {
        super(message);
    }

    public PricingException(String message, Throwable cause) {
        super(message, cause);
    }

    public PricingException(Throwable cause) {
        super(cause);
    }
}
