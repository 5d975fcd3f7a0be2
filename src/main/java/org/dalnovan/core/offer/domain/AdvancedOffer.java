/*
 * Declares the tiered-pricing and time-zone properties an offer can carry: a list of OfferTier
 * entries, a tiered flag, and an OfferTimeZoneType.
 */
package org.dalnovan.core.offer.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.core.offer.service.type.OfferTimeZoneType;

public interface AdvancedOffer extends Serializable {

    List<OfferTier> getOfferTiers();

    void setOfferTiers(List<OfferTier> offerTiers);

    /**
     * Indicates that this offer uses tiered pricing.
     */
    boolean isTieredOffer();

    void setTieredOffer(boolean tieredOffer);

    OfferTimeZoneType getOfferTimeZoneType();

    void setOfferTimeZoneType(OfferTimeZoneType offerTimeZoneType);

}
