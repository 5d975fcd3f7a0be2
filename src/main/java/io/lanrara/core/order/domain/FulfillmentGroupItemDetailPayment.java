/*
 * Declares one payment allocation of a fulfillment group item detail: which order payment it draws
 * on and the Money amount taken from it. The payment type has no setter, because the
 * implementation reads it from the order payment.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.payment.domain.OrderPayment;

public interface FulfillmentGroupItemDetailPayment extends Serializable, Priority {

    Long getId();
    void setId(final Long id);
    FulfillmentGroupItemDetail getFulfillmentGroupItemDetail();
    void setFulfillmentGroupItemDetail(final FulfillmentGroupItemDetail fulfillmentGroupItemDetail);
    PaymentType getPaymentType();
    OrderPayment getOrderPayment();
    void setOrderPayment(final OrderPayment orderPayment);
    Money getAmount();
    void setAmount(final Money amount);

}
