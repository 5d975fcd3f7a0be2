package org.dalnovan.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroup;

/**
 * A fulfillment-group offer being considered for one fulfillment group, with the charge the group
 * would have with it.
 */
public interface CandidateFulfillmentGroupOffer extends Serializable {

    Long getId();

    void setId(Long id);

    FulfillmentGroup getFulfillmentGroup();

    void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    Offer getOffer();

    void setOffer(Offer offer);

    Money getDiscountedPrice();

    void setDiscountedPrice(Money discountedPrice);

    /**
     * This is the offer's priority. The implementation returns 0 when no offer is set.
     */
    int getPriority();

    /**
     * Copies every field except the id.
     */
    CandidateFulfillmentGroupOffer clone();
}
