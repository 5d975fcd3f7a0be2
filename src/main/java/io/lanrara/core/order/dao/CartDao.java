package io.lanrara.core.order.dao;

/**
 * Version codes let callers detect whether a cart or one of its fulfillment groups changed between
 * two reads, without comparing whole entity graphs.
 */
public interface CartDao {

    /**
     * 지정된 계산된 주문의 Version hash code를 생성합니다.<br>
     * 이 hash code는 주문항목과 배송정보 등 주문 요청 생성하는데 필요한 정보의 변경 여부를 판단하는데 사용됩니다.
     * 만약 해당 주문의 정보 중 하나라도 변경되면, Version hash code 가 변경됩니다.
     *
     * @param orderId 계산된 주문 아이디
     * @return hash code 문자열
     */
    String getCartVersionCode(Long orderId);

    /**
     * 지정된 주문의 배송비 그룹(fulfillment group)의 Version hash code를 생성합니다.
     * 이 hash code는 배송비 그룹의 변경 여부를 판단하는데 사용됩니다.
     *
     * @param fgId 배송비 그룹 아이디
     * @return hash code 문자열
     */
    String getCartFulfillmentGroupVersionCode(Long fgId);

}
