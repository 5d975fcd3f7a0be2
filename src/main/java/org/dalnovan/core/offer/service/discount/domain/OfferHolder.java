package org.dalnovan.core.offer.service.discount.domain;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.core.offer.domain.Offer;

/**
 * Something that applies one offer in one currency.
 */
public interface OfferHolder {

    Offer getOffer();

    /**
     * May be null; amounts are then made in the default currency.
     */
    BroadleafCurrency getCurrency();
}
