/*
 * Represents one candidate offer for an order with its estimated discount and three flags: better,
 * chosen and usable. The with methods mutate the instance and return it for chaining, and the
 * containing context and item groups flip these flags on shared instances. Two candidates are
 * equal only if the superclass fields and customerOfferId both match.
 */
package io.lanrara.core.offer.domain.dto;

import com.google.common.base.MoreObjects;

import java.util.Objects;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;

public class CandidateOfferDTO
        extends AssignableOfferDTO
{
    protected Long customerOfferId;
    protected boolean betterOffer; // this is only coupon which max cost when we check each item offers.
    protected boolean chosen; // whether this offer has been chosen.
    protected boolean usable = true; // false once this offer has been chosen.

    /** estimated discount amount of this offer */
    protected Money estimateAmount;


    /**
     * customerOfferId starts equal to id until withCustomerOfferId changes it, and forced is
     * always passed as false.
     */
    public CandidateOfferDTO(
            Long id, String code, boolean betterOffer, Money estimateAmount,
            String name, String marketingMessage, String imageUrl, int priority, Offer offer
    ) {
        super(id, name, marketingMessage, code, false, imageUrl, priority, offer, null, null, null);
        this.betterOffer = betterOffer;
        this.estimateAmount = estimateAmount;
        this.customerOfferId = id;
    }

    /**
     * Replaces the estimate with the Money sum, for example 1000 plus 500 gives 1500. The current
     * estimate must be non-null.
     */
    public CandidateOfferDTO addEstimateAmount(Money addedEstimateAmount) {
        this.estimateAmount = this.estimateAmount.add(addedEstimateAmount);
        return this;
    }

    /**
     * Overwrites without touching better flags elsewhere, so a flagged offer can end up with a
     * lower estimate than an unflagged one.
     */
    public CandidateOfferDTO withEstimateAmount(Money estimateAmount) {
        this.estimateAmount = estimateAmount;
        return this;
    }

    public CandidateOfferDTO withChosen(boolean chosen) {
        this.chosen = chosen;
        return this;
    }

    public CandidateOfferDTO withBetterOffer(boolean betterOffer) {
        this.betterOffer = betterOffer;
        return this;
    }

    public CandidateOfferDTO withCustomerOfferId(Long customerOfferId) {
        this.customerOfferId = customerOfferId;
        return this;
    }

    public CandidateOfferDTO withUsable(boolean usable) {
        this.usable = usable;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CandidateOfferDTO)) return false;
        if (!super.equals(o)) return false;
        CandidateOfferDTO that = (CandidateOfferDTO) o;
        // Including customerOfferId lets the same offer appear once per customer offer id in the
        // context's lists.
        return Objects.equals(getCustomerOfferId(), that.getCustomerOfferId());
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals, so equal candidates hash alike.
        return Objects.hash(super.hashCode(), getCustomerOfferId());
    }

    @Override
    public String toString() {
        // The usable flag is not part of this text.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("name", name)
                .add("code", code)
                .add("forced", forced)
                .add("imageUrl", imageUrl)
                .add("priority", priority)
                .add("downloadable", downloadable)
                .add("availableAt", availableAt)
                .add("availableUntil", availableUntil)
                .add("offerId", offerId)
                .add("offerName", offerName)
                .add("marketingMessage", marketingMessage)
                .add("value", value)
                .add("offerType", offerType)
                .add("discountType", discountType)
                .add("selectableOrderItemOffer", selectableOrderItemOffer)
                .add("versionKey", versionKey)
                .add("customerOfferId", customerOfferId)
                .add("betterOffer", betterOffer)
                .add("chosen", chosen)
                .add("estimateAmount", estimateAmount)
                .toString();
    }

    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    public boolean isBetterOffer() {
        return betterOffer;
    }

    public boolean isChosen() {
        return chosen;
    }

    public boolean isUsable() {
        return usable;
    }

    public Money getEstimateAmount() {
        return estimateAmount;
    }
}
