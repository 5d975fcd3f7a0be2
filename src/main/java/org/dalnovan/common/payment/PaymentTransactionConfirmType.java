/*
 * Names the kinds of confirmation a payment transaction can receive, built on EnumType's type code
 * and friendly name. ESCROW is the only one declared here.
 */
package org.dalnovan.common.payment;

import io.lanrara.common.enumeration.EnumType;

/**
 * What a confirmation of a payment transaction confirms.
 */
public class PaymentTransactionConfirmType extends EnumType<PaymentTransactionConfirmType> {

    private static final long serialVersionUID = 1L;

    public static final PaymentTransactionConfirmType ESCROW = new PaymentTransactionConfirmType("ESCROW", "Escrow");

    public PaymentTransactionConfirmType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
