package org.dalnovan.core.offer.domain;

import java.io.Serializable;

/**
 * Ties an offer to one of the criteria that its qualifying items (the items that make the offer apply) must meet.
 */
public interface OfferQualifyingCriteriaXref extends Serializable {

    Long getId();

    void setId(Long id);

    Offer getOffer();

    void setOffer(Offer offer);

    /**
     * The criterion is owned by this xref and is saved and deleted with it.
     */
    OfferItemCriteria getOfferItemCriteria();

    void setOfferItemCriteria(OfferItemCriteria offerItemCriteria);
}
