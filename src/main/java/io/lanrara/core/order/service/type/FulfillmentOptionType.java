/*
 * Three shipping-fee bases held as EnumType constants: a fixed fee, a fee banded by order amount
 * and a fee banded by weight.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class FulfillmentOptionType extends EnumType<FulfillmentOptionType> {

    /**
     * Order values 100, 200 and 300 leave gaps between the constants. Each message key sits under
     * global.type.fulfillment.option.band.type.
     */
    public static final FulfillmentOptionType FIXED = new FulfillmentOptionType(100, "FIXED", "Fixed", "고정 배송비", "global.type.fulfillment.option.band.type.fixed");
    public static final FulfillmentOptionType PRICE = new FulfillmentOptionType(200, "PRICE", "Price", "주문액 별 차등 배송비", "global.type.fulfillment.option.band.type.price");
    public static final FulfillmentOptionType WEIGHT = new FulfillmentOptionType(300, "WEIGHT", "Weight", "무게 별 차등 배송비", "global.type.fulfillment.option.band.type.weight");

    /**
     * 생성자
     * @param order 순서
     * @param type 타입
     * @param friendlyType 친절한 타입명
     * @param description 설명
     */
    public FulfillmentOptionType(int order, String type, String friendlyType, String description, String messageKey) {
        // All five arguments, including messageKey, are handed straight to EnumType with nothing
        // stored locally.
        super(order, type, friendlyType, description, messageKey);
    }

}
