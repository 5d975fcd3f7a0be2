/*
 * Names three states, checkout, claim request and claimed order, as EnumType constants built from
 * only a type code and a friendly label.
 */
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class TranslatedType extends EnumType<TranslatedType> {
    public static final TranslatedType CHECKOUT = new TranslatedType("CHECKOUT", "Checkout");
    public static final TranslatedType CLAIM_REQUEST = new TranslatedType("CLAIM_REQUEST", "Claim Request");
    public static final TranslatedType CLAIMED_ORDER = new TranslatedType("CLAIMED_ORDER", "Claimed Order");

    public TranslatedType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
