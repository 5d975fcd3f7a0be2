/*
 * Lists three refund restriction kinds as EnumType constants, each holding only a type key and a
 * display name.
 */
package org.dalnovan.core.payment.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * {@link RefundRestrictType}
 *
 * 환불 제한조건 타입
 *
 */
public class RefundRestrictType extends EnumType<RefundRestrictType> {

    public final static RefundRestrictType NEVER = new RefundRestrictType("NEVER", "Never");
    public final static RefundRestrictType REFUND_ACCOUNT = new RefundRestrictType("REFUND_ACCOUNT" , "Refund Accountable");
    public final static RefundRestrictType RESTRICT_PARTIAL = new RefundRestrictType("RESTRICT_PARTIAL" , "Restrict Partial Claim Only");


    /**
     * Public, so kinds beyond the three constants here can be created elsewhere.
     */
    public RefundRestrictType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
