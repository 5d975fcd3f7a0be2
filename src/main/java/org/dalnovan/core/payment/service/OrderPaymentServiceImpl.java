/*
 * Stores and reads order payments by delegating to OrderPaymentDao, with every save and the delete
 * wrapped in a transaction on rcmTransactionManager while reads and creates run without one here.
 * Create methods only build objects, so a caller builds, fills in fields, then saves.
 * getRefundablePayments holds the real logic: it sums active positive payments by payment type,
 * caps the refund at that sum and allocates it greedily across types.
 */
package org.dalnovan.core.payment.service;

import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.RefundPaymentDTO;
import io.lanrara.core.order.service.dto.RefundPaymentItemDTO;
import io.lanrara.core.payment.domain.PaymentTransactionConfirm;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.dao.OrderPaymentDao;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blOrderPaymentService")
public class OrderPaymentServiceImpl implements OrderPaymentService {
    /**
     * Used only by getRefundablePayments, to log the totals when a refund request is capped.
     */
    private static final Logger log = org.slf4j.LoggerFactory.getLogger(OrderPaymentServiceImpl.class);
    /**
     * Every read and write in this class goes through this DAO, injected by bean name.
     */
    @Resource(name = "blOrderPaymentDao")
    protected OrderPaymentDao orderPaymentDao;

