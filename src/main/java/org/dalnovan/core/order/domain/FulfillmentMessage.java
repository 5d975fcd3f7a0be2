package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.core.order.domain.type.FulfillmentMessageType;

/**
 * Message attached to a fulfillment group, with a type, title and body.
 */
public interface FulfillmentMessage extends EssentialEntity {
    FulfillmentGroup getFulfillmentGroup();

    /**
     * 이 배송메시지가 생성된 배송묶음을 저장한다.
     *
     * @param fulfillmentGroup 배송묶음
     */
    void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    /**
     * 배송메시지의 타입을 반환한다.
     *
     * @return 배송메시지 타입
     */
    FulfillmentMessageType getFulfillmentMessageType();

    /**
     * 이 배송메시지의 타입을 설정한다.
     *
     * @param fulfillmentMessageType 배송메시지 타입
     */
    void setFulfillmentMessageType(FulfillmentMessageType fulfillmentMessageType);

    /**
     * Title of the message, stored separately from the message body.
     */
    String getTitle();

    void setTitle(String title);

    /**
     * 배송메시지의 내용을 반환한다.
     *
     * @return 배송메시지 내용
     */
    String getMessage();

    /**
     * 배송메시지 내용을 저장한다.
     *
     * @param message 배송메시지 내용
     */
    void setMessage(String message);
}
