/*
 * Records what one fulfillment-group offer takes off a group's charge: the group, the offer, the
 * reason and the amount. init sets the group, offer and reason together, and the value is set on
 * its own. clone and toString build on these same fields.
 */
package org.dalnovan.core.offer.domain;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroup;

/**
 * A fulfillment-group adjustment: what a fulfillment-group offer takes off the group's charge. Like the order's other
 * pricing results it is worked out again by every pricing run and held in memory only.
 */
public class FulfillmentGroupAdjustmentImpl implements FulfillmentGroupAdjustment {

    /**
     * Fixed so that serialized adjustments stay readable while the class keeps a compatible shape.
     */
    private static final long serialVersionUID = 1L;

    protected Long id;
    protected FulfillmentGroup fulfillmentGroup;
    protected Offer offer;
    protected String reason;
    /**
     * Starts at zero, so an adjustment whose value was never set reads as zero, not null.
     */
    protected Money value = Money.ZERO;

    @Override
    public void init(FulfillmentGroup fulfillmentGroup, Offer offer, String reason) {
        // init leaves value and id untouched; callers set the amount with setValue afterwards.
        this.fulfillmentGroup = fulfillmentGroup;
        this.offer = offer;
        this.reason = reason;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public FulfillmentGroup getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    @Override
    public void setFulfillmentGroup(final FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public void setReason(final String reason) {
        this.reason = reason;
    }

    @Override
    public Money getValue() {
        return value;
    }

    @Override
    public void setValue(final Money value) {
        this.value = value;
    }

    @Override
    public FulfillmentGroupAdjustmentImpl clone() {
        // The copy gets its fields through init and setValue, and its id stays null.
        FulfillmentGroupAdjustmentImpl cloned = new FulfillmentGroupAdjustmentImpl();
        cloned.init(fulfillmentGroup, offer, reason);
        // The value object is shared with the original, not copied.
        cloned.setValue(value);
        return cloned;
    }

    @Override
    public String toString() {
        // Shows only the offer's id, or null when there is no offer, so the whole offer is not
        // printed.
        return "FulfillmentGroupAdjustmentImpl{offer=" + (offer == null ? null : offer.getId()) + ", value=" + value + ", reason=" + reason + "}";
    }
}
