package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How the value of an offer is read: a percentage taken off the price, a fixed amount taken off
 * the price, or a fixed price that replaces it.
 */
public class OfferDiscountType extends EnumType<OfferDiscountType> {

    /**
     * The constants below give only the tail of their message keys; this is the shared part in
     * front of them.
     */
    @Override
    protected String getPrefix() {
        return "global.type.offer.discount.type.";
    }

    /**
     * Order values rise in steps of 100, in the sequence percent, amount, fixed price.
     */
    public static final OfferDiscountType PERCENT_OFF = new OfferDiscountType(100, "PERCENT_OFF", "Percent Off", "정률 할인", "percent.off");
    public static final OfferDiscountType AMOUNT_OFF = new OfferDiscountType(200, "AMOUNT_OFF", "Amount Off", "정액 할인", "amount.off");
    public static final OfferDiscountType FIX_PRICE = new OfferDiscountType(300, "FIX_PRICE", "Fixed Price", "고정 가격", "fix.price");

    public OfferDiscountType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