    @Override
    @Transactional("rcmTransactionManager")
    public OrderPayment save(OrderPayment payment) {
        // Callers get back whatever the DAO returns for the saved payment.
        return orderPaymentDao.save(payment);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public PaymentTransaction save(PaymentTransaction transaction) {
        return orderPaymentDao.save(transaction);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public PaymentTransactionConfirm save(PaymentTransactionConfirm transactionConfirm) {
        return orderPaymentDao.save(transactionConfirm);
    }

    @Override
    public OrderPayment readPaymentById(Long paymentId) {
        return orderPaymentDao.readPaymentById(paymentId);
    }

    @Override
    public List<OrderPayment> readPaymentsForOrder(Order order) {
        return orderPaymentDao.readPaymentsForOrder(order);
    }

    @Override
    public OrderPayment create() {
        return orderPaymentDao.create();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void delete(OrderPayment payment) {
        orderPaymentDao.delete(payment);
    }

    /**
     * The creation time is stamped here from the local clock, so it reflects when the object was
     * built, not when it is later saved.
     */
    @Override
    public PaymentTransaction createTransaction() {
        PaymentTransaction transaction = orderPaymentDao.createTransaction();
        transaction.setCreatedAt(LocalDateTime.now());
        return transaction;
    }

    @Override
    public PaymentTransaction readTransactionById(Long transactionId) {
        return orderPaymentDao.readTransactionById(transactionId);
    }

    /**
     * Neither object is saved here, and the caller must save the returned payment. The two are
     * linked both ways: the transaction points at the payment and the payment lists the
     * transaction.
     */
    @Override
    public OrderPayment createUnconfirmedOrderPayment(PaymentType paymentType, PaymentGatewayType paymentGatewayType, String alias, Money amount, String referenceNumber) {
        OrderPayment orderPayment = create();
        orderPayment.setAmount(amount);
        orderPayment.setPaymentGatewayType(paymentGatewayType);
        orderPayment.setType(paymentType);
        orderPayment.setPaymentConfigAlias(alias);
        orderPayment.setReferenceNumber(referenceNumber);

        PaymentTransaction transaction = createTransaction();
        transaction.setAmount(amount);
        transaction.setRawResponse(referenceNumber);
        transaction.setSuccess(true);
        transaction.setType(PaymentTransactionType.UNCONFIRMED);
        transaction.setOrderPayment(orderPayment);
        orderPayment.addTransaction(transaction);

        return orderPayment;
    }

    @Override
    public Money getOrderPaymentTotal(Order cart) {
        BigDecimal total = orderPaymentDao.getOrderPaymentTotal(cart);
        // A null total from the DAO becomes Money.ZERO, so callers always get a Money value.
        return total == null ? Money.ZERO : new Money(total);
    }



    /**
     * Example: types P (first in the sort) with 3000 and Q with 5000 and a refund of 6000 give P
     * 3000, leaving 3000, then Q 3000. A request of 9000 is first capped to 8000. If every payment
     * is skipped, a positive request is capped to zero and the result has total zero and no items.
     */
    @Override
    public RefundPaymentDTO getRefundablePayments(Order order, Money refundAmount, List<OrderPayment> alreadyRefundedPayments) throws PricingException {
        // The origin placed order is dereferenced right away, so the order must have one.
        PlacedOrder po = order.getOriginPlacedOrder();
        if(CollectionUtils.isEmpty(po.getPayments())) {
            throw new PricingException("결제 정보가 없습니다.");
        }

        // The list is copied so that appending refunded payments leaves the placed order's own
        // collection unchanged.
        List<OrderPayment> payments = new ArrayList<>(po.getPayments());
        if(CollectionUtils.isNotEmpty(alreadyRefundedPayments)) {
            payments.addAll(alreadyRefundedPayments);
        }

        RefundPaymentDTO dto = new RefundPaymentDTO();
        dto.withTotal(refundAmount);

        Map<PaymentType, Money> remainAmounts = new HashMap<>();

        /* 환불 가능 금액을 찾기위해 표출되어야할 결제중에 결제 수단별로 합산 집계한다. */
        Money remainPaymentTotal = new Money();
        for(OrderPayment payment : payments) {
            // 비활성 및 환불된 결제를 제외한다.
            if(!payment.isActive() || !payment.getAmount().greaterThan(Money.ZERO)) {
                continue;
            }

            Money remain = payment.getAmount();

            // Adds to the running sum for this payment type, so two 1000 payments of one type give
            // 2000.
            if(remainAmounts.containsKey(payment.getType())) {
                remain = remain.add(remainAmounts.get(payment.getType()));
            }

            remainAmounts.put(payment.getType(), remain);

            remainPaymentTotal = remainPaymentTotal.add(payment.getAmount());
        }

        // Caps the refund at what can be refunded and rewrites the result's total to match.
        if(remainPaymentTotal.lessThan(refundAmount)) {
           log.debug("[OrderPaymentService] getPaymentTotal : " + remainPaymentTotal);
            log.debug("[OrderPaymentService] refundAmount : " + refundAmount);
            refundAmount = remainPaymentTotal;
            dto.withTotal(refundAmount);
        }


        List<PaymentType> paymentTypes = new ArrayList<>(remainAmounts.keySet());
        // Types are visited in reverse of PaymentType's natural ordering, which decides which type
        // absorbs the refund first.
        paymentTypes.sort(Comparator.reverseOrder());

        for(PaymentType paymentType : paymentTypes) {
            Money remain = remainAmounts.get(paymentType);

            RefundPaymentItemDTO itemDTO = new RefundPaymentItemDTO()
                    .withName(paymentType.getTranslatedType())
                    .withPaymentType(paymentType);
            // The item is added before its amount is set, and each visited type yields exactly one
            // item.
            dto.addRefundPaymentItem(itemDTO);

            // Once a type can cover the rest, it takes only that rest and the loop stops, so later
            // types get no item.
            if(remain.greaterThanOrEqual(refundAmount)) {
                itemDTO.withAmount(refundAmount);
                refundAmount = Money.ZERO;
                break;
            }else {
                itemDTO.withAmount(remain);
                refundAmount = refundAmount.subtract(remain);
            }
        }

        // Throws if any refund amount is left unassigned after the loop.
        if(refundAmount.greaterThan(Money.ZERO)) {
            throw new PricingException("환불 가능한 주문의 잔액이 환불금보다 적습니다");
        }

        return dto;
    }

    @Override
    public OrderPayment findOrderPaymentByReferenceNumber(String referenceNumber) throws PaymentException {
        // Defaults to a non-unique lookup.
        return findOrderPaymentByReferenceNumber(referenceNumber, false);
    }

    @Override
    public OrderPayment findOrderPaymentByReferenceNumber(String referenceNumber, boolean unique) throws PaymentException {
        // What the unique flag changes, and when PaymentException is thrown, is decided by the
        // DAO.
        return orderPaymentDao.findOrderPaymentByReferenceNumber(referenceNumber, unique);
    }

    @Override
    public PaymentTransactionConfirm createTransactionConfirm() {
        // Returns an unsaved confirm, to be stored through save(PaymentTransactionConfirm).
        return orderPaymentDao.createTransactionConfirm();
    }
}
