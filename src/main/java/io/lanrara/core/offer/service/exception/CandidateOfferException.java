package io.lanrara.core.offer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.offer.service.type.CandidateOfferErrorType;

/**
 * Exception thrown if there is any issue regarding a candidate offer
 */
public class CandidateOfferException extends ErrorTypeException {

    public CandidateOfferException(CandidateOfferErrorType errorType) {
        super(errorType);
    }

}
