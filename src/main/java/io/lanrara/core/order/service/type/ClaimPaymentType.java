/*
 * Classifies the money side of a claim as a refund or an additional charge. Each is an EnumType
 * constant with a flag exposed through isRefund.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ClaimPaymentType extends EnumType<ClaimPaymentType> {
    public static final ClaimPaymentType REFUNDED = new ClaimPaymentType("REFUNDED","Refunded","환불"
            ,"global.type.claim.payment.type.refunded",true);
    public static final ClaimPaymentType CHARGED = new ClaimPaymentType("CHARGED","Charged","추가결제"
            ,"global.type.claim.payment.type.charged",false);
    /**
     * Package-private and set only in the constructor. It is true for REFUNDED and false for
     * CHARGED.
     */
    boolean refund;
    public ClaimPaymentType(String type, String friendlyType, String description, String messageKey, boolean refund) {
        super(100,type, friendlyType, description, messageKey);
        this.refund=refund;
    }

    /**
     * Lets callers choose between refund and charge handling without comparing constants directly.
     */
    public boolean isRefund() {
        return refund;
    }


}
