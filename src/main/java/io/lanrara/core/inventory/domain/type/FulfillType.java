/*
 * Defines two fulfillment outcome constants, fulfilled and cancelled, each with a type code and a
 * friendly code.
 */
package io.lanrara.core.inventory.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class FulfillType extends EnumType<FulfillType> {

    public static final FulfillType FULFILLED = new FulfillType("FULFILLED", "ORDERITEM_FULFILLED");
    public static final FulfillType CANCELLED = new FulfillType("CANCELLED", "ORDERITEM_CANCELLED");

    /**
     * Public, so code outside this class can create more values.
     */
    public FulfillType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
