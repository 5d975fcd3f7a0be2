/*
 * Wraps the outcome of a single candidate offer request, deriving success from the attached error
 * status; the with methods chain.
 */
package io.lanrara.core.offer.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

public class CandidateOfferResult implements Serializable {

    private CandidateOfferDTO candidateOffer;
    private boolean succeed;
    private ErrorDTO error;

    public boolean isSucceed() {
        // Counts as success with no error or a status below 203, for example 200 or 202; a status
        // of 400 is a failure.
        return error == null || error.getStatus() < 203;
    }

    public ErrorDTO getError() {
        // With no error set, a new ErrorDTO built with 200 is returned, so callers never receive
        // null.
        return error == null ? new ErrorDTO(null, 200) : error;
    }

    public CandidateOfferResult withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public CandidateOfferResult withSucceed(boolean succeed) {
        this.succeed = succeed;
        return this;
    }

    public CandidateOfferResult withCandidateOffer(CandidateOfferDTO candidateOffer) {
        this.candidateOffer = candidateOffer;
        return this;
    }

    public CandidateOfferDTO getCandidateOffer() {
        return candidateOffer;
    }
}
