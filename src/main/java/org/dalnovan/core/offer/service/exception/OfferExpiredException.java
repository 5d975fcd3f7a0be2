package org.dalnovan.core.offer.service.exception;

/**
 * Thrown when an offer code cannot be added to an order because the offer is not available at this time (not started yet or ended).
 */
public class OfferExpiredException extends OfferException {

    private static final long serialVersionUID = 1L;

    /**
     * Only the no-argument and message forms exist; no form takes a cause.
     */
    public OfferExpiredException() {
        super();
    }

    public OfferExpiredException(String message) {
        super(message);
    }
}
