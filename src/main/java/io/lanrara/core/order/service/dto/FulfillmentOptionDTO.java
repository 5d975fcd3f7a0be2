package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * 화주가 각각의 제조사(Manufacturer)에 대하여 선택가능한 Fulfillment option 정보 양식
 */
@Getter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
public class FulfillmentOptionDTO implements Serializable {

    /**
     * Lombok makes the all-argument constructor in field order, so reordering these fields changes
     * every call site.
     */
    protected Long fulfillmentOptionId; //활성화된 Option 으로부터 조회
    protected Money estimateAmount;
    protected String name;
    /**
     * equals and hashCode cover every field, including the estimate amount.
     */
    protected FulfillmentType fulfillmentType; //패키징 타입을 알 수 없음에 주의 (HOMESHOPPING or DELIVERY)
    protected String providerName; //물류사업자 이름
    protected String providerCode; //물류사업자 코드
    protected String fulfillmentStatusUrl; //물류배송 진행 사항 확인 url
}
