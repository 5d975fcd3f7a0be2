/*
 * Exception raised with a CandidateOfferErrorType; it passes the type unchanged to the parent
 * exception and adds no fields.
 */
package org.dalnovan.core.offer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

import org.dalnovan.core.offer.service.type.CandidateOfferErrorType;

public class CandidateOfferException extends ErrorTypeException {
    public CandidateOfferException(CandidateOfferErrorType errorType) {
        super(errorType);
    }
}
