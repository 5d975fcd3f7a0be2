package io.lanrara.core.order.service.type;

/**
 * Ways an order can be translated or split when it is built.
 */
public enum  TranslateOrderEnumType {

    DEFAULT, //기본 주문 작성
    ALWAYS_COMBINED, //픽업 상품이 있는 경우 SelfFulfilled주문과 결합
    PER_FULFILLMENT_LOCATION

}
