/*
 * Exception for failures while generating offer codes. Its four constructors pass a message, a
 * cause, both or neither straight to the parent exception and add no state of their own.
 */
package org.dalnovan.core.offer.service.exception;

import org.dalnovan.common.exception.BroadleafException;

public class OfferCodeGeneratorException extends BroadleafException {

    private static final long serialVersionUID = 1L;

    public OfferCodeGeneratorException() {
        super();
    }

    public OfferCodeGeneratorException(String message, Throwable cause) {
        super(message,cause);
    }

    public OfferCodeGeneratorException(String message) {
        super(message);
    }

    public OfferCodeGeneratorException(Throwable cause) {
        super(cause);
    }

}
