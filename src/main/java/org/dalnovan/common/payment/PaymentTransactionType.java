/*
 * Declares the payment transaction kinds as EnumType constants. Each carries a type code, a
 * friendly name and a flag for whether a refund may be made against it.
 */
package org.dalnovan.common.payment;

import io.lanrara.common.enumeration.EnumType;

/**
 * The kind of a payment transaction. A refundable transaction moved money that a refund can return.
 */
public class PaymentTransactionType extends EnumType<PaymentTransactionType> {

    private static final long serialVersionUID = 1L;

    /**
     * Of the declared kinds, only CAPTURE, AUTHORIZE_AND_CAPTURE, SETTLED and TRANSFERRED are
     * refundable. The others, including REFUND and VOID themselves, are not.
     */
    public static final PaymentTransactionType UNCONFIRMED = new PaymentTransactionType("UNCONFIRMED", "Not Confirmed", false);
    public static final PaymentTransactionType AUTHORIZE = new PaymentTransactionType("AUTHORIZE", "Authorize", false);
    public static final PaymentTransactionType CAPTURE = new PaymentTransactionType("CAPTURE", "Capture", true);
    public static final PaymentTransactionType AUTHORIZE_AND_CAPTURE = new PaymentTransactionType("AUTHORIZE_AND_CAPTURE", "Authorize and Capture", true);
    public static final PaymentTransactionType SETTLED = new PaymentTransactionType("SETTLED", "Settled", true);
    public static final PaymentTransactionType TRANSFERRED = new PaymentTransactionType("TRANSFERRED", "Transferred", true);
    public static final PaymentTransactionType REFUND = new PaymentTransactionType("REFUND", "Refund", false);
    public static final PaymentTransactionType REVERSE_AUTH = new PaymentTransactionType("REVERSE_AUTH", "Reverse Auth", false);
    public static final PaymentTransactionType VOID = new PaymentTransactionType("VOID", "Void", false);

    /**
     * Fixed at construction and never changed, so a kind's refundability is the same wherever the
     * constant is used.
     */
    protected final boolean refundable;

    /**
     * Public, so kinds beyond the declared constants can be created, each with its own refundable
     * flag.
     */
    public PaymentTransactionType(String type, String friendlyType, boolean refundable) {
        super(type, friendlyType);
        this.refundable = refundable;
    }

    public boolean isRefundable() {
        return refundable;
    }
}
