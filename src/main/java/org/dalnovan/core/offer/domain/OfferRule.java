package org.dalnovan.core.offer.domain;

import java.io.Serializable;

/**
 * A rule expression that an offer tests against the order, the customer or other entities
 * before it applies.
 */
public interface OfferRule extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * The expression tested against the entity named by the xref key. It may be null.
     */
    String getMatchRule();

    void setMatchRule(String matchRule);
}
