package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Claim kinds (cancel, return); each carries the ItemType under which its claimed items are
 * recorded.
 */
public class ClaimType extends EnumType<ClaimType> {

    public static final ClaimType CANCEL = new ClaimType(10, "CANCEL", "Cancel", "취소", "global.type.claim.order.type.cancel", ItemType.CLAIM_CANCEL);
    public static final ClaimType RETURN = new ClaimType(20, "RETURN", "Return", "반품", "global.type.claim.order.type.return", ItemType.CLAIM_RETURN);

    private ItemType itemType;

    /**
     * 생성자
     * @param order 순서
     * @param type 타입
     * @param friendlyType 친절한 타입명
     * @param description 설명
     * @param messageKey 메시지 키값
     * @param itemType {@link ItemType}
     */
    public ClaimType(int order, String type, String friendlyType, String description, String messageKey, ItemType itemType) {
        super(order, type, friendlyType, description, messageKey);
        // Stored as given; ClaimType never checks it for null.
        this.itemType = itemType;
    }

    public ItemType getItemType() {
        return itemType;
    }
}
