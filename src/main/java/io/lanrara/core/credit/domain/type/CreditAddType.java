/*
 * Lists the causes that can add to a credit. A transaction stores one of these type codes as its
 * cause.
 */
package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Cause of an ADD movement on a credit; its type code is stored as the transaction's cause.
 */
public class CreditAddType extends EnumType<CreditAddType> {

    /**
     * Orders are spaced 100 apart, so a new cause can be inserted between two existing ones.
     */
    public static final CreditAddType VOUCHER = new CreditAddType(100, "VOUCHER", "Voucher", "적립", "global.type.credit.add.type.voucher");
    public static final CreditAddType REFUND = new CreditAddType(200, "REFUND", "Refund", "환불", "global.type.credit.add.type.refund");
    /**
     * REDEEM and SYNC use the same type codes as CreditSubtractType, so a cause must be read
     * together with the process type.
     */
    public static final CreditAddType REDEEM = new CreditAddType(300, "REDEEM", "Redeem", "전환", "global.type.credit.add.type.redeem");
    public static final CreditAddType SYNC = new CreditAddType(400, "SYNC", "Sync", "동기화", "global.type.credit.add.type.sync");

    public CreditAddType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
