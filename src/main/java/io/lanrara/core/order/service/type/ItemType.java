/*
 * Four item kinds: a plain order item and cancel, return and exchange claim items. ClaimType links
 * CANCEL and RETURN to CLAIM_CANCEL and CLAIM_RETURN.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ItemType extends EnumType<ItemType> {

    public static final ItemType ORDER_ITEM = new ItemType("ORDER_ITEM", "주문 상품", "global.type.item.type.order.item");
    public static final ItemType CLAIM_CANCEL = new ItemType("CLAIM_CANCEL", "취소 상품", "global.type.item.type.claim.cancel");
    public static final ItemType CLAIM_RETURN = new ItemType("CLAIM_RETURN", "반품 상품", "global.type.item.type.claim.return");
    public static final ItemType CLAIM_EXCHANGE = new ItemType("CLAIM_EXCHANGE", "교환 상품", "global.type.item.type.claim.exchange");

    /**
     * 생성자
     *
     * @param type        타입
     * @param description 설명
     * @param messageKey  메시지 키값
     */
    public ItemType(String type, String description, String messageKey) {
        // Every ItemType gets order 100 and reuses its code as friendlyType, so the order value
        // does not rank these kinds.
        super(100, type, type, description, messageKey);
    }
}
