package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

import org.dalnovan.common.payment.PaymentType;

/**
 * Kind of credit account a customer holds. Each kind is paid with the payment type of the same
 * type code, so a credit payment's type resolves back to its credit type and the other way round.
 * A kind is either bound to a customer (each customer has an account of it) or not (the account
 * has no customer).
 */
public class CreditType extends EnumType<CreditType> {

    /**
     * Shares its type string with PaymentType.CUSTOMER_CREDIT. A new kind needs a payment type
     * with the same code to keep the two-way lookup.
     */
    public static final CreditType CUSTOMER_CREDIT = new CreditType(100, "CUSTOMER_CREDIT", "Customer Credit", "적립금",
            "global.type.credit.type.customer.credit", PaymentType.CUSTOMER_CREDIT, true);

    /**
     * The payment type that spends this credit.
     */
    protected PaymentType paymentType;

    /**
     * Whether an account of this kind belongs to a customer.
     */
    protected boolean assignCustomer;

    /**
     * paymentType is stored as given, and nothing here checks that its code matches this type's
     * code.
     */
    public CreditType(int order, String type, String friendlyType, String description, String messageKey, PaymentType paymentType, boolean assignCustomer) {
        super(order, type, friendlyType, description, messageKey);
        this.paymentType = paymentType;
        this.assignCustomer = assignCustomer;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public boolean isAssignCustomer() {
        return assignCustomer;
    }
}
