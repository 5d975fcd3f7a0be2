/*
 * Exception that only forwards a CustomerOfferErrorType to the ErrorTypeException constructor and
 * adds no fields or behaviour of its own.
 */
package io.lanrara.core.offer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.offer.service.type.CustomerOfferErrorType;

public class CustomerOfferException extends ErrorTypeException {
    public CustomerOfferException(CustomerOfferErrorType errorType) {
        super(errorType);
    }
}
