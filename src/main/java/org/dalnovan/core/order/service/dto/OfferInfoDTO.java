/*
 * Carries a serializable snapshot of an offer for order views. The Offer constructor copies the
 * offer's identity, display text, type, discount type, value and availability window. The
 * with-methods each overwrite one field and return the same instance, so calls can be chained. The
 * adjusted amount never comes from the offer: it starts null and is either set outright or built
 * up by repeated addAdjustedAmount calls.
 */
package org.dalnovan.core.order.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;

/**
 * Lombok generates a no-argument constructor that leaves every field null until a with-method sets
 * it, and getters that return the fields as stored.
 */
@NoArgsConstructor
@Getter
@ToString
public class OfferInfoDTO implements Serializable {

    private static final long serialVersionUID = 4039192846372445388L;

    private Long offerId;
    private String offerName;
    private String imageUrl;
    private String marketingMessage;
    /**
     * Null until set, because the Offer constructor does not fill it in.
     */
    private Money adjustedAmount;
    private OfferType offerType;
    private OfferDiscountType discountType;
    private BigDecimal value;
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;

    /**
     * The offer must not be null, since every field is read from it directly; adjustedAmount stays
     * null here.
     */
    public OfferInfoDTO(Offer offer) {
        this.offerId = offer.getId();
        this.offerName = offer.getName();
        this.imageUrl = offer.getImageUrl();
        this.marketingMessage = offer.getMarketingMessage();
        this.offerType = offer.getType();
        this.discountType = offer.getDiscountType();
        this.value = offer.getValue();
        this.availableAt = offer.getAvailableAt();
        this.availableUntil = offer.getAvailableUntil();
    }

    public OfferInfoDTO withOfferId(Long offerId) {
        this.offerId = offerId;
        return this;
    }

    public OfferInfoDTO withOfferName(String offerName) {
        this.offerName = offerName;
        return this;
    }

    public OfferInfoDTO withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
        return this;
    }

    public OfferInfoDTO withAdjustedAmount(Money adjustedAmount) {
        this.adjustedAmount = adjustedAmount;
        return this;
    }

    public OfferInfoDTO withOfferType(OfferType offerType) {
        this.offerType = offerType;
        return this;
    }

    public OfferInfoDTO withDiscountType(OfferDiscountType discountType) {
        this.discountType = discountType;
        return this;
    }

    public OfferInfoDTO withValue(BigDecimal value) {
        this.value = value;
        return this;
    }

    public OfferInfoDTO withImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public OfferInfoDTO withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public OfferInfoDTO withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    /**
     * Accumulates rather than replaces: a null amount is first treated as Money.ZERO, so adding 3
     * and then 2 to a fresh DTO leaves 5, whereas withAdjustedAmount discards any running sum.
     */
    public OfferInfoDTO addAdjustedAmount(Money addAdjustedAmount) {
        if (this.adjustedAmount == null) {
            this.adjustedAmount = Money.ZERO;
        }
        this.adjustedAmount = this.adjustedAmount.add(addAdjustedAmount);
        return this;
    }

}
