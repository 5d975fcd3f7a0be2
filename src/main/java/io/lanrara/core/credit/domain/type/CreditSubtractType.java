package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Cause of a SUBTRACT movement on a credit; its type code is stored as the transaction's cause.
 */
public class CreditSubtractType extends EnumType<CreditSubtractType> {

    /**
     * The type strings are the stored cause values, so renaming one leaves existing transactions
     * with a cause that no longer matches any constant.
     */
    public static final CreditSubtractType PURCHASE = new CreditSubtractType(100, "PURCHASE", "Purchase", "사용", "global.type.credit.subtract.type.purchase");
    public static final CreditSubtractType REDEEM = new CreditSubtractType(200, "REDEEM", "Redeem", "전환", "global.type.credit.subtract.type.redeem");
    public static final CreditSubtractType SYNC = new CreditSubtractType(300, "SYNC", "Sync", "동기화", "global.type.credit.subtract.type.sync");

    public CreditSubtractType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
