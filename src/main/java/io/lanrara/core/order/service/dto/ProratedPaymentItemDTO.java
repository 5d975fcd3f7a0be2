/*
 * One payment method's share of a prorated item: its payment type, the order payment it draws on,
 * an amount and a rate, all set through the all-arguments constructor.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;

@AllArgsConstructor
@Getter @Setter
public class ProratedPaymentItemDTO implements Serializable {

    protected PaymentType paymentType;

    protected Long orderPaymentId;

    protected Money amount;

    protected Double rate;

}
