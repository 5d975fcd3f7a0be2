/*
 * Extends an assignable offer with candidate-selection data: whether it is the better offer,
 * whether it was chosen, and an estimated amount.
 */
package org.dalnovan.core.offer.domain.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;

@Getter
@EqualsAndHashCode(callSuper = false)
@ToString
public class CandidateOfferDTO extends AssignableOfferDTO {
    protected boolean betterOffer;
    protected boolean chosen;
    protected Money estimateAmount;

    public CandidateOfferDTO(Long id, String code, boolean betterOffer, Money estimateAmount, String name, String imageUrl, int priority, Offer offer) {
        // Candidates are never forced and have no version key or availability window; chosen
        // starts false.
        super(id, name, code, false, imageUrl, priority, offer, null, null, null);
        this.betterOffer = betterOffer;
        this.estimateAmount = estimateAmount;
    }

    public CandidateOfferDTO withBetterOffer(boolean betterOffer) {
        this.betterOffer = betterOffer;
        return this;
    }

    public CandidateOfferDTO withEstimateAmount(Money estimateAmount) {
        this.estimateAmount = estimateAmount;
        return this;
    }

    public CandidateOfferDTO withChosen(boolean chosen) {
        this.chosen = chosen;
        return this;
    }
}
