/*
 * Pairs a payment type with the amount it covers; ProratedResult sums these amounts, and
 * subtractPayment changes the amount in place through the setter.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;

@Getter
@Setter
public class ProratedResultPayment implements Serializable {

    protected PaymentType paymentType;

    protected Money amount;

    public ProratedResultPayment(PaymentType paymentType, Money amount) {
        this.paymentType = paymentType;
        this.amount = amount;
    }

}
