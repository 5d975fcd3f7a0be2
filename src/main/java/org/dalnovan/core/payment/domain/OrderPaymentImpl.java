/*
 * Maps an order payment to table T_ORDER_PAYMENT and derives its state from the stored columns and
 * its transactions. Amounts are stored as BigDecimal and turned into Money on read, using the
 * order's currency when there is one. The payment and gateway types are stored as string codes and
 * resolved back through EnumTypeUtil. The escrow and archived flags are nullable Booleans that
 * read as false when null. Confirmation, the last transaction time and typed confirmations are
 * computed on each call by scanning the transactions and transaction confirmations.
 */
package org.dalnovan.core.payment.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.ProratedOrderPaymentDTO;
import io.lanrara.core.payment.domain.PaymentTransactionConfirm;
import io.lanrara.core.payment.domain.PaymentTransactionConfirmImpl;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionConfirmType;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The order payment entity (table T_ORDER_PAYMENT).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_PAYMENT")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@Description(name = "주문 결제")
public class OrderPaymentImpl implements OrderPayment {

    private static final long serialVersionUID = 1L;

    /**
     * The transaction types by which a gateway confirms a payment.
     */
    protected static final List<PaymentTransactionType> CONFIRMING_TYPES = Arrays.asList(
            PaymentTransactionType.AUTHORIZE, PaymentTransactionType.AUTHORIZE_AND_CAPTURE,
            PaymentTransactionType.CAPTURE, PaymentTransactionType.SETTLED);

