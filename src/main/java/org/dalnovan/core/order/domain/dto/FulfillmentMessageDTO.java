/*
 * Carries a fulfillment message's type key, title and text as plain strings. It is filled either
 * by copying from a FulfillmentMessage or by chaining the with-methods, each of which returns the
 * same instance.
 */
package org.dalnovan.core.order.domain.dto;

import java.io.Serializable;

import org.dalnovan.core.order.domain.FulfillmentMessage;

public class FulfillmentMessageDTO implements Serializable {

    private String fulfillmentMessageType;

    public FulfillmentMessageDTO withFulfillmentMessageType(String fulfillmentMessageType) {
        this.fulfillmentMessageType = fulfillmentMessageType;
        return this;
    }

    private String title;

    public FulfillmentMessageDTO withTitle(String title) {
        this.title = title;
        return this;
    }

    private String message;

    public FulfillmentMessageDTO withMessage(String message) {
        this.message = message;
        return this;
    }

    public FulfillmentMessageDTO(FulfillmentMessage fulfillmentMessage) {
        // A null message type becomes a null string here. A null fulfillmentMessage throws
        // NullPointerException.
        withFulfillmentMessageType(fulfillmentMessage.getFulfillmentMessageType() != null ? fulfillmentMessage.getFulfillmentMessageType().getType() : null)
                .withTitle(fulfillmentMessage.getTitle())
                .withMessage(fulfillmentMessage.getMessage());
    }

    public String getFulfillmentMessageType() {
        return fulfillmentMessageType;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Leaves all three fields null until the with-methods set them.
     */
    public FulfillmentMessageDTO() {
    }
}
