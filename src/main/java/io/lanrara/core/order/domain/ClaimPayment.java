package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.core.order.service.type.ClaimPaymentType;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.payment.domain.PaymentTransaction;

public interface ClaimPayment extends EssentialEntity, SiteAware {

    /**
     * The ID assigned to this ClaimPayment.
     *
     * @return
     */
    @Override
    Long getId();

    /**
     * Sets the ID for this ClaimPayment.
     *
     * @param id
     */
    void setId(Long id);

    /**
     * The claim set on this ClaimPayment.
     *
     * @return
     */
    Claim getClaim();

    /**
     * A handle back to this ClaimPayment's Claim instance.
     *
     * @param claim
     */
    void setClaim(Claim claim);

    /**
     * Returns the type of ClaimPayment
     *
     * @return
     */
    ClaimPaymentType getClaimPaymentType();

    /**
     * Sets the type of ClaimPayment
     *
     * @param claimPaymentType
     */
    public void setClaimPaymentType(ClaimPaymentType claimPaymentType);

    /**
     * Returns the {@link org.dalnovan.common.payment.PaymentType} for this claim payment
     *
     * @return the {@link org.dalnovan.common.payment.PaymentType} for this claim payment
     */
    PaymentType getPaymentType();

    /**
     * Sets the {@link org.dalnovan.common.payment.PaymentType} for this claim payment
     *
     * @param paymentType
     */
    void setPaymentType(PaymentType paymentType);

    /**
     * Returns the total amount to be paid by this ClaimPayment.
     *
     * @return the amount to be paid by this ClaimPayment
     */
    Money getAmount();

    /**
     * Sets the total amount to be paid by this ClaimPayment
     *
     * @param amount
     */
    void setAmount(Money amount);

    /**
     * Returns Money<0> if {@link ClaimPayment} is for charge, otherwise refunded amount
     *
     * @return
     */
    Money getRefundedAmount();

    /**
     * Returns Money<0> if {@link ClaimPayment} is for refund, otherwise charged amount
     *
     * @return
     */
    Money getChargedAmount();

    /**
     * The {@link PaymentTransaction} used to fulfill the amount of this {@link ClaimPayment}.
     *
     * @return
     */
    PaymentTransaction getClaimPaymentTransaction();

    /**
     * A handle back to the {@link PaymentTransaction} set on this {@link ClaimPayment}
     *
     * @param claimPaymentTransaction
     */
    void setClaimPaymentTransaction(PaymentTransaction claimPaymentTransaction);

    /**
     * Confirmed only when a transaction is attached and that transaction is both active and
     * successful; an inactive transaction, even if successful, does not count. If getSuccess
     * returns a null Boolean, unboxing it throws.
     */
    default boolean isConfirmed() {
        return this.getClaimPaymentTransaction() != null &&
                this.getClaimPaymentTransaction().isActive() &&
                this.getClaimPaymentTransaction().getSuccess();
    }

    default boolean isRefund() {
        // A null type counts as not a refund rather than throwing.
        return getClaimPaymentType() != null && getClaimPaymentType().isRefund();
    }

    /**
     * Redeclared so implementations return ClaimPayment rather than Object.
     */
    ClaimPayment clone();

}
