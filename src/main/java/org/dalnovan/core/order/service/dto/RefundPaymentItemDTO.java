/*
 * Serializable description of one refund line: its id, name, description, payment type, amount and
 * refunded flag. Chained with-methods each assign one field and return the same instance. Lombok
 * generates the getters, including isRefunded, which RefundPaymentDTO reads.
 */
package org.dalnovan.core.order.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;

@Getter
@ToString
public class RefundPaymentItemDTO implements Serializable {

    private Long id;
    private String name;
    private String desc;
    private PaymentType paymentType;
    /**
     * Defaults to zero, so an item added without withAmount adds zero to the refund total.
     */
    private Money amount = Money.ZERO;
    private boolean refunded;

    public RefundPaymentItemDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public RefundPaymentItemDTO withName(String name) {
        this.name = name;
        return this;
    }

    public RefundPaymentItemDTO withDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public RefundPaymentItemDTO withPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public RefundPaymentItemDTO withAmount(Money amount) {
        this.amount = amount;
        return this;
    }

    public RefundPaymentItemDTO withRefunded(boolean refunded) {
        this.refunded = refunded;
        return this;
    }
}