    @Id
    @IdGenerator(value = "OrderPaymentImpl", columnName = "ORDER_PAYMENT_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    /**
     * Owning side of the link to the order. toMoney also reads the order's currency through this
     * field, so amounts read before an order is set carry no order currency.
     */
    @ManyToOne(targetEntity = OrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    @IndexField
    protected Order order;

    /**
     * Scale 5 keeps fractional amounts. Only the number from Money.toAmount is stored, never the
     * currency.
     */
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    protected BigDecimal amount;

    @Column(name = "ORIGIN_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal originAmount;

    /**
     * Holds the PaymentType's string code. The column is not nullable, so a type must be set
     * before the payment is flushed.
     */
    @Column(name = "PAYMENT_TYPE", nullable = false)
    @IndexField
    protected String type;

    @Column(name = "GATEWAY_TYPE")
    protected String gatewayType;

    @Column(name = "REFERENCE_NUMBER")
    @IndexField
    protected String referenceNumber;

    @Column(name = "PAYMENT_CONFIG_ALIAS")
    protected String paymentConfigAlias;

    /**
     * A null column value reads as false through isEscrow.
     */
    @Column(name = "IS_ESCROW")
    protected Boolean escrow;

    @Column(name = "ARCHIVED")
    protected Boolean archived;

    /**
     * Cascade ALL with orphan removal means transactions are saved with the payment, and a
     * transaction dropped from this list is deleted.
     */
    @OneToMany(mappedBy = "orderPayment", targetEntity = PaymentTransactionImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 50)
    protected List<PaymentTransaction> transactions = new ArrayList<>();

    /**
     * There is no cascade on this side, so confirmations are saved separately (the DAO has its own
     * save for them). This list is only read here, by isTransactionConfirmed.
     */
    @OneToMany(mappedBy = "orderPayment", targetEntity = PaymentTransactionConfirmImpl.class)
    @BatchSize(size = 50)
    protected List<PaymentTransactionConfirm> transactionConfirms = new ArrayList<>();

    /**
     * The payment's share of the items and of the shipping, worked out when the order is submitted
     * and read again by the claims; kept as the JSON form of the ProratedOrderPaymentDTO.
     */
    @Column(name = "PRORATED_ORDER_PAYMENT", length = 4000)
    protected String proratedOrderPayment;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public Money getAmount() {
        return toMoney(amount);
    }

    /**
     * The first amount set is kept as the origin amount.
     */
    @Override
    public void setAmount(Money amount) {
        this.amount = Money.toAmount(amount);
        // Only the first non-null amount becomes the origin. For example, setAmount(100) then
        // setAmount(60) leaves amount 60 and origin 100. If the first call passes null, the origin
        // stays unset until a later call. setOriginAmount can still overwrite it.
        if (originAmount == null) {
            this.originAmount = this.amount;
        }
    }

    @Override
    public Money getOriginAmount() {
        // When no origin is stored, the current amount is returned in its place.
        return toMoney(originAmount != null ? originAmount : amount);
    }

    @Override
    public void setOriginAmount(Money originAmount) {
        this.originAmount = Money.toAmount(originAmount);
    }

    @Override
    public PaymentType getType() {
        // Turns the stored code back into the PaymentType registered under it.
        return EnumTypeUtil.getEnumType(PaymentType.class, type);
    }

    @Override
    public void setType(PaymentType type) {
        this.type = type == null ? null : type.getType();
    }

    @Override
    public PaymentGatewayType getGatewayType() {
        return EnumTypeUtil.getEnumType(PaymentGatewayType.class, gatewayType);
    }

    @Override
    public void setPaymentGatewayType(PaymentGatewayType gatewayType) {
        this.gatewayType = gatewayType == null ? null : gatewayType.getType();
    }

    @Override
    public String getReferenceNumber() {
        return referenceNumber;
    }

    @Override
    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    @Override
    public String getPaymentConfigAlias() {
        return paymentConfigAlias;
    }

    @Override
    public void setPaymentConfigAlias(String paymentConfigAlias) {
        this.paymentConfigAlias = paymentConfigAlias;
    }

    @Override
    public boolean isEscrow() {
        return Boolean.TRUE.equals(escrow);
    }

    @Override
    public void setEscrow(boolean escrow) {
        this.escrow = escrow;
    }

    @Override
    public List<PaymentTransaction> getTransactions() {
        return transactions;
    }

    @Override
    public void setTransactions(List<PaymentTransaction> transactions) {
        this.transactions = transactions;
    }

    @Override
    public void addTransaction(PaymentTransaction transaction) {
        // The back-reference is set first because the transaction's ORDER_PAYMENT column is the
        // owning side and is required. Adding to the list alone would not link the two in the
        // database.
        transaction.setOrderPayment(this);
        getTransactions().add(transaction);
    }

    @Override
    public boolean isActive() {
        return !isArchived();
    }

    @Override
    public boolean isArchived() {
        // Null counts as not archived, matching the archived filter of the payment total query.
        return Boolean.TRUE.equals(archived);
    }

    @Override
    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    @Override
    public boolean isConfirmed() {
        // Returns at the first transaction that is active, has success exactly TRUE (null counts
        // as not successful) and has a type in CONFIRMING_TYPES. For example, a successful
        // AUTHORIZE confirms the payment, while a failed CAPTURE does not. With no transactions
        // the result is false.
        for (PaymentTransaction transaction : getTransactions()) {
            if (transaction.isActive() && Boolean.TRUE.equals(transaction.getSuccess())
                    && CONFIRMING_TYPES.contains(transaction.getType())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isTransactionConfirmed(PaymentTransactionConfirmType type) {
        for (PaymentTransactionConfirm confirm : transactionConfirms) {
            // A null type never matches. Failed confirmations of the asked type are ignored,
            // however many there are, as long as one has succeeded.
            if (confirm.isSuccess() && type != null && type.equals(confirm.getType())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LocalDateTime getLastDate() {
        LocalDateTime lastDate = null;
        for (PaymentTransaction transaction : getTransactions()) {
            LocalDateTime createdAt = transaction.getCreatedAt();
            // Inactive transactions and those without a creation time are skipped, and null is
            // returned when none qualify. Because isAfter is strict, equal times keep the first
            // one seen.
            if (transaction.isActive() && createdAt != null && (lastDate == null || createdAt.isAfter(lastDate))) {
                lastDate = createdAt;
            }
        }
        return lastDate;
    }

    @Override
    public PaymentGatewayRequestDTO getPaymentGatewayRequestDTO() {
        // Only a PlacedOrder carries the gateway request. With any other order, or no order, the
        // result is null.
        if (order instanceof PlacedOrder) {
            return ((PlacedOrder) order).getPaymentGatewayRequestDTO();
        }
        return null;
    }

    @Override
    public ProratedOrderPaymentDTO getProratedOrderPayment() {
        // Parsed from the stored JSON on every call, so changes made to the returned DTO are not
        // kept unless it is passed back to setProratedOrderPayment.
        return ProratedOrderPaymentDTO.fromJson(proratedOrderPayment);
    }

    @Override
    public void setProratedOrderPayment(ProratedOrderPaymentDTO proratedOrderPayment) {
        this.proratedOrderPayment = ProratedOrderPaymentDTO.toJson(proratedOrderPayment);
    }

    @Override
    public OrderPayment clone(OrderPayment target, Money amount) {
        target.setType(getType());
        target.setPaymentGatewayType(getGatewayType());
        target.setPaymentConfigAlias(paymentConfigAlias);
        // The target's setAmount keeps any origin amount it already has; otherwise the given
        // amount becomes its origin. The order, reference number and transactions are not copied.
        target.setEscrow(isEscrow());
        target.setAmount(amount);
        return target;
    }

    protected Money toMoney(BigDecimal value) {
        // Null stays null, so an unset amount is never turned into zero.
        if (value == null) {
            return null;
        }
        // Without an order, or without an order currency, the one-argument Money constructor
        // decides the currency.
        if (order != null && order.getCurrency() != null) {
            return new Money(value, order.getCurrency());
        }
        return new Money(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderPaymentImpl other = (OrderPaymentImpl) o;
        // Two different instances are equal only when both have ids and the ids match. Two unsaved
        // instances are never equal, and a subclass instance never equals this class because the
        // classes are compared.
        if (id != null && other.id != null) {
            return id.equals(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Before an id is assigned the hash is identity-based, so it changes once the id is set. A
        // payment placed in a hash-based collection before saving is looked up under its old hash.
        return id == null ? System.identityHashCode(this) : Objects.hash(getClass().getName(), id);
    }

    @Override
    public String toString() {
        // Prints only the payment's own columns, so the order and transactions are not touched
        // when logging.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("type", type)
                .add("gatewayType", gatewayType)
                .add("amount", amount)
                .add("referenceNumber", referenceNumber)
                .toString();
    }
}
