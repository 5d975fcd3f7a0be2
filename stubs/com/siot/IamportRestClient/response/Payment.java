package com.siot.IamportRestClient.response;

import java.math.BigDecimal;

/**
 * Stand-in for the Iamport REST client's payment record (com.siot.IamportRestClient, which no
 * registry here serves); see stubs/README.md. Written from its callers:
 * IamportPaymentGatewayWebResponseServiceImpl (checkout number, pay method, status, amount, escrow flag) and the
 * CreditCard and TransferBank domain classes (card and bank details).
 *
 * <p>A snapshot of a payment in the stand-in {@link com.siot.IamportRestClient.IamportClient}'s
 * store at the time it was looked up. Status is "ready" (not paid yet), "paid" or "cancelled" (the
 * whole amount cancelled).
 */
public class Payment {

    private final String merchantUid;
    private final String payMethod;
    private final String status;
    private final BigDecimal amount;
    private final boolean escrow;
    private final String cardCode;
    private final String cardName;
    private final int cardQuota;
    private final String bankCode;
    private final String bankName;

    public Payment(String merchantUid, String payMethod, String status, BigDecimal amount, boolean escrow, String cardCode,
            String cardName, int cardQuota, String bankCode, String bankName) {
        this.merchantUid = merchantUid;
        this.payMethod = payMethod;
        this.status = status;
        this.amount = amount;
        this.escrow = escrow;
        this.cardCode = cardCode;
        this.cardName = cardName;
        this.cardQuota = cardQuota;
        this.bankCode = bankCode;
        this.bankName = bankName;
    }

    /**
     * The checkout number the payment was made for.
     */
    public String getMerchantUid() {
        return merchantUid;
    }

    /**
     * "card", "trans", "vbank" or another method name.
     */
    public String getPayMethod() {
        return payMethod;
    }

    public String getStatus() {
        return status;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public boolean isEscrow() {
        return escrow;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getCardName() {
        return cardName;
    }

    /**
     * Number of monthly instalments; 0 when paid at once.
     */
    public int getCardQuota() {
        return cardQuota;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
}
