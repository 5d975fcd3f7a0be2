/*
 * Names where a checkout is started from: the whole cart, a selected subset of cart items, or a
 * product detail page. Each source is a constant of an EnumType-based enumeration.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class CheckoutCreateType extends EnumType<CheckoutCreateType> {
    public static final CheckoutCreateType CART = new CheckoutCreateType("CART","from Cart");
    public static final CheckoutCreateType CART_SELECTIVE = new CheckoutCreateType("CART_SELECTIVE","from Cart, selective");
    public static final CheckoutCreateType PDP = new CheckoutCreateType("PDP","Product Detailed Page");

    /**
     * Uses the two-argument superclass constructor, so no order, description or message key is
     * supplied for these constants.
     */
    public CheckoutCreateType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
