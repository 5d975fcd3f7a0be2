package com.siot.IamportRestClient;

import com.siot.IamportRestClient.exception.IamportResponseException;
import com.siot.IamportRestClient.request.CancelData;
import com.siot.IamportRestClient.request.escrow.EscrowLogisData;
import com.siot.IamportRestClient.request.escrow.EscrowLogisInvoiceData;
import com.siot.IamportRestClient.response.IamportResponse;
import com.siot.IamportRestClient.response.Payment;
import com.siot.IamportRestClient.response.PaymentBalance;
import com.siot.IamportRestClient.response.escrow.EscrowLogisInvoice;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Iamport payment gateway's REST client (com.siot.IamportRestClient, which no
 * registry here serves); see stubs/README.md. Written from its callers in
 * org.dalnovan.core.payment.service.gateway.iamport: the web-response service looks a payment up by
 * imp_uid, the transaction service reads its balance and cancels it, the confirmation service posts
 * escrow shipping.
 *
 * <p>It never reaches a server. The payments made through the gateway are kept in memory, in one
 * store shared by every client (the callers make a new client per call; the key and secret are not
 * checked). A payment comes into the store with {@link #register} and is unpaid (status "ready")
 * until {@link #markPaid} marks it paid; both are for tests only, standing for the buyer paying on
 * the gateway's own page. A call the gateway refuses, including one naming an unknown payment,
 * throws IamportResponseException, which every caller handles as a failed call.
 */
public class IamportClient {

    private static final String STATUS_READY = "ready";
    private static final String STATUS_PAID = "paid";
    private static final String STATUS_CANCELLED = "cancelled";

    /** The payments made through the gateway, by imp_uid. */
    private static final Map<String, StoredPayment> PAYMENTS = new ConcurrentHashMap<>();

    /**
     * The key and secret are dropped. The library's client exchanges them with the gateway for an
     * access token before its calls.
     */
    public IamportClient(String apiKey, String apiSecret) {
    }

    /**
     * Test only: a payment started on the gateway, not paid yet (status "ready"). A payment already
     * stored under the same imp_uid is replaced.
     *
     * @param impUid the gateway's id of the payment
     * @param merchantUid the shop's id of the payment (the checkout number)
     * @param payMethod "card", "trans", "vbank" or another method name
     * @param amount the amount asked for
     * @param escrow whether the payment is held in escrow until the goods arrive
     * @param cardCode card company code, for a card payment (else null)
     * @param cardName card company name, for a card payment (else null)
     * @param cardQuota number of monthly instalments, for a card payment (else 0)
     * @param bankCode bank code, for a bank transfer (else null)
     * @param bankName bank name, for a bank transfer (else null)
     */
    public static void register(String impUid, String merchantUid, String payMethod, BigDecimal amount,
            boolean escrow, String cardCode, String cardName, int cardQuota, String bankCode, String bankName) {
        PAYMENTS.put(impUid, new StoredPayment(merchantUid, payMethod, amount, escrow, cardCode, cardName,
                cardQuota, bankCode, bankName));
    }

    /**
     * Test only: the buyer has paid {@code amount} for the registered payment {@code impUid}; its
     * status becomes "paid" and its amount the one paid.
     *
     * @throws IllegalArgumentException when no payment is registered under impUid
     */
    public static void markPaid(String impUid, BigDecimal amount) {
        StoredPayment payment = PAYMENTS.get(impUid);
        if (payment == null) {
            throw new IllegalArgumentException("No payment registered under imp_uid " + impUid);
        }
        synchronized (payment) {
            payment.status = STATUS_PAID;
            payment.amount = amount;
        }
    }

    /**
     * The payment as the gateway has it now.
     */
    public IamportResponse<Payment> paymentByImpUid(String impUid) throws IamportResponseException, IOException {
        StoredPayment payment = find(impUid);
        synchronized (payment) {
            return new IamportResponse<>(0, null, payment.toPayment());
        }
    }

    /**
     * What is left of the payment to cancel: the amount paid less the amount cancelled; nothing for a
     * payment that is not paid.
     */
    public IamportResponse<PaymentBalance> paymentBalanceByImpUid(String impUid) throws IamportResponseException, IOException {
        StoredPayment payment = find(impUid);
        synchronized (payment) {
            return new IamportResponse<>(0, null, new PaymentBalance(payment.balance()));
        }
    }

    /**
     * Cancels the given amount of a paid payment (the whole balance when the amount is null). Once
     * nothing is left the payment's status becomes "cancelled". Refused for a payment that is not
     * paid and for an amount above the balance.
     */
    public IamportResponse<Payment> cancelPaymentByImpUid(CancelData cancelData) throws IamportResponseException, IOException {
        StoredPayment payment = cancelData.isImpUid() ? find(cancelData.getUid()) : findByMerchantUid(cancelData.getUid());
        synchronized (payment) {
            if (!STATUS_PAID.equals(payment.status)) {
                throw new IamportResponseException("Payment " + cancelData.getUid() + " is not paid (status "
                        + payment.status + ")");
            }
            BigDecimal balance = payment.balance();
            BigDecimal amount = cancelData.getAmount() != null ? cancelData.getAmount() : balance;
            if (amount.compareTo(balance) > 0) {
                throw new IamportResponseException("Cancel amount " + amount + " exceeds the balance " + balance
                        + " of payment " + cancelData.getUid());
            }
            payment.cancelledAmount = payment.cancelledAmount.add(amount);
            if (payment.balance().signum() <= 0) {
                payment.status = STATUS_CANCELLED;
            }
            return new IamportResponse<>(0, null, payment.toPayment());
        }
    }

    /**
     * Records the shipment of a paid escrow payment (a later post replaces an earlier one) and answers
     * it with the time it was recorded.
     */
    public IamportResponse<EscrowLogisInvoice> postEscrowLogis(String impUid, EscrowLogisData logisData)
            throws IamportResponseException, IOException {
        StoredPayment payment = find(impUid);
        synchronized (payment) {
            if (!payment.escrow) {
                throw new IamportResponseException("Payment " + impUid + " is not an escrow payment");
            }
            if (!STATUS_PAID.equals(payment.status)) {
                throw new IamportResponseException("Payment " + impUid + " is not paid (status " + payment.status + ")");
            }
            EscrowLogisInvoiceData logis = logisData.getLogis();
            Date appliedAt = new Date();
            payment.escrowLogis = logisData;
            payment.escrowAppliedAt = appliedAt;
            return new IamportResponse<>(0, null,
                    new EscrowLogisInvoice(logis.getCompany(), logis.getInvoice(), logis.getSentAt(), appliedAt));
        }
    }

    private static StoredPayment find(String impUid) throws IamportResponseException {
        StoredPayment payment = impUid != null ? PAYMENTS.get(impUid) : null;
        if (payment == null) {
            throw new IamportResponseException("No payment with imp_uid " + impUid);
        }
        return payment;
    }

    /**
     * The payment made for the merchant uid; a paid one before any other when there are several.
     */
    private static StoredPayment findByMerchantUid(String merchantUid) throws IamportResponseException {
        StoredPayment found = null;
        for (StoredPayment payment : PAYMENTS.values()) {
            if (merchantUid != null && merchantUid.equals(payment.merchantUid)) {
                if (STATUS_PAID.equals(payment.status)) {
                    return payment;
                }
                found = payment;
            }
        }
        if (found == null) {
            throw new IamportResponseException("No payment with merchant_uid " + merchantUid);
        }
        return found;
    }

    /**
     * A payment as the gateway keeps it.
     */
    private static class StoredPayment {
        final String merchantUid;
        final String payMethod;
        final boolean escrow;
        final String cardCode;
        final String cardName;
        final int cardQuota;
        final String bankCode;
        final String bankName;
        String status = STATUS_READY;
        BigDecimal amount;
        BigDecimal cancelledAmount = BigDecimal.ZERO;
        EscrowLogisData escrowLogis;
        Date escrowAppliedAt;

        StoredPayment(String merchantUid, String payMethod, BigDecimal amount, boolean escrow, String cardCode,
                String cardName, int cardQuota, String bankCode, String bankName) {
            this.merchantUid = merchantUid;
            this.payMethod = payMethod;
            this.amount = amount;
            this.escrow = escrow;
            this.cardCode = cardCode;
            this.cardName = cardName;
            this.cardQuota = cardQuota;
            this.bankCode = bankCode;
            this.bankName = bankName;
        }

        BigDecimal balance() {
            if (STATUS_READY.equals(status) || amount == null) {
                return BigDecimal.ZERO;
            }
            return amount.subtract(cancelledAmount);
        }

        Payment toPayment() {
            return new Payment(merchantUid, payMethod, status, amount, escrow, cardCode, cardName, cardQuota, bankCode, bankName);
        }
    }
}
