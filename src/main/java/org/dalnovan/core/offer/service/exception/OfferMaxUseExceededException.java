package org.dalnovan.core.offer.service.exception;

/**
 * Thrown when an offer code cannot be added to an order because the customer or the code has used the offer as many times as it allows.
 */
public class OfferMaxUseExceededException extends OfferException {

    private static final long serialVersionUID = 1L;

    /**
     * Only the no-argument and message forms exist here; no form takes a cause.
     */
    public OfferMaxUseExceededException() {
        super();
    }

    public OfferMaxUseExceededException(String message) {
        super(message);
    }
}
