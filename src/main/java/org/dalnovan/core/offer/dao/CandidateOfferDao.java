/*
 * Declares creation, saving and lookup of candidate offers, either by order and offer ids or by
 * their own id.
 */
package org.dalnovan.core.offer.dao;

import org.dalnovan.core.offer.domain.CandidateOffer;

public interface CandidateOfferDao {

    CandidateOffer create();

    CandidateOffer save(CandidateOffer candidateOffer);

    CandidateOffer findCandidateOffer(Long orderId, Long offerId);

    CandidateOffer findCandidateOffer(Long candidateOfferId);

}
