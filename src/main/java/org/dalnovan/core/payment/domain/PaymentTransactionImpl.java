/*
 * Maps one exchange with the payment gateway to table T_ORDER_PAYMENT_TRANSACTION. Each row is
 * linked to the order payment it belongs to and, optionally, to a parent transaction it follows
 * from. The amount is stored as a BigDecimal and read back as Money in the currency of the owning
 * payment's amount. The type is stored as its string code. Extra gateway values are kept as a
 * name-to-value map in a separate table, and clone copies them into a fresh map so two
 * transactions never share one.
 */
package org.dalnovan.core.payment.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The payment transaction entity (table T_ORDER_PAYMENT_TRANSACTION): one exchange with the
 * payment gateway for an order payment.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_PAYMENT_TRANSACTION")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@Description(name = "결제 트랜잭션")
public class PaymentTransactionImpl implements PaymentTransaction {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "PaymentTransactionImpl", columnName = "PAYMENT_TRANSACTION_ID")
    protected Long id;

    /**
     * Required: a transaction cannot be stored without its payment.
     * OrderPaymentImpl.addTransaction sets this link before adding the transaction to the list.
     */
    @ManyToOne(targetEntity = OrderPaymentImpl.class, optional = false)
    @JoinColumn(name = "ORDER_PAYMENT")
    protected OrderPayment orderPayment;

    /**
     * The transaction this one follows from. clone sets it to the source transaction.
     */
    @ManyToOne(targetEntity = PaymentTransactionImpl.class)
    @JoinColumn(name = "PARENT_TRANSACTION")
    protected PaymentTransaction parentTransaction;

    /**
     * Holds the PaymentTransactionType's string code. OrderPaymentImpl compares the resolved type
     * against its confirming types.
     */
    @Column(name = "TRANSACTION_TYPE")
    protected String type;

    @Column(name = "TRANSACTION_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal amount;

    @Column(name = "CUSTOMER_IP_ADDRESS")
    protected String customerIpAddress;

    @Lob
    @Column(name = "RAW_RESPONSE")
    protected String rawResponse;

    /**
     * Defaults to false, so a new transaction counts as unsuccessful until set.
     * OrderPaymentImpl.isConfirmed counts only an exact TRUE.
     */
    @Column(name = "SUCCESS")
    protected Boolean success = false;

    /**
     * Each map entry is one row in T_ORDER_PAYMENT_TRANS_FIELDS, keyed by the transaction id and
     * FIELD_NAME. Values are limited to 2000 characters by the column length.
     */
    @ElementCollection
    @MapKeyColumn(name = "FIELD_NAME")
    @Column(name = "FIELD_VALUE", length = 2000)
    @CollectionTable(name = "T_ORDER_PAYMENT_TRANS_FIELDS", joinColumns = @JoinColumn(name = "PAYMENT_TRANSACTION_ID"))
    protected Map<String, String> additionalFields = new HashMap<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

    @Override
    public void setOrderPayment(OrderPayment orderPayment) {
        this.orderPayment = orderPayment;
    }

    @Override
    public PaymentTransaction getParentTransaction() {
        return parentTransaction;
    }

    @Override
    public void setParentTransaction(PaymentTransaction parentTransaction) {
        this.parentTransaction = parentTransaction;
    }

    @Override
    public PaymentTransactionType getType() {
        return EnumTypeUtil.getEnumType(PaymentTransactionType.class, type);
    }

    @Override
    public void setType(PaymentTransactionType type) {
        this.type = type == null ? null : type.getType();
    }

    @Override
    public Money getAmount() {
        // Null stays null rather than becoming a zero amount.
        if (amount == null) {
            return null;
        }
        // The currency follows the owning payment's amount, which in turn follows the order's
        // currency. Without a payment or payment amount, the one-argument Money constructor
        // decides the currency.
        if (orderPayment != null && orderPayment.getAmount() != null) {
            return new Money(amount, orderPayment.getAmount().getCurrency());
        }
        return new Money(amount);
    }

    @Override
    public void setAmount(Money amount) {
        this.amount = Money.toAmount(amount);
    }

    @Override
    public String getCustomerIpAddress() {
        return customerIpAddress;
    }

    @Override
    public void setCustomerIpAddress(String customerIpAddress) {
        this.customerIpAddress = customerIpAddress;
    }

    @Override
    public String getRawResponse() {
        return rawResponse;
    }

    @Override
    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    @Override
    public Boolean getSuccess() {
        return success;
    }

    @Override
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @Override
    public Map<String, String> getAdditionalFields() {
        return additionalFields;
    }

    @Override
    public void setAdditionalFields(Map<String, String> additionalFields) {
        this.additionalFields = additionalFields;
    }

    /**
     * Copies this transaction's values into the given transaction and returns it; the target
     * keeps its own order payment and id, and takes this transaction as its parent.
     */
    @Override
    public PaymentTransaction clone(PaymentTransaction target) {
        target.setType(getType());
        // getAmount attaches the currency, but the target's setAmount stores only the number. The
        // target's own payment then decides the currency on read.
        target.setAmount(getAmount());
        // The source becomes the parent, so a chain of clones points back one step at a time.
        target.setParentTransaction(this);
        target.setCustomerIpAddress(customerIpAddress);
        target.setRawResponse(rawResponse);
        target.setSuccess(success);
        // A new map keeps later edits on either transaction from reaching the other. A null map on
        // the source gives the target an empty map, never null.
        Map<String, String> fields = new HashMap<>();
        if (additionalFields != null) {
            fields.putAll(additionalFields);
        }
        target.setAdditionalFields(fields);
        return target;
    }

    @Override
    public String toString() {
        // The raw response and the additional fields are left out of the printed form.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("type", type)
                .add("amount", amount)
                .add("success", success)
                .toString();
    }
}
