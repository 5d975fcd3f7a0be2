/*
 * Operations to create, save and find candidate offers by id or by order and offer.
 */
package io.lanrara.core.offer.dao;

import io.lanrara.core.offer.domain.CandidateOffer;

public interface CandidateOfferDao {

    CandidateOffer create();

    CandidateOffer save(CandidateOffer candidateOffer);

    CandidateOffer findCandidateOffer(Long orderId, Long offerId);

    CandidateOffer findCandidateOffer(Long candidateOfferId);
}
