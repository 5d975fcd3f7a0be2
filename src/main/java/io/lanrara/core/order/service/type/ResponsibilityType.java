/*
 * Says who bears a claim's fault (buyer, seller or undetermined) and carries a buyerFault flag.
 * initialResponsibilityType picks the starting value from a ClaimType.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 클레임 책임
 */
public class ResponsibilityType extends EnumType<ResponsibilityType> {

    /** 구매자 과실 */
    public static final ResponsibilityType BUYER = new ResponsibilityType(10, "BUYER", "Buyer", "고객 귀책", "global.type.responsibility.type.buyer", true);

    /** 판매자 과실 */
    public static final ResponsibilityType SELLER = new ResponsibilityType(20, "SELLER", "Seller", "판매자 귀책", "global.type.responsibility.type.seller", false);

    /** 모호 */
    public static final ResponsibilityType AMBIGUITY = new ResponsibilityType(30, "AMBIGUITY", "Ambiguity", "알 수 없음(상품 수령 후 판별 필요)", "global.type.responsibility.type.ambiguity", true);

    /**
     * True for BUYER and AMBIGUITY, false only for SELLER, so isBuyerFault reports true while
     * responsibility is still undetermined.
     */
    protected boolean buyerFault;

    /**
     * key and value fill EnumType's type and friendlyType positions.
     */
    public ResponsibilityType(int order, String key, String value, String description, String messageKey, boolean buyerFault) {
        super(order, key, value, description, messageKey);
        this.buyerFault = buyerFault;
    }

    public boolean isBuyerFault() {
        return this.buyerFault;
    }

    /**
     * CANCEL yields BUYER. RETURN or any other claim type yields AMBIGUITY. A null claimType
     * throws NullPointerException, because equals is called on it.
     */
    public static ResponsibilityType initialResponsibilityType(ClaimType claimType) {
        if(claimType.equals(ClaimType.CANCEL)) {
            return BUYER;
        }

        return AMBIGUITY;
    }
}
