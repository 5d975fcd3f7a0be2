package io.lanrara.core.order.domain;

import io.lanrara.core.order.service.type.ExchangeOrderStatusType;

import org.apache.commons.lang3.StringUtils;

/**
 * Order created from an exchange claim; it links back to that claim and tracks its own exchange
 * status.
 */
public interface ExchangeOrder extends PlacedOrder {

    /**
     * Separator between a payment's base reference number and the exchange order ID.
     */
    String PAYMENT_REFERENCE_NUMBER_SPLIT_CODE = "||||EX:";

    ClaimReturn getClaimReturn();
    void setClaimReturn(ClaimReturn claim);

    ExchangeOrderStatusType getExchangeOrderStatusType();
    void setExchangeOrderStatusType(ExchangeOrderStatusType type);

    /**
     * 교환 주문 자체를 할인 대상으로 지정할 수 있을지 여부. 항상 false
     */
    @Override
    default Boolean getDiscountable() {
        // Exchange orders can never be made a discount target.
        return false;
    }

    /**
     * 교환 주문 전용 Payment Reference number 를 생성. 무조건 {교환 주문 ID}가 붙도록 한다.
     */
    default String createUniqueReferenceNumberUsingExchangeOrder(String referenceNumber) {
        // The suffix is removed first, so calling this again does not stack suffixes; e.g.
        // "R1||||EX:7" with ID 7 stays "R1||||EX:7".
        referenceNumber = getUniqueReferenceNumber(referenceNumber);
        return referenceNumber + PAYMENT_REFERENCE_NUMBER_SPLIT_CODE + getId();
    }

    /**
     * 구분자 뒤에 붙은 교환 주문 ID 를 제거한 원래 참조 번호를 반환한다.
     */
    default String getUniqueReferenceNumber(String referenceNumber) {
        // Cuts at the last separator, so "R1||||EX:7" gives "R1"; input without a separator, or
        // null, comes back unchanged.
        if (StringUtils.contains(referenceNumber, PAYMENT_REFERENCE_NUMBER_SPLIT_CODE)) {
            referenceNumber = StringUtils.substringBeforeLast(referenceNumber, PAYMENT_REFERENCE_NUMBER_SPLIT_CODE);
        }
        return referenceNumber;
    }
}
