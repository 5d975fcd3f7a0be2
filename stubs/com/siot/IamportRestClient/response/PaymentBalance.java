package com.siot.IamportRestClient.response;

import java.math.BigDecimal;

/**
 * Stand-in for the Iamport REST client's payment balance (com.siot.IamportRestClient, which no
 * registry here serves); see stubs/README.md. Written from its caller,
 * IamportPaymentGatewayTransactionServiceImpl, which compares a refund with getAmount().
 *
 * <p>The amount is what was paid and not yet cancelled; a payment that is not paid has none.
 */
public class PaymentBalance {

    private final BigDecimal amount;

    public PaymentBalance(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
