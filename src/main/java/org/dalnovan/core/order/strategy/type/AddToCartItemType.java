package org.dalnovan.core.order.strategy.type;

import io.lanrara.common.enumeration.EnumType;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Cart item types used to pick add or update handling. ADD_* and UPDATE_* share the friendly types
 * "ADD" and "UPDATE", so the friendly type alone cannot tell pickup from non-pickup; compare the
 * type value instead.
 */
public class AddToCartItemType extends EnumType<AddToCartItemType> {
    public static final AddToCartItemType DEFAULT = new AddToCartItemType("DEFAULT", "DEFAULT");
    public static final AddToCartItemType ADD_NON_PICKUP = new AddToCartItemType("ADD_NON_PICKUP", "ADD");
    public static final AddToCartItemType ADD_PICKUP = new AddToCartItemType("ADD_PICKUP", "ADD");
    public static final AddToCartItemType UPDATE_NON_PICKUP = new AddToCartItemType("UPDATE_NON_PICKUP", "UPDATE");
    public static final AddToCartItemType UPDATE_PICKUP = new AddToCartItemType("UPDATE_PICKUP", "UPDATE");

    /**
     * Creates an enum type with both a type value and a friendly type.
     * The friendly type may be shared by several types, e.g. "ADD" or "UPDATE".
     *
     * @param type         type of this enum
     * @param friendlyType friendly type used for display
     */
    public AddToCartItemType(final String type, final String friendlyType) {
        super(type, friendlyType);
    }

    /**
     * Only PHYSICAL_PICKUP maps to ADD_PICKUP; every other fulfillment type gets ADD_NON_PICKUP. A
     * null type throws NullPointerException because equals is called on it.
     */
    public static AddToCartItemType getAddTypeByFulfillmentType(final FulfillmentType type) {
        if (type.equals(FulfillmentType.PHYSICAL_PICKUP)) {
            return ADD_PICKUP;
        } else {
            return ADD_NON_PICKUP;
        }
    }

    /**
     * Same rule as the add lookup: only PHYSICAL_PICKUP gives UPDATE_PICKUP, anything else
     * UPDATE_NON_PICKUP, and null throws.
     */
    public static AddToCartItemType getUpdateTypeByFulfillmentType(final FulfillmentType type) {
        if (type.equals(FulfillmentType.PHYSICAL_PICKUP)) {
            return UPDATE_PICKUP;
        } else {
            return UPDATE_NON_PICKUP;
        }
    }
}
