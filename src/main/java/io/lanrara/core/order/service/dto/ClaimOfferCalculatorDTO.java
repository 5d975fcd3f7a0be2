/*
 * Pairs one offer with a currency so it can be passed wherever an OfferHolder is expected. The
 * rounding settings come from AbstractPromotionRounding and only appear in toString here. Both
 * fields are set by the constructor and can be replaced through the setters.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.discount.domain.AbstractPromotionRounding;
import org.dalnovan.core.offer.service.discount.domain.OfferHolder;

/**
 * 반품 및 취소에 사용하는 Offer Calculator
 *
 */
public class ClaimOfferCalculatorDTO extends AbstractPromotionRounding implements Serializable, OfferHolder {

    protected Offer offer;
    protected BroadleafCurrency currency;

    public ClaimOfferCalculatorDTO(Offer offer, BroadleafCurrency currency) {
        this.offer = offer;
        this.currency = currency;
    }

    @Override
    public String toString() {
        // Prints only the offer id rather than the whole offer. A null offer prints as an empty
        // string, but a non-null offer must have a non-null id, or this line throws.
        String offerId = offer == null ? "" : offer.getId().toString();
        return "ClaimOfferCalculatorDTO{" +
                "offer=" + offerId +
                ", currency=" + currency +
                ", roundOfferValues=" + roundOfferValues +
                ", roundingScale=" + roundingScale +
                ", roundingMode=" + roundingMode +
                '}';
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    @Override
    public BroadleafCurrency getCurrency() {
        return currency;
    }

    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    public void setCurrency(final BroadleafCurrency currency) {
        this.currency = currency;
    }
}
