package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * What an offer discounts: single order items, the whole order, or the charge of a fulfillment
 * group. The type code is what the offer tables store in their type column.
 */
public class OfferType extends EnumType<OfferType> {

    /**
     * The constants below give only the tail of their message keys; this is the shared part in
     * front of them.
     */
    @Override
    protected String getPrefix() {
        return "global.type.offer.type.";
    }

    /**
     * The type codes ORDER_ITEM, ORDER and FULFILLMENT_GROUP are the stored values; changing one
     * breaks existing rows.
     */
    public static final OfferType ORDER_ITEM = new OfferType(100, "ORDER_ITEM", "Order Item", "상품 할인", "order.item");
    public static final OfferType ORDER = new OfferType(200, "ORDER", "Order", "주문 할인", "order");
    public static final OfferType FULFILLMENT_GROUP = new OfferType(300, "FULFILLMENT_GROUP", "Fulfillment Group", "배송비 할인", "fulfillment.group");

    public OfferType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
