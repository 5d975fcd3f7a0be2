/*
 * Names the sources a checkout can be started from: the whole cart, a selection from the cart, or
 * a product detail page.
 */
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class CheckoutCreateType extends EnumType<CheckoutCreateType> {
    public static  final CheckoutCreateType CART = new CheckoutCreateType("CART", "from Cart");
    public static  final CheckoutCreateType CART_SELECTIVE = new CheckoutCreateType("CART_SELECTIVE", "from Cart, selective");
    public static  final CheckoutCreateType PDP = new CheckoutCreateType("PDP", "Product Detailed Page");

    /**
     * Only a type code and a friendly label reach the superclass.
     */
    public CheckoutCreateType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
