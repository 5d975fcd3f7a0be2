package org.dalnovan.core.offer.service.discount.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.common.money.Money;

/**
 * An item offer considered for the items of an order: the items it targets and what it would
 * save on them.
 */
public interface PromotableCandidateItemOffer extends Serializable, OfferHolder, PromotionRounding {

    PromotableOrder getPromotableOrder();

    List<PromotableOrderItem> getTargetItems();

    void addTargetItem(PromotableOrderItem item);

    /**
     * The caller sets this; it is not worked out from the target items.
     */
    Money getPotentialSavings();

    void setPotentialSavings(Money potentialSavings);
}
