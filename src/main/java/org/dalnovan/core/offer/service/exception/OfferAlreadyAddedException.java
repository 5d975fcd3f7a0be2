package org.dalnovan.core.offer.service.exception;

/**
 * Thrown when an offer code cannot be added to an order because the offer code is already on the order.
 */
public class OfferAlreadyAddedException extends OfferException {

    private static final long serialVersionUID = 1L;

    /**
     * Both constructors pass straight to OfferException; no form takes a cause.
     */
    public OfferAlreadyAddedException() {
        super();
    }

    public OfferAlreadyAddedException(String message) {
        super(message);
    }
}
