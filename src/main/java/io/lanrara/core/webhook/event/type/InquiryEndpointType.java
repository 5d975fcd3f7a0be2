/*
 * Defines open, reply and close constants for customer inquiries with order values 100, 200 and
 * 300. The domain class name is read from the imported inquiry class, and only the customer field
 * group is attached.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;
import io.lanrara.crm.inquiry.domain.InquiryImpl;

public class InquiryEndpointType extends WebhookEndpointType {

    public final static InquiryEndpointType INQUIRY_OPEN = new InquiryEndpointType(
            100,
            "INQUIRY_OPEN",
            "Open",
            "[고객문의] 문의 신규 등록",
            "open"
    );

    public final static InquiryEndpointType INQUIRY_REPLY = new InquiryEndpointType(
            200,
            "INQUIRY_REPLY",
            "Reply",
            "[고객문의] 문의 답변 작성",
            "reply"
    );

    public final static InquiryEndpointType INQUIRY_CLOSE = new InquiryEndpointType(
            300,
            "INQUIRY_CLOSE",
            "Close",
            "[고객문의] 문의 종료",
            "close"
    );

    /**
     * Returns a fixed prefix ending in a dot; this type's message keys are bare words such as
     * open, not the full dotted keys the sibling types pass.
     */
    protected String getPrefix() {
        return "global.type.inquiry.endpoint.type.inquiry.";
    }

    public InquiryEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey, InquiryImpl.class.getName(), new String[]{"CUSTOMER_FIELDS"});
    }
}
