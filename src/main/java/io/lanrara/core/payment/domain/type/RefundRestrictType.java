/*
 * Refund restriction modes NEVER, REFUND_ACCOUNT and RESTRICT_PARTIAL, each only a key and a
 * friendly label held by EnumType; the class adds no behaviour of its own.
 */
package io.lanrara.core.payment.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class RefundRestrictType extends EnumType<RefundRestrictType> {

    public static final RefundRestrictType NEVER = new RefundRestrictType("NEVER", "Never");
    public static final RefundRestrictType REFUND_ACCOUNT = new RefundRestrictType("REFUND_ACCOUNT", "Refund Accountable");
    public static final RefundRestrictType RESTRICT_PARTIAL = new RefundRestrictType("RESTRICT_PARTIAL", "Restrict Partial Claim Only");

    public RefundRestrictType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
