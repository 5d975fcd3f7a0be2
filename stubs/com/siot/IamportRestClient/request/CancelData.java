package com.siot.IamportRestClient.request;

import java.math.BigDecimal;

/**
 * Stand-in for the Iamport REST client's cancel request (com.siot.IamportRestClient, which no
 * registry here serves); see stubs/README.md. Written from its caller,
 * IamportPaymentGatewayTransactionServiceImpl, which builds it from the payment's imp_uid, the flag
 * {@code true} and the amount to cancel, then sets the escrow-confirmed flag.
 *
 * <p>The getters are read by the stand-in {@link com.siot.IamportRestClient.IamportClient}.
 */
public class CancelData {

    private final String uid;
    private final boolean impUid;
    private final BigDecimal amount;
    private boolean escrowConfirmed;

    /**
     * @param uid the payment's id
     * @param impUid true when {@code uid} is the gateway's imp_uid, false when it is the merchant_uid
     * @param amount the amount to cancel; null cancels the whole remaining balance
     */
    public CancelData(String uid, boolean impUid, BigDecimal amount) {
        this.uid = uid;
        this.impUid = impUid;
        this.amount = amount;
    }

    public void setEscrowConfirmed(boolean escrowConfirmed) {
        this.escrowConfirmed = escrowConfirmed;
    }

    public String getUid() {
        return uid;
    }

    public boolean isImpUid() {
        return impUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public boolean isEscrowConfirmed() {
        return escrowConfirmed;
    }
}
