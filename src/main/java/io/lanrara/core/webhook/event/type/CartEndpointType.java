/*
 * Declares three shared constants for cart-item events: an item added, an item's quantity changed
 * and an item removed. Each is built once through the single constructor, which fixes the domain
 * class name and the field-group list. Callers supply only the order value, type code, English
 * label, Korean description and message key.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

public class CartEndpointType extends WebhookEndpointType {

    public final static CartEndpointType CART_ITEM_ADDED = new CartEndpointType(
            40010,
            "CART_ITEM_ADDED",
            "CartItem added",
            "장바구니에 상품이 새로 추가 되었을 때",
            "global.type.webhook.endpoint.type.cart.item.added"
    );

    public final static CartEndpointType CART_ITEM_UPDATED = new CartEndpointType(
            40020,
            "CART_ITEM_UPDATED",
            "CartItem updated",
            "장바구니의 상품 수량이 변경 되었을 때",
            "global.type.webhook.endpoint.type.cart.item.updated"
    );

    public final static CartEndpointType CART_ITEM_REMOVED = new CartEndpointType(
            40030,
            "CART_ITEM_REMOVED",
            "CartItem removed",
            "장바구니의 상품이 제거되었을 때",
            "global.type.webhook.endpoint.type.cart.item.removed"
    );

    public CartEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        // Every cart constant gets the same two field groups, order-item fields and customer
        // fields, in a new array created for each instance.
        super(order, type, friendlyType, description, messageKey, "org.dalnovan.core.order.domain.OrderItemImpl", new String[] {"ORDER_ITEM_FIELDS", "CUSTOMER_FIELDS"});
    }
}
