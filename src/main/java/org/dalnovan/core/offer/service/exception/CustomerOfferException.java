/*
 * Exception raised with a CustomerOfferErrorType; it passes the type unchanged to the parent
 * exception and adds no fields.
 */
package org.dalnovan.core.offer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

import org.dalnovan.core.offer.service.type.CustomerOfferErrorType;

public class CustomerOfferException extends ErrorTypeException {
    public CustomerOfferException(CustomerOfferErrorType errorType) {
        super(errorType);
    }
}
