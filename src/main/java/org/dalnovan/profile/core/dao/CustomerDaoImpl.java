/*
 * Implements CustomerDao with JPQL queries run through the platform entity manager, all written
 * against the Customer interface. Lookups that can match several rows order by id, so callers get
 * a stable order. readRegisteredCustomers pages by id: each call continues after the last id the
 * caller saw.
 */
package org.dalnovan.profile.core.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.springframework.stereotype.Repository;

/**
 * Customer DAO over JPA.
 */
@Repository("blCustomerDao")
public class CustomerDaoImpl implements CustomerDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Customer create() {
        return new CustomerImpl();
    }

    @Override
    public Customer save(Customer customer) {
        // A null id marks a customer that was never stored. persist makes the passed instance
        // itself managed, so that instance is returned. merge copies its state onto a managed
        // instance and returns that one, so callers must keep using the returned object.
        if (customer.getId() == null) {
            em.persist(customer);
            return customer;
        }
        return em.merge(customer);
    }

    @Override
    public Customer readCustomerById(Long id) {
        // JPA's find rejects a null primary key with IllegalArgumentException, so a null id is
        // answered with null instead.
        if (id == null) {
            return null;
        }
        return em.find(CustomerImpl.class, id);
    }

    @Override
    public Customer readCustomerByUsername(String username) {
        TypedQuery<Customer> query = em.createQuery(
                "SELECT c FROM org.dalnovan.profile.core.domain.Customer c WHERE c.username = :username ORDER BY c.id", Customer.class);
        query.setParameter("username", username);
        // Several customers may share a user name. Ordering by id and keeping one row returns the
        // lowest-id match, and no match gives null rather than a NoResultException.
        query.setMaxResults(1);
        List<Customer> result = query.getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public long countByUsername(String username) {
        TypedQuery<Long> query = em.createQuery(
                "SELECT COUNT(c) FROM org.dalnovan.profile.core.domain.Customer c WHERE c.username = :username", Long.class);
        query.setParameter("username", username);
        // COUNT always yields one row, so getSingleResult returns 0 when nothing matches.
        return query.getSingleResult();
    }

    @Override
    public long countRegisteredByEmailAddress(String emailAddress) {
        TypedQuery<Long> query = em.createQuery(
                "SELECT COUNT(c) FROM org.dalnovan.profile.core.domain.Customer c "
                        + "WHERE c.emailAddress = :emailAddress AND c.registered = true", Long.class);
        query.setParameter("emailAddress", emailAddress);
        return query.getSingleResult();
    }

    @Override
    public long countRegisteredCustomers() {
        return em.createQuery("SELECT COUNT(c) FROM org.dalnovan.profile.core.domain.Customer c WHERE c.registered = true", Long.class)
                .getSingleResult();
    }

    @Override
    public List<Customer> readRegisteredCustomers(int maxCount, Long lastId) {
        TypedQuery<Customer> query;
        // Keyset paging: pass null for the first page, then the id of the last customer received.
        // With maxCount 50, a first page ending at id 73 is followed by a call with lastId 73,
        // which reads only ids above 73.
        if (lastId == null) {
            query = em.createQuery("SELECT c FROM org.dalnovan.profile.core.domain.Customer c "
                    + "WHERE c.registered = true ORDER BY c.id", Customer.class);
        } else {
            query = em.createQuery("SELECT c FROM org.dalnovan.profile.core.domain.Customer c "
                    + "WHERE c.registered = true AND c.id > :lastId ORDER BY c.id", Customer.class);
            query.setParameter("lastId", lastId);
        }
        // maxCount caps each page; the last page is shorter, and an empty list means no more
        // customers.
        query.setMaxResults(maxCount);
        return query.getResultList();
    }

    @Override
    public List<Customer> readRegisteredCustomersByUsername(String username) {
        // Unlike readCustomerByUsername, this returns every match and leaves out unregistered
        // customers.
        TypedQuery<Customer> query = em.createQuery("SELECT c FROM org.dalnovan.profile.core.domain.Customer c "
                + "WHERE c.username = :value AND c.registered = true ORDER BY c.id", Customer.class);
        query.setParameter("value", username);
        return query.getResultList();
    }

    @Override
    public List<Customer> readRegisteredCustomersByEmailAddress(String emailAddress) {
        TypedQuery<Customer> query = em.createQuery("SELECT c FROM org.dalnovan.profile.core.domain.Customer c "
                + "WHERE c.emailAddress = :value AND c.registered = true ORDER BY c.id", Customer.class);
        query.setParameter("value", emailAddress);
        return query.getResultList();
    }

    @Override
    public List<Customer> readRegisteredCustomersByPhoneNumber(String phoneNumber) {
        TypedQuery<Customer> query = em.createQuery("SELECT c FROM org.dalnovan.profile.core.domain.Customer c "
                + "WHERE c.phoneNumber = :value AND c.registered = true ORDER BY c.id", Customer.class);
        query.setParameter("value", phoneNumber);
        return query.getResultList();
    }
}
