package io.lanrara.core.order.service.type;

/**
 * Picks which recalculated offer kind a return applies to.
 */
public enum ClaimOfferType {
    /**
     * 반품 처리시 재계산된 자동 오퍼의 적용 대상
     */
    AUTOMATIC_OFFER,

    /**
     * 반품 처리시 재계산된 고객오퍼의 적용 대상
     */
    CUSTOMER_OFFER,

    /**
     * 반품 처리시 재계산된 오퍼코드의 적용 대상
     */
    OFFER_CODE,
}
