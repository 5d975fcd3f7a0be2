/*
 * Persists one claim payment with its two type values stored as string codes and its amount as a
 * BigDecimal column, turning them back into type objects and Money in the getters and into codes
 * and decimals in the setters through EnumTypeUtil and MoneyUtil. The refunded and charged views
 * split the single amount by isRefund(), so each payment counts on one side only. clone() gives a
 * detached copy for a copied claim to take over.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.order.service.type.ClaimPaymentType;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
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
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.domain.PaymentTransactionImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link ClaimPayment}: one refund or extra charge of a claim, by payment type,
 * with the payment transaction that carried it out.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_PAYMENT")
@Description(name = "클레임 결제", comment = "클레임 처리로 환불되거나 추가 결제된 결제 수단별 금액")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(friendlyName = "ClaimPaymentImpl")
public class ClaimPaymentImpl implements ClaimPayment {

    /**
     * The database identity column assigns the id on insert, so it stays null until the row is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CLAIM_PAYMENT_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    /**
     * Owning claim; no cascade is set, so saving or removing a payment does not touch the claim,
     * and the admin screens leave this field out.
     */
    @ManyToOne(targetEntity = ClaimImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @IndexField
    @Description(name = "클레임", comment = "매핑된 클레임 정보")
    @AdminPresentation(excluded = true)
    protected Claim claim;

    /**
     * Holds the type's string code rather than the type object; getClaimPaymentType looks the code
     * up again on every read.
     */
    @Column(name = "CLAIM_PAYMENT_TYPE")
    @Description(name = "클레임 결제 유형", comment = "환불(REFUNDED) 또는 추가결제(CHARGED)")
    @AdminPresentation(friendlyName = "ClaimPaymentImpl_ClaimPaymentType", order = 100, prominent = true, gridOrder = 100,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "io.lanrara.core.order.service.type.ClaimPaymentType")
    protected String claimPaymentType;

    @Column(name = "PAYMENT_TYPE")
    @Description(name = "결제 수단", comment = "환불 또는 추가결제된 결제 수단")
    @AdminPresentation(friendlyName = "ClaimPaymentImpl_PaymentType", order = 200, prominent = true, gridOrder = 200,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "org.dalnovan.common.payment.PaymentType")
    protected String paymentType;

    /**
     * Precision 19 with scale 5 allows up to 14 digits before the decimal point and 5 after it.
     */
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    @Description(name = "금액", comment = "환불 또는 추가결제 금액")
    @AdminPresentation(friendlyName = "ClaimPaymentImpl_Amount", order = 300, prominent = true, gridOrder = 300,
            fieldType = SupportedFieldType.MONEY)
    protected BigDecimal amount;

    /**
     * The transaction is only referenced: cascade REFRESH means saving this payment never saves or
     * deletes the transaction itself.
     */
    @ManyToOne(targetEntity = PaymentTransactionImpl.class, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PAYMENT_TRANSACTION_ID")
    @IndexField
    @Description(name = "결제 트랜잭션", comment = "이 금액을 처리한 결제 트랜잭션")
    @AdminPresentation(friendlyName = "ClaimPaymentImpl_ClaimPaymentTransaction", order = 400)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "id")
    protected PaymentTransaction claimPaymentTransaction;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Claim getClaim() {
        return claim;
    }

    @Override
    public void setClaim(Claim claim) {
        this.claim = claim;
    }

    @Override
    public ClaimPaymentType getClaimPaymentType() {
        return EnumTypeUtil.getEnumType(ClaimPaymentType.class, claimPaymentType);
    }

    @Override
    public void setClaimPaymentType(ClaimPaymentType claimPaymentType) {
        // Stores only the code of the given type, so the column always holds what
        // getClaimPaymentType can look up.
        this.claimPaymentType = EnumTypeUtil.getType(claimPaymentType);
    }

    @Override
    public PaymentType getPaymentType() {
        return EnumTypeUtil.getEnumType(PaymentType.class, paymentType);
    }

    @Override
    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = EnumTypeUtil.getType(paymentType);
    }

    @Override
    public Money getAmount() {
        // A new Money is built from the stored decimal on each call; changes to it do not reach
        // the field without setAmount.
        return MoneyUtil.getMoney(amount);
    }

    @Override
    public void setAmount(Money amount) {
        this.amount = MoneyUtil.getAmount(amount);
    }

    /**
     * The amount for a refund, zero for a charge.
     */
    @Override
    public Money getRefundedAmount() {
        // The other side reports a zero Money instead of null, so summing refunded amounts over a
        // claim's payments is straightforward; for example a refund of 5000 gives refunded 5000
        // and charged 0.
        return isRefund() ? getAmount() : MoneyUtil.getMoney(BigDecimal.ZERO);
    }

    /**
     * The amount for a charge, zero for a refund.
     */
    @Override
    public Money getChargedAmount() {
        // Mirror of getRefundedAmount: a charge of 3000 gives charged 3000 and refunded 0.
        return isRefund() ? MoneyUtil.getMoney(BigDecimal.ZERO) : getAmount();
    }

    @Override
    public PaymentTransaction getClaimPaymentTransaction() {
        return claimPaymentTransaction;
    }

    @Override
    public void setClaimPaymentTransaction(PaymentTransaction claimPaymentTransaction) {
        this.claimPaymentTransaction = claimPaymentTransaction;
    }

    @Override
    public ClaimPayment clone() {
        // Neither id nor claim is copied, so the copy becomes a new row once persisted and must be
        // attached to a claim by the caller.
        ClaimPaymentImpl cloned = new ClaimPaymentImpl();
        cloned.claimPaymentType = claimPaymentType;
        cloned.paymentType = paymentType;
        cloned.amount = amount;
        // The transaction reference is shared with the source, not copied, so both payments point
        // at the same transaction.
        cloned.claimPaymentTransaction = claimPaymentTransaction;
        return cloned;
    }
}
