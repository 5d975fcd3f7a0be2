/*
 * Names how a shipping fee is set: FIXED for one flat fee, PRICE for bands by order amount, and
 * WEIGHT for bands by weight.
 */
package org.dalnovan.core.order.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class FulfillmentOptionType extends EnumType<FulfillmentOptionType> {
    public static final FulfillmentOptionType FIXED = new FulfillmentOptionType(100, "FIXED", "Fixed", "고정 배송비", "global.type.fulfillment.option.band.type.fixed");
    public static final FulfillmentOptionType PRICE = new FulfillmentOptionType(200, "PRICE", "Price", "주문액 별 차등 배송비", "global.type.fulfillment.option.band.type.price");
    public static final FulfillmentOptionType WEIGHT = new FulfillmentOptionType(300, "WEIGHT", "Weight", "무게 별 차등 배송비", "global.type.fulfillment.option.band.type.weight");

    /**
     * Order values here step by 100, not by 10 as in the sibling types.
     */
    public FulfillmentOptionType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
