package org.dalnovan.core.offer.domain;

import java.io.Serializable;

/**
 * Ties an offer to one of the criteria that its target items (the items that the offer discounts) must meet.
 */
public interface OfferTargetCriteriaXref extends Serializable {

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
