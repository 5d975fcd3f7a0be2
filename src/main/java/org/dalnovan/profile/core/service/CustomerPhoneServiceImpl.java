/*
 * Adds a phone number to a customer's stored list in one transaction. It loads all of the
 * customer's phones, reuses a row with the same number or persists a new one, and moves the
 * default mark when asked.
 */
package org.dalnovan.profile.core.service;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerPhoneImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Customer phone service over the customer phone entities.
 */
@Service("blCustomerPhoneService")
public class CustomerPhoneServiceImpl implements CustomerPhoneService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional("rcmTransactionManager")
    public void addCustomerPhone(Customer customer, String phoneName, String phoneNumber, boolean makeDefault) {
        // Returns silently, with no exception, for a missing or unsaved customer or a blank
        // number.
        if (customer == null || customer.getId() == null || StringUtils.isBlank(phoneNumber)) {
            return;
        }
        TypedQuery<CustomerPhoneImpl> query = em.createQuery(
                "SELECT p FROM org.dalnovan.profile.core.domain.CustomerPhoneImpl p WHERE p.customer.id = :customerId", CustomerPhoneImpl.class);
        query.setParameter("customerId", customer.getId());
        List<CustomerPhoneImpl> phones = query.getResultList();

        CustomerPhoneImpl phone = null;
        // There is no break: when several rows hold the same number, the last one listed is used.
        // The name of an existing row is not changed.
        for (CustomerPhoneImpl existing : phones) {
            if (phoneNumber.equals(existing.getPhoneNumber())) {
                phone = existing;
            }
        }
        if (phone == null) {
            phone = new CustomerPhoneImpl();
            phone.setCustomer(customer);
            phone.setPhoneName(phoneName);
            phone.setPhoneNumber(phoneNumber);
            em.persist(phone);
        }
        // The loaded rows are managed in this transaction, so clearing their marks is written at
        // commit without a merge. A newly persisted phone is not in the list and only gets the
        // true mark.
        if (makeDefault) {
            for (CustomerPhoneImpl existing : phones) {
                existing.setDefault(false);
            }
            phone.setDefault(true);
        }
    }
}
