package org.dalnovan.core.offer.service.exception;

import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * Thrown when an offer or offer code cannot be added to an order. The subclasses tell why.
 */
public class OfferException extends PricingException {

    /**
     * Extends PricingException, so code that catches pricing failures also catches every offer
     * failure.
     */
    private static final long serialVersionUID = 1L;

    public OfferException() {
        super();
    }

    public OfferException(String message) {
        super(message);
    }

    public OfferException(String message, Throwable cause) {
        super(message, cause);
    }

    public OfferException(Throwable cause) {
        super(cause);
    }
}
