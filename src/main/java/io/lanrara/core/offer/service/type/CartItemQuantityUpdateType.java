/*
 * Two constants saying whether a cart item quantity is added or updated. They are built from only
 * a code and a friendly name.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

public class CartItemQuantityUpdateType extends EnumType<AssignableOfferMappingType> {
	public static final CartItemQuantityUpdateType ADD = new CartItemQuantityUpdateType("ADD", "Add");
	public static final CartItemQuantityUpdateType UPDATE = new CartItemQuantityUpdateType("UPDATE", "Update");

	public CartItemQuantityUpdateType(String type, String friendly) {
		super(type, friendly);
	}
}
