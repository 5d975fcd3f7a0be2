/*
 * Names who bears fault for a claim: the buyer, the seller, or undecided until the returned goods
 * are received and checked.
 */
package org.dalnovan.core.order.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class ResponsibilityType extends EnumType<ResponsibilityType> {

    public static final ResponsibilityType BUYER = new ResponsibilityType(10, "BUYER", "Buyer", "고객 귀책", "global.type.responsibility.type.buyer");

    public static final ResponsibilityType SELLER = new ResponsibilityType(20, "SELLER", "Seller", "판매자 귀책", "global.type.responsibility.type.seller");

    public static final ResponsibilityType AMBIGUITY = new ResponsibilityType(30, "AMBIGUITY", "Ambiguity", "알 수 없음(상품 수령 후 판별 필요)", "global.type.responsibility.type.ambiguity");

    public ResponsibilityType(int order, String key, String value, String description, String messageKey) {
        super(order, key, value, description, messageKey);
    }

    /**
     * A CANCEL claim starts as BUYER; RETURN, EXCHANGE or any other value starts as AMBIGUITY. A
     * null claimType throws NullPointerException.
     */
    public static ResponsibilityType initialResponsibilityType(ClaimType claimType) {
        if (claimType.equals(ClaimType.CANCEL)) {
            return BUYER;
        }
        return AMBIGUITY;
    }
}
