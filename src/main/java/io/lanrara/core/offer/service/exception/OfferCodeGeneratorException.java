/*
 * Exception offering the four common constructor forms: none, message, cause, and message with
 * cause. Each passes its arguments unchanged to the superclass, and serialVersionUID is fixed at
 * 1.
 */
package io.lanrara.core.offer.service.exception;

import org.dalnovan.common.exception.BroadleafException;

public class OfferCodeGeneratorException extends BroadleafException {
    private static final long serialVersionUID = 1L;

    public OfferCodeGeneratorException() {

    }

    public OfferCodeGeneratorException(String message, Throwable cause) {
        super(message, cause);
    }

    public OfferCodeGeneratorException(String message) {
        super(message);
    }

    public OfferCodeGeneratorException(Throwable cause) {
        super(cause);
    }

}
