package org.dalnovan.core.offer.service.discount.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;

/**
 * Models one applied offer's effect on a whole order. Totalitarian and final-offer flags control
 * how it is grouped and whether processing continues after it is applied.
 */
public interface PromotableOrderAdjustment extends Serializable {

    /**
     * Returns the parent order this instance applies to.
     * @return the order this adjustment is associated with
     */
    PromotableOrder getPromotableOrder();

    /**
     * Return the offer this adjustment models.
     * @return the offer model for this adjustment model.
     */
    Offer getOffer();

    /**
     * Returns the adjustment amount allocated when the associated offer is applied to the promotableOrder.
     * @return the adjustment amount allocated when the associated offer is applied to the promotableOrder.
     */
    Money getAdjustmentValue();

    /**
     * Returns whether this adjustment can occur with another adjustment in process
     * @return whether the result of this adjustment can be combined with the result of another adjustment
     */
    boolean isCombinable();

    /**
     * Returns whether the results of this adjustment conclude offer processing.  This will cause no more adjustments
     * to be build from the {@link DiscountService} from the {@link PromotableCandidateOrderAdjustment} consumed by the
     * engine after this adjustment is applied
     * @return whether no future adjustments for this engine iteration be build
     */
    boolean isTotalitarian();

    /**
     * Determines whether this adjustment needs to be validated before or after all other adjustments are applied.
     * False adds this adjustment to the pre-all group and true post-all.
     * @return a boolean representing if this needs to be applied before or after all other adjustments are applied.
     */
    boolean isFinalOffer();
}
