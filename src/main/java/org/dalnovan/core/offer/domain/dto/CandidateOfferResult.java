/*
 * Wraps a candidate offer with an optional error, reporting success from the error's status alone.
 */
package org.dalnovan.core.offer.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

public class CandidateOfferResult implements Serializable {
    private CandidateOfferDTO candidateOffer;
    private boolean succeed;
    private ErrorDTO error;

    public boolean isSucceed() {
        // No error, or a status below 203 such as 200, 201 or 202, counts as success; 203 and
        // above fail.
        return error == null || error.getStatus() < 203;
    }

    public ErrorDTO getError() {
        // Never returns null: a missing error becomes a fresh ErrorDTO with status 200.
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
