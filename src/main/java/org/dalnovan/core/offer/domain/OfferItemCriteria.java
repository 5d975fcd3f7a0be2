package org.dalnovan.core.offer.domain;

import java.io.Serializable;

/**
 * Which order items an offer counts (a rule expression on the item) and how many units of them
 * one use of the offer needs.
 */
public interface OfferItemCriteria extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * Units of matching items that one use of the offer needs.
     */
    Integer getQuantity();

    void setQuantity(Integer quantity);

    String getMatchRule();

    void setMatchRule(String matchRule);
}
