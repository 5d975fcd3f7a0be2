/*
 * Reads a customer's address entries with JPQL ordered by id, optionally one page at a time with a
 * separate count for the paging. Writes go through the shared entity manager inside
 * rcmTransactionManager transactions. The default mark lives on each entry's address object, not
 * on the entry. Making one entry default rewrites the mark on every entry that has an address, and
 * finding the default scans the same id-ordered list.
 */
package org.dalnovan.profile.core.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.web.response.Paging;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.profile.core.domain.CustomerAddress;
import org.dalnovan.profile.core.domain.CustomerAddressImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Address book service over the customer address entities.
 */
@Service("blCustomerAddressService")
public class CustomerAddressServiceImpl implements CustomerAddressService {

    /**
     * Ordering by id gives the list a stable order, which the paging offsets depend on.
     */
    protected static final String READ_BY_CUSTOMER = "SELECT ca FROM org.dalnovan.profile.core.domain.CustomerAddress ca "
            + "WHERE ca.customer.id = :customerId ORDER BY ca.id";

    protected static final String COUNT_BY_CUSTOMER = "SELECT COUNT(ca) FROM org.dalnovan.profile.core.domain.CustomerAddress ca "
            + "WHERE ca.customer.id = :customerId";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public CustomerAddress create() {
        return new CustomerAddressImpl();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CustomerAddress saveCustomerAddress(CustomerAddress customerAddress) {
        // merge returns the managed instance, which callers should use from then on rather than
        // the argument.
        return em.merge(customerAddress);
    }

    @Override
    public CustomerAddress readCustomerAddressById(Long customerAddressId) {
        // The JPA find call does not accept a null id, so null is answered here instead.
        if (customerAddressId == null) {
            return null;
        }
        return em.find(CustomerAddressImpl.class, customerAddressId);
    }

    @Override
    public List<CustomerAddress> readActiveCustomerAddressesByCustomerId(Long customerId) {
        TypedQuery<CustomerAddress> query = em.createQuery(READ_BY_CUSTOMER, CustomerAddress.class);
        query.setParameter("customerId", customerId);
        return query.getResultList();
    }

    @Override
    public List<CustomerAddress> readActiveCustomerAddressesByCustomerId(Long customerId, Paging paging) {
        TypedQuery<CustomerAddress> query = em.createQuery(READ_BY_CUSTOMER, CustomerAddress.class);
        query.setParameter("customerId", customerId);
        // Without paging, the full list is returned and no count query runs.
        if (paging != null) {
            TypedQuery<Long> count = em.createQuery(COUNT_BY_CUSTOMER, Long.class);
            count.setParameter("customerId", customerId);
            paging.setTotalCount(count.getSingleResult().intValue());
            // Pages count from 1: page 3 with size 10 starts at row 20 and takes at most 10 rows.
            query.setFirstResult((paging.getPage() - 1) * paging.getPageSize());
            query.setMaxResults(paging.getPageSize());
        }
        return query.getResultList();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void makeCustomerAddressDefault(Long customerAddressId, Long customerId) {
        // The mark is set true only on the matching entry and false on every other one, so an id
        // that matches none of the customer's entries clears every mark. Entries without an
        // address are left untouched.
        for (CustomerAddress customerAddress : readActiveCustomerAddressesByCustomerId(customerId)) {
            if (customerAddress.getAddress() != null) {
                customerAddress.getAddress().setDefault(customerAddress.getId().equals(customerAddressId));
                em.merge(customerAddress);
            }
        }
    }

    @Override
    public CustomerAddress findDefaultCustomerAddress(Long customerId) {
        // Returns the first marked entry in id order, so when several are marked the lowest id
        // wins.
        for (CustomerAddress customerAddress : readActiveCustomerAddressesByCustomerId(customerId)) {
            if (customerAddress.getAddress() != null && customerAddress.getAddress().isDefault()) {
                return customerAddress;
            }
        }
        return null;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteCustomerAddressById(Long customerAddressId) {
        CustomerAddress customerAddress = readCustomerAddressById(customerAddressId);
        // An unknown or null id removes nothing; reading within the same transaction gives the
        // managed entity that remove requires.
        if (customerAddress != null) {
            em.remove(customerAddress);
        }
    }
}
