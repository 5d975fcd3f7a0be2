package org.dalnovan.core.offer.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Tiers for quantity pricing
 */
public interface OfferTier extends Comparable<OfferTier>, Serializable {

    /**
     * @return the id
     */
    Long getId();

    /**
     * @param id the id to set
     */
    void setId(Long id);

    /**
     * @return the amount
     */
    BigDecimal getAmount();

    /**
     * @param amount the amount to set
     */
    void setAmount(BigDecimal amount);

    /**
     * @return the minQuantity
     */
    Long getMinQuantity();

    /**
     * @param minQuantity the minQuantity to set
     */
    void setMinQuantity(Long minQuantity);

    /**
     * @return the offer
     */
    Offer getOffer();

    /**
     * @param offer the offer to set
     */
    void setOffer(Offer offer);
}
