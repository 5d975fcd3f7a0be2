/*
 * Reads and writes order payments, their transactions and their confirmations through the platform
 * entity manager. Saves use merge, so callers must keep working with the returned instance rather
 * than the one they passed in. Reads by id look up the concrete entity classes, while the JPQL
 * queries name the OrderPayment type. New instances come from em.create, which is given the
 * interface type.
 */
package org.dalnovan.core.payment.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.payment.domain.PaymentTransactionConfirm;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.OrderPaymentImpl;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.domain.PaymentTransactionImpl;
import org.springframework.stereotype.Repository;

/**
 * JPA access to order payments, their transactions and confirmations.
 */
@Repository("blOrderPaymentDao")
public class OrderPaymentDaoImpl implements OrderPaymentDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public OrderPayment save(OrderPayment payment) {
        // merge returns a managed instance; later changes to a detached argument are not tracked,
        // only changes to the returned one.
        return em.merge(payment);
    }

    @Override
    public PaymentTransaction save(PaymentTransaction transaction) {
        return em.merge(transaction);
    }

    @Override
    public PaymentTransactionConfirm save(PaymentTransactionConfirm transactionConfirm) {
        return em.merge(transactionConfirm);
    }

    @Override
    public OrderPayment readPaymentById(Long paymentId) {
        return em.find(OrderPaymentImpl.class, paymentId);
    }

    @Override
    public List<OrderPayment> readPaymentsForOrder(Order order) {
        TypedQuery<OrderPayment> query = em.createQuery(
                "SELECT payment FROM org.dalnovan.core.payment.domain.OrderPayment payment"
                        + " WHERE payment.order.id = :orderId", OrderPayment.class);
        query.setParameter("orderId", order.getId());
        return query.getResultList();
    }

    @Override
    public OrderPayment create() {
        return em.create(OrderPayment.class);
    }

    @Override
    public void delete(OrderPayment payment) {
        // remove needs a managed entity, so a detached payment is first reloaded by its id. If no
        // row has that id, the reload gives null and nothing is deleted, with no error.
        if (!em.contains(payment)) {
            payment = readPaymentById(payment.getId());
        }
        if (payment != null) {
            em.remove(payment);
        }
    }

    @Override
    public PaymentTransaction createTransaction() {
        return em.create(PaymentTransaction.class);
    }

    @Override
    public PaymentTransaction readTransactionById(Long transactionId) {
        return em.find(PaymentTransactionImpl.class, transactionId);
    }

    @Override
    public PaymentTransactionConfirm createTransactionConfirm() {
        return em.create(PaymentTransactionConfirm.class);
    }

    @Override
    public BigDecimal getOrderPaymentTotal(Order order) {
        // SUM over no matching rows yields null rather than zero, so an order without active
        // payments gives null. Archived payments are left out. A null ARCHIVED column counts as
        // active, as it does in OrderPaymentImpl.isArchived.
        TypedQuery<BigDecimal> query = em.createQuery(
                "SELECT sum(payment.amount) FROM org.dalnovan.core.payment.domain.OrderPayment payment"
                        + " WHERE payment.order.id = :orderId"
                        + " AND (payment.archived IS NULL OR payment.archived = false)", BigDecimal.class);
        query.setParameter("orderId", order.getId());
        return query.getSingleResult();
    }

    @Override
    public OrderPayment findOrderPaymentByReferenceNumber(String referenceNumber, boolean unique) throws PaymentException {
        // Sorting by id descending puts the newest payment first. For example, ids 7 and 12 with
        // the same reference number give payment 12 when unique is false, and an exception when
        // unique is true.
        TypedQuery<OrderPayment> query = em.createQuery(
                "SELECT payment FROM org.dalnovan.core.payment.domain.OrderPayment payment"
                        + " WHERE payment.referenceNumber = :referenceNumber ORDER BY payment.id DESC", OrderPayment.class);
        query.setParameter("referenceNumber", referenceNumber);
        List<OrderPayment> payments = query.getResultList();
        // No match returns null instead of throwing, even when unique is true.
        if (payments.isEmpty()) {
            return null;
        }
        if (unique && payments.size() > 1) {
            throw new PaymentException("More than one payment has the reference number " + referenceNumber);
        }
        return payments.get(0);
    }
}
