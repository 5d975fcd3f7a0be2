/*
 * Request data for changing an order's payment: the order, the payment type, and an amount that
 * starts as a new Money rather than null.
 */
package io.lanrara.core.checkout.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;

@Getter
@Setter
public class ModifyPaymentForm implements Serializable {

    protected Long orderId;

    protected PaymentType paymentType;

    protected Money amount = new Money();

}
