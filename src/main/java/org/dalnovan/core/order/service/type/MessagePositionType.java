/*
 * Defines two EnumType constants for message positions, CART and PRODUCT_OPTION, each with the
 * same string as type and friendly name.
 */
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class MessagePositionType extends EnumType<MessagePositionType> {

    /**
     * Both are built through the two-argument constructor, so neither gets an order value,
     * description or message key.
     */
    public static final MessagePositionType CART = new MessagePositionType("CART", "CART");
    public static final MessagePositionType PRODUCT_OPTION = new MessagePositionType("PRODUCT_OPTION", "PRODUCT_OPTION");

    public MessagePositionType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    public MessagePositionType(int order, String type, String friendlyType) {
        super(order, type, friendlyType);
    }

    public MessagePositionType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
