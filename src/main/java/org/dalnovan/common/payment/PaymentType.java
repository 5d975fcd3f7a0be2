package org.dalnovan.common.payment;

import io.lanrara.common.enumeration.EnumType;

import java.util.ArrayList;
import java.util.List;

/**
 * The means by which a payment is made. A final payment is paid with money from outside the shop
 * (card, bank, wallet, cash on delivery); an internal credit is paid from the customer's credit
 * held by the shop. Payment types sort by their order, then by their type code.
 */
public class PaymentType extends EnumType<PaymentType> implements Comparable<PaymentType> {

    private static final long serialVersionUID = 1L;

    /**
     * Orders step by 100, leaving room for types in between. Only CUSTOMER_CREDIT is internal
     * credit, and it is the one type here that is not final.
     */
    public static final PaymentType CREDIT_CARD = new PaymentType(100, "CREDIT_CARD", "Credit Card", "신용카드", "global.type.payment.credit.card", true, false);
    public static final PaymentType BANK_ACCOUNT = new PaymentType(200, "BANK_ACCOUNT", "Bank Account", "계좌이체", "global.type.payment.bank.account", true, false);
    public static final PaymentType TRANSFER_BANK = new PaymentType(300, "TRANSFER_BANK", "Transfer Bank", "무통장입금", "global.type.payment.transfer.bank", true, false);
    public static final PaymentType DIGITAL_WALLET = new PaymentType(400, "DIGITAL_WALLET", "Digital Wallet", "간편결제", "global.type.payment.digital.wallet", true, false);
    public static final PaymentType COD = new PaymentType(500, "COD", "Collect On Delivery", "착불", "global.type.payment.cod", true, false);
    public static final PaymentType CUSTOMER_CREDIT = new PaymentType(600, "CUSTOMER_CREDIT", "Customer Credit", "적립금", "global.type.payment.customer.credit", false, true);

    protected final boolean finalPayment;

    protected final boolean internalCredit;

    public PaymentType(int order, String type, String friendlyType, String description, String messageKey,
            boolean finalPayment, boolean internalCredit) {
        super(order, type, friendlyType, description, messageKey);
        this.finalPayment = finalPayment;
        this.internalCredit = internalCredit;
    }

    public PaymentType(String type, String friendlyType) {
        // Order 0, so such types sort before all the constants here. They are neither final
        // payments nor internal credit.
        this(0, type, friendlyType, null, null, false, false);
    }

    /**
     * Whether the payment is made with money from outside the shop.
     */
    public boolean isFinalPayment() {
        return finalPayment;
    }

    /**
     * Whether the payment is made from credit that the shop holds for the customer.
     */
    public boolean isInternalCredit() {
        return internalCredit;
    }

    /**
     * The registered payment types that are final payments, in order.
     */
    public static List<PaymentType> getFinalPaymentTypes() {
        List<PaymentType> result = new ArrayList<>();
        // A new list on each call, filtered from getInstances; empty when no type is final.
        for (PaymentType type : getInstances(PaymentType.class)) {
            if (type.isFinalPayment()) {
                result.add(type);
            }
        }
        return result;
    }

    @Override
    public int compareTo(PaymentType other) {
        int result = Integer.compare(getOrder(), other.getOrder());
        // String.valueOf turns a null type into "null" rather than throwing. A type at order 0
        // with code A sorts before CREDIT_CARD at 100.
        return result != 0 ? result : String.valueOf(getType()).compareTo(String.valueOf(other.getType()));
    }
}
