/*
 * Defines constants for a wishlist item being added or removed. The constructor fixes the same
 * order-item domain class name the cart type uses, but attaches wishlist and customer field groups
 * instead of order-item ones.
 */
package io.lanrara.core.webhook.event.type;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

public class WishlistEndpointType extends WebhookEndpointType {

    public final static WishlistEndpointType WISHLIST_ITEM_ADDED = new WishlistEndpointType(
            50010,
            "WISHLIST_ITEM_ADDED",
            "Wishlist item added",
            "위시리스트에 상품을 추가했을 때",
            "global.type.webhook.endpoint.type.wishlist.item.added"
    );

    /**
     * Removal follows addition at 50020, the second of the two order values in this type.
     */
    public final static WishlistEndpointType WISHLIST_ITEM_REMOVED = new WishlistEndpointType(
            50020,
            "WISHLIST_ITEM_REMOVED",
            "Wishlist item removed",
            "위시리스트의 상품을 제거했을 때",
            "global.type.webhook.endpoint.type.wishlist.item.removed"
    );

    public WishlistEndpointType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey, "org.dalnovan.core.order.domain.OrderItemImpl", new String[] {"WISHLIST_FIELDS", "CUSTOMER_FIELDS"});
    }
}
