/*
 * Persists one refund line of a claim: the payment type as its string code, the amount to refund
 * as a BigDecimal, and an optional link to the payment transaction that carries out the refund.
 * The refunded amount and the confirmation are not stored; both are derived from the linked
 * transaction and count only while that transaction is active. clone() copies every field,
 * including the id, so the copy stands for the same row.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimImpl;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.domain.PaymentTransactionImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Rows are cached in the same order-elements region as the order offer link entity, and joined
 * inheritance lets subclasses add their own tables.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_REFUND")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@Description(name="환불 내역", comment="클레임 처리 중 환불 내역, 클레임 요청 시 미리 계산해 두었다가 환불 처리 시점에 해당 정보로 환불한다")

@AdminPresentationClass(friendlyName = "RefundPaymentImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides({
        @AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
})
public class RefundPaymentImpl implements RefundPayment {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RefundPayment", columnName = "REFUND_ID")
    protected Long id;

    // optional = false makes the claim required, so a refund line cannot be saved without one.
    @ManyToOne(targetEntity = ClaimImpl.class, optional = false)
    @JoinColumn(name = "CLAIM_ID")
    @AdminPresentation(excluded = true)
    @Description(name = "Claim ID", comment = "매핑된 Claim 정보")
    protected Claim claim;

    // Holds the code of a PaymentType; the getter and setter convert between the code and the
    // type.
    @Column(name = "PAYMENT_TYPE")
    @AdminPresentation(friendlyName = "RefundPaymentImpl_PaymentType", broadleafEnumeration = "org.dalnovan.common.payment.PaymentType",
                        fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, prominent = true, gridOrder = 1000)
    protected String paymentType;

    @Column(name = "AMOUNT")
    @AdminPresentation(friendlyName = "RefundPaymentImpl_Amount", order = 200, prominent = true, gridOrder = 2000)
    protected BigDecimal amount;

    @ManyToOne(targetEntity = PaymentTransactionImpl.class)
    @JoinColumn(name = "REFUNDED_TRANSACTION_ID")
    @AdminPresentation(friendlyName = "RefundPaymentImpl_PaymentTransaction", order = 300)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "type")
    @Description(name = "PaymentTransaction Id", comment = "매핑된 PaymentTransaction 정보")
    protected PaymentTransaction refundPaymentTransaction;

    @Override
    public PaymentType getPaymentType() {
        // Resolves the stored code to a PaymentType through EnumTypeUtil, passing null as the
        // fallback value.
        return EnumTypeUtil.getEnumType(PaymentType.class, paymentType, null);
    }

    @Override
    public void setPaymentType(PaymentType paymentType) {
        if (paymentType == null) {
            this.paymentType = null;
        } else {
            this.paymentType = paymentType.getType();
        }
    }

    @Override
    public Money getAmount() {
        return MoneyUtil.getMoney(amount);
    }

    @Override
    public void setAmount(Money amount) {
        // Null clears the column; otherwise only the BigDecimal inside the Money is stored.
        if (amount == null) {
            this.amount = null;
        } else {
            this.amount = amount.getAmount();
        }
    }

    @Override
    public Money getRefundedAmount() {
        // Counts the refund only if a transaction is linked and active. For example, with no
        // transaction, or with an inactive one of 5,000, the result is Money.ZERO, while an active
        // one of 5,000 gives 5,000.
        return refundPaymentTransaction != null && refundPaymentTransaction.isActive() ? refundPaymentTransaction.getAmount() : Money.ZERO;
    }

    @Override
    public Boolean isConfirmed() {
        // Follows the same rule as getRefundedAmount: without an active linked transaction it
        // answers FALSE; otherwise it returns the transaction's own success flag.
        return refundPaymentTransaction != null && refundPaymentTransaction.isActive() ? refundPaymentTransaction.getSuccess() : Boolean.FALSE;
    }

    @Override
    public RefundPayment clone() {
        // Unlike OrderOfferInfoXrefImpl.clone(), this also copies the id, and it shares the same
        // Claim and PaymentTransaction references.
        RefundPayment clone = new RefundPaymentImpl();
        clone.setClaim(getClaim());
        clone.setPaymentType(getPaymentType());
        clone.setAmount(getAmount());
        clone.setId(getId());
        clone.setRefundPaymentTransaction(getRefundPaymentTransaction());
        return clone;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Claim getClaim() {
        return claim;
    }

    @Override
    public PaymentTransaction getRefundPaymentTransaction() {
        return refundPaymentTransaction;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setClaim(final Claim claim) {
        this.claim = claim;
    }

    @Override
    public void setRefundPaymentTransaction(final PaymentTransaction refundPaymentTransaction) {
        this.refundPaymentTransaction = refundPaymentTransaction;
    }

}
