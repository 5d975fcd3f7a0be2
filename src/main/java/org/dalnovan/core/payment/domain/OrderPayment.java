package org.dalnovan.core.payment.domain;

import io.lanrara.core.order.service.dto.ProratedOrderPaymentDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionConfirmType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;
import org.dalnovan.core.order.domain.Order;

/**
 * A payment of an order: an amount paid by one payment type through one gateway, with the
 * transactions the gateway reported for it.
 */
public interface OrderPayment extends Serializable {

    Long getId();

    void setId(Long id);

    Order getOrder();

    void setOrder(Order order);

    /**
     * Null when no amount is set. Otherwise it is in the order's currency when the order has one.
     */
    Money getAmount();

    void setAmount(Money amount);

    /**
     * The amount first paid, kept when the amount changes afterwards (e.g. by refunds).
     */
    Money getOriginAmount();

    void setOriginAmount(Money originAmount);

    PaymentType getType();

    void setType(PaymentType type);

    PaymentGatewayType getGatewayType();

    void setPaymentGatewayType(PaymentGatewayType gatewayType);

    String getReferenceNumber();

    void setReferenceNumber(String referenceNumber);

    String getPaymentConfigAlias();

    void setPaymentConfigAlias(String paymentConfigAlias);

    /**
     * False when never set.
     */
    boolean isEscrow();

    void setEscrow(boolean escrow);

    /**
     * The live list, not a copy. Use addTransaction so the transaction is linked back to this
     * payment.
     */
    List<PaymentTransaction> getTransactions();

    void setTransactions(List<PaymentTransaction> transactions);

    void addTransaction(PaymentTransaction transaction);

    /**
     * False once the payment is archived.
     */
    boolean isActive();

    /**
     * False when never set. Archived payments are left out of the payment total.
     */
    boolean isArchived();

    void setArchived(boolean archived);

    /**
     * True when the gateway confirmed the payment: it has an active, successful authorize,
     * capture or settle transaction.
     */
    boolean isConfirmed();

    /**
     * True when the payment has a successful confirmation of the given type (e.g. the escrow
     * confirmation).
     */
    boolean isTransactionConfirmed(PaymentTransactionConfirmType type);

    /**
     * The time of the latest active transaction.
     */
    LocalDateTime getLastDate();

    /**
     * The gateway request the placed order was paid with.
     */
    PaymentGatewayRequestDTO getPaymentGatewayRequestDTO();

    /**
     * Parsed from the stored JSON on each call. Changes to the returned object are kept only after
     * passing it to setProratedOrderPayment.
     */
    ProratedOrderPaymentDTO getProratedOrderPayment();

    /**
     * Copies this payment's type, gateway, alias and escrow flag into the given payment, with the
     * given amount, and returns it; transactions are not copied.
     */
    OrderPayment clone(OrderPayment target, Money amount);

    void setProratedOrderPayment(ProratedOrderPaymentDTO proratedOrderPayment);
}
