package io.lanrara.common.notification.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The events that have a reserved notification template: the message sent to the customer (or
 * another target) when the event happens. The type codes are those of the webhook endpoint types
 * of the same events, so that a template is found from an endpoint type's code. Each template has
 * an alias; the alias of the message sent through a channel is the channel's code in lower case,
 * '_' and the template's alias (e.g. "email_orderSubmitted").
 */
public class NotificationTemplateType extends EnumType<NotificationTemplateType> {

    private static final long serialVersionUID = 1L;

    /**
     * The second argument must stay equal to the code of the webhook endpoint type of the same
     * event. The last argument is the alias that template aliases are built from.
     */
    public static final NotificationTemplateType ORDER_SUBMITTED = new NotificationTemplateType(100, "ORDER_SUBMITTED", "Order Submitted", "주문 완료", "order.submitted", "orderSubmitted");
    public static final NotificationTemplateType FULFILLMENT_FULFILLED = new NotificationTemplateType(200, "FULFILLMENT_FULFILLED", "Fulfillment Fulfilled", "배송 시작", "fulfillment.fulfilled", "fulfillmentFulfilled");
    public static final NotificationTemplateType FULFILLMENT_COMPLETED = new NotificationTemplateType(300, "FULFILLMENT_COMPLETED", "Fulfillment Completed", "구매 확정", "fulfillment.completed", "fulfillmentCompleted");
    public static final NotificationTemplateType CLAIM_CANCELLED = new NotificationTemplateType(400, "CLAIM_CANCELLED", "Claim Cancelled", "주문 취소", "claim.cancelled", "claimCancelled");
    public static final NotificationTemplateType CLAIM_RETURN_REQUESTED = new NotificationTemplateType(500, "CLAIM_RETURN_REQUESTED", "Claim Return Requested", "반품/교환 신청", "claim.return.requested", "claimReturnRequested");
    public static final NotificationTemplateType CLAIM_RETURN_SUBMITTED = new NotificationTemplateType(600, "CLAIM_RETURN_SUBMITTED", "Claim Return Submitted", "반품/교환 완료", "claim.return.submitted", "claimReturnSubmitted");
    public static final NotificationTemplateType INQUIRY_OPEN = new NotificationTemplateType(700, "INQUIRY_OPEN", "Inquiry Open", "문의 등록", "inquiry.open", "inquiryOpen");
    public static final NotificationTemplateType INQUIRY_REPLY = new NotificationTemplateType(800, "INQUIRY_REPLY", "Inquiry Reply", "문의 답변", "inquiry.reply", "inquiryReply");
    public static final NotificationTemplateType INQUIRY_CLOSE = new NotificationTemplateType(900, "INQUIRY_CLOSE", "Inquiry Close", "문의 종료", "inquiry.close", "inquiryClose");
    public static final NotificationTemplateType CUSTOMER_LOGGED_IN = new NotificationTemplateType(1000, "CUSTOMER_LOGGED_IN", "Customer Logged In", "로그인", "customer.logged.in", "customerLoggedIn");

    protected final String alias;

    public NotificationTemplateType(int order, String type, String friendlyType, String description, String messageKey, String alias) {
        super(order, type, friendlyType, description, messageKey);
        this.alias = alias;
    }

    @Override
    protected String getPrefix() {
        return "global.type.notification.template.type.";
    }

    /**
     * The alias of the template.
     */
    public String getAlias() {
        // The bare alias, without a channel prefix; see getTemplateAlias.
        return alias;
    }

    /**
     * The alias of the template of the message sent through the given channel.
     */
    public String getTemplateAlias(NotificationType notificationType) {
        // Example: EMAIL with ORDER_SUBMITTED gives "email_orderSubmitted". A null channel throws
        // NullPointerException.
        return notificationType.getType().toLowerCase() + "_" + alias;
    }

    /**
     * The endpoint type of the message sent through the given channel: the template's code, '_'
     * and the channel's code (e.g. "ORDER_SUBMITTED_EMAIL").
     */
    public String getEndpointType(NotificationType notificationType) {
        // The case of both codes is kept, unlike in getTemplateAlias. Example: ORDER_SUBMITTED
        // with SMS gives "ORDER_SUBMITTED_SMS".
        return getType() + "_" + notificationType.getType();
    }
}
