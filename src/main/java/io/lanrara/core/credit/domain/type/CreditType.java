package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

import org.dalnovan.common.payment.PaymentType;

/**
 * Kind of credit account a customer holds. Each kind is paid with the payment type of the same
 * type code, so a credit payment's type resolves back to its credit type and the other way round.
 */
public class CreditType extends EnumType<CreditType> {

    public static final CreditType CUSTOMER_CREDIT = new CreditType(100, "CUSTOMER_CREDIT", "Customer Credit", "적립금",
            "global.type.credit.type.customer.credit", PaymentType.CUSTOMER_CREDIT);

    /**
     * The payment type that spends this credit.
     */
    protected PaymentType paymentType;

    public CreditType(int order, String type, String friendlyType, String description, String messageKey, PaymentType paymentType) {
        super(order, type, friendlyType, description, messageKey);
        this.paymentType = paymentType;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }
}
