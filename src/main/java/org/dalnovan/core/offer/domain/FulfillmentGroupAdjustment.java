/*
 * Adjustment tied to a fulfillment group, set up through init with the group, the applied offer
 * and a reason, with setters for offer, value and group and a typed clone.
 */
package org.dalnovan.core.offer.domain;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroup;

public interface FulfillmentGroupAdjustment extends Adjustment {

    FulfillmentGroup getFulfillmentGroup();

    void init(FulfillmentGroup fulfillmentGroup, Offer offer, String adjustmentReason);

    void setOffer(Offer offer);

    @Override
    void setValue(Money value);

    void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    FulfillmentGroupAdjustment clone();

}
