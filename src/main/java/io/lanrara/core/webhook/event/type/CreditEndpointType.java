/*
 * Defines deposit and subtraction constants for credit transactions. Unlike the other endpoint
 * types alongside it, the constructor takes the field groups as varargs, so each constant names
 * its own. Each gets its add or subtract group followed by the customer group, while the
 * credit-transaction domain class name stays fixed.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

public class CreditEndpointType extends WebhookEndpointType {

    public final static CreditEndpointType CREDIT_DEPOSITED = new CreditEndpointType(
            20020,
            "CREDIT_DEPOSITED",
            "Credit Deposited",
            "적립금이 적립되었을 때",
            "global.type.webhook.endpoint.type.credit.deposited",
            "CREDIT_ADD_FIELDS",
            "CUSTOMER_FIELDS"
    );

    public final static CreditEndpointType CREDIT_SUBTRACTED = new CreditEndpointType(
            20030,
            "CREDIT_SUBTRACTED",
            "Credit subtracted",
            "적립금이 차감되었을 때",
            "global.type.webhook.endpoint.type.credit.subtracted",
            "CREDIT_SUBTRACT_FIELDS",
            "CUSTOMER_FIELDS"
    );

    public CreditEndpointType(int order, String type, String friendlyType, String description, String messageKey, String... fields) {
        super(order, type, friendlyType, description, messageKey, "io.lanrara.core.credit.domain.CreditTransactionImpl", fields);
    }
}
