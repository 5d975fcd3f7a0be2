/*
 * Contract for one refund line under a claim: the payment type and amount to refund, and the
 * payment transaction linked to it. It also reports the amount actually refunded and whether the
 * refund is confirmed, both as values derived from that transaction.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.order.domain.Claim;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.payment.domain.PaymentTransaction;

public interface RefundPayment extends EssentialEntity, SiteAware, SoftDelete {

    @Override
    Long getId();

    void setId(Long id);

    Claim getClaim();

    void setClaim(Claim claim);

    PaymentType getPaymentType();

    void setPaymentType(PaymentType paymentType);

    Money getAmount();

    void setAmount(Money amount);

    Money getRefundedAmount();

    PaymentTransaction getRefundPaymentTransaction();

    void setRefundPaymentTransaction(PaymentTransaction refundPaymentTransaction);

    Boolean isConfirmed();

    RefundPayment clone();

}
