package org.dalnovan.core.offer.domain;

import java.io.Serializable;

/**
 * Ties an offer to one of its match rules, under the key of the entity that the rule tests.
 */
public interface OfferOfferRuleXref extends Serializable {

    Long getId();

    void setId(Long id);

    Offer getOffer();

    void setOffer(Offer offer);

    OfferRule getOfferRule();

    void setOfferRule(OfferRule offerRule);

    /**
     * Names the entity the rule tests, such as ORDER or CUSTOMER. It is required when the xref is
     * saved.
     */
    String getKey();

    void setKey(String key);
}
