package org.dalnovan.common.payment.dto;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * What the shop sent to the payment gateway for an order (kept with the order as JSON).
 */
public class PaymentGatewayRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The amount the gateway was asked for; it stays null until setAmount is called.
     */
    protected Money amount;

    public Money getAmount() {
        return amount;
    }

    public void setAmount(Money amount) {
        this.amount = amount;
    }
}
