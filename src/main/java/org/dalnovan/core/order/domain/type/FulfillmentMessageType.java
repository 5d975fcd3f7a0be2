/*
 * Types a fulfillment message as a delivery request, a shipping inquiry, or an answer to an
 * inquiry. FulfillmentMessageDTO stores the chosen constant's type key.
 */
package org.dalnovan.core.order.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class FulfillmentMessageType extends EnumType<FulfillmentMessageType> {

    /**
     * The DELIVERY constant's key is REQUESTED, so lookups and stored keys use REQUESTED, not
     * DELIVERY.
     */
    public static final FulfillmentMessageType DELIVERY = new FulfillmentMessageType(10, "REQUESTED", "Requested Message", "배송 요청 메시지", "global.fulfillment.message.type.requested");

    public static final FulfillmentMessageType INQUIRY = new FulfillmentMessageType(20, "INQUIRY", "Inquiry", "배송 관련 문의", "global.fulfillment.message.type.inquiry");

    public static final FulfillmentMessageType ANSWER = new FulfillmentMessageType(30, "ANSWER", "Answer", "배송 관련 문의에 대한 답변", "global.fulfillment.message.type.answer");

    public FulfillmentMessageType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
