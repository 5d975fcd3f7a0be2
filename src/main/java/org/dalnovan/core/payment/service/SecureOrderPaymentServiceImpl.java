/*
 * Maps each supported payment type code to the interface of its secure information, and reads,
 * creates, merges and deletes the entities behind those interfaces through the platform entity
 * manager. getSecureType is the one lookup that findSecurePaymentInfo and create share. A null or
 * unmapped type ends in a WorkflowException for findSecurePaymentInfo and in an
 * IllegalArgumentException for create. save, remove and findAndRemoveSecurePaymentInfo run in
 * transactions of "rcmTransactionManager", and the find and remove inside
 * findAndRemoveSecurePaymentInfo run within its one transaction.
 */
package org.dalnovan.core.payment.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.payment.domain.secure.CustomerCreditPayment;
import io.lanrara.core.payment.domain.secure.GiftCardPayment;
import io.lanrara.core.payment.domain.secure.MileagePayment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.payment.domain.secure.Referenced;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps the secure information of payments as entities of their own, apart from the order
 * payments, and finds it by the payment's reference number. The kind of secure information follows
 * the payment type: customer credit, gift card or mileage, each stored by the entity that
 * implements its interface. A payment type without secure information is refused.
 */
@Service("blSecureOrderPaymentService")
public class SecureOrderPaymentServiceImpl implements SecureOrderPaymentService {

    /**
     * The interface of the secure information per payment type code.
     */
    protected static final Map<String, Class<? extends Referenced>> SECURE_TYPES = new HashMap<>();

    static {
        // The key is the code from getType(), so a PaymentType whose code is "GIFT_CARD" or
        // "MILEAGE" finds the two literal entries below.
        SECURE_TYPES.put(PaymentType.CUSTOMER_CREDIT.getType(), CustomerCreditPayment.class);
        SECURE_TYPES.put("GIFT_CARD", GiftCardPayment.class);
        SECURE_TYPES.put("MILEAGE", MileagePayment.class);
    }

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Referenced findSecurePaymentInfo(String referenceNumber, PaymentType paymentType) throws WorkflowException {
        // A null paymentType gives null here, so it reaches the same exception as a type with no
        // entry.
        Class<? extends Referenced> secureType = getSecureType(paymentType);
        if (secureType == null) {
            throw new WorkflowException("No secure payment information is kept for the payment type "
                    + (paymentType == null ? null : paymentType.getType()));
        }
        // The JPQL needs an entity name, so the interface is first turned into its mapped entity
        // class, whose name is put into the query text.
        Class<?> entityClass = em.lookupEntityClass(secureType);
        List<?> results = em.createQuery("SELECT p FROM " + entityClass.getName() + " p WHERE p.referenceNumber = :referenceNumber")
                .setParameter("referenceNumber", referenceNumber)
                .setMaxResults(1)
                .getResultList();
        // No match gives null, not an exception; with several matches, setMaxResults(1) keeps one,
        // in whatever order the database returns them.
        return results.isEmpty() ? null : (Referenced) results.get(0);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Referenced save(Referenced secureOrderPayment) {
        // merge returns the managed copy, so callers should use the returned object, since the
        // argument itself may stay detached.
        return em.merge(secureOrderPayment);
    }

    @Override
    public Referenced create(PaymentType paymentType) {
        Class<? extends Referenced> secureType = getSecureType(paymentType);
        if (secureType == null) {
            throw new IllegalArgumentException("No secure payment information is kept for the payment type "
                    + (paymentType == null ? null : paymentType.getType()));
        }
        return em.create(secureType);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(Referenced referenced) {
        // JPA removes only managed entities, so a detached one is merged first and its managed
        // copy is removed.
        em.remove(em.contains(referenced) ? referenced : em.merge(referenced));
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void findAndRemoveSecurePaymentInfo(String referenceNumber, PaymentType paymentType) throws WorkflowException {
        // An absent record is not an error and nothing is removed; an unsupported type still
        // throws from the find.
        Referenced referenced = findSecurePaymentInfo(referenceNumber, paymentType);
        if (referenced != null) {
            remove(referenced);
        }
    }

    protected Class<? extends Referenced> getSecureType(PaymentType paymentType) {
        return paymentType == null ? null : SECURE_TYPES.get(paymentType.getType());
    }
}
