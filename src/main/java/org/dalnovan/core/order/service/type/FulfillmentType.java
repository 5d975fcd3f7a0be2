/*
 * Defines the fulfillment kinds as EnumType constants, each flagging whether it ships, whether it
 * can be cancelled or returned, and whether it has an explicit location. The eight-argument
 * constructor fixes explicitLocation to false, while the nine-argument one sets it. Of the
 * constants here, PHYSICAL_SHIP, PHYSICAL_PICKUP and BOOKING are built with it true.
 */
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class FulfillmentType extends EnumType<FulfillmentType> {

    /**
     * The only shippable kinds are PHYSICAL_SHIP and PHYSICAL_PICKUP_OR_SHIP; the latter uses the
     * eight-argument constructor, so it has no explicit location even though it allows pickup.
     */
    public final static FulfillmentType PHYSICAL_SHIP = new FulfillmentType(10, "PHYSICAL_SHIP", "Physical Ship", "일반 원격배송(택배, 퀵 등)",
            "global.type.fulfillment.type.shipping", true, true, true, true);
    public final static FulfillmentType PHYSICAL_PICKUP_OR_SHIP = new FulfillmentType(20, "PHYSICAL_PICKUP_OR_SHIP", "Physical Pickup or Ship", "원격 배송과 픽업을 모두 지원하는 상품",
            "global.type.fulfillment.type.shiping_pickup", true, true, true);
    public final static FulfillmentType PHYSICAL_PICKUP = new FulfillmentType(30, "PHYSICAL_PICKUP", "Physical Pickup", "매장 픽업 - 교환권 발행",
            "global.type.fulfillment.type.pickup", false, true, true, true);
    /**
     * BOOKING has an explicit location yet is neither shippable, cancellable nor returnable, the
     * same three false flags that GIFT_CARD and DIGITAL carry.
     */
    public final static FulfillmentType BOOKING = new FulfillmentType(40, "BOOKING", "Booking", "영화 예매, 펜션 예매 등 스케쥴과 관련있는 형태. 단, 전시회 예매 처럼 보통 특정 시각에만 갈 수 있는게 아니라 특정 기간 내 어떤 시각에도 갈 수 있는 경우는 PICKUP 이나 DIGITAL로 이용하면 더 쉽게 처리가 가능하다.",
            "global.type.fulfillment.type.booking", false, false, false, true);
    public final static FulfillmentType GIFT_CARD = new FulfillmentType(50, "GIFT_CARD", "GiftCard", "무기명 적립금 - 기프트카드 발행",
            "global.type.fulfillment.type.giftcard", false, false, false);
    public final static FulfillmentType DIGITAL = new FulfillmentType(60, "DIGITAL", "Digital", "디지털 Asset 스트리밍/다운로드",
            "global.type.fulfillment.type.digital", false, false, false);

    /**
     * 배송이 필요한 상품인지 여부
     */
    private boolean shippable;

    /**
     * 취소가 가능한 상품인지 여부
     */
    private boolean cancellable;

    /**
     * 반품 가능한 상품인지 여부
     */
    private boolean returnable;

    /**
     * Protected rather than private, unlike the other flags, and not final, so a subclass can
     * change it after construction.
     */
    protected boolean explicitLocation;

    public FulfillmentType(int order, String type, String friendlyType, String description, String messageKey, boolean shippable, boolean cancellable, boolean returnable) {
        super(order, type, friendlyType, description, messageKey);
        this.shippable = shippable;
        this.cancellable = cancellable;
        this.returnable = returnable;
        this.explicitLocation = false;
    }

    public FulfillmentType(int order, String type, String friendlyType, String description, String messageKey, boolean shippable, boolean cancellable, boolean returnable, boolean explicitLocation) {
        super(order, type, friendlyType, description, messageKey);
        this.shippable = shippable;
        this.cancellable = cancellable;
        this.returnable = returnable;
        this.explicitLocation = explicitLocation;
    }

    public boolean isShippable() {
        return shippable;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public boolean isReturnable() {
        return returnable;
    }

    public boolean isExplicitLocation() {
        return explicitLocation;
    }
}
