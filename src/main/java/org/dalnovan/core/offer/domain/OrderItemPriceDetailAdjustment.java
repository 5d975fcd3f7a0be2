package org.dalnovan.core.offer.domain;

import org.dalnovan.core.order.domain.OrderItemPriceDetail;

/**
 * An adjustment made to one price detail of an order item, that is to a number of units of the
 * item that are priced alike. The value is the amount taken off one unit.
 */
public interface OrderItemPriceDetailAdjustment extends Adjustment {

    OrderItemPriceDetail getOrderItemPriceDetail();

    void setOrderItemPriceDetail(OrderItemPriceDetail orderItemPriceDetail);

    void setOffer(Offer offer);

    /**
     * A copy of the offer's name taken by init, so it can differ from the offer's current name.
     */
    String getOfferName();

    void setOfferName(String offerName);

    /**
     * Also sets the offer name from the offer, or null when there is no offer.
     */
    void init(OrderItemPriceDetail orderItemPriceDetail, Offer offer, String reason);

    OrderItemPriceDetailAdjustment clone();
}
