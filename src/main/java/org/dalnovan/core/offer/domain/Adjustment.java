package org.dalnovan.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * What an applied offer takes off a price: the offer, the amount and the reason shown for it.
 * The order, the fulfillment group and the price details of an order item each carry their own
 * kind of adjustment.
 */
public interface Adjustment extends Serializable, Cloneable {

    Long getId();

    void setId(Long id);

    /**
     * There is no setter here. Each adjustment kind sets its offer itself, as
     * FulfillmentGroupAdjustmentImpl does in init.
     */
    Offer getOffer();

    String getReason();

    void setReason(String reason);

    /**
     * The amount taken off, as a positive value.
     */
    Money getValue();

    void setValue(Money value);
}
