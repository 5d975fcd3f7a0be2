/*
 * Stores addresses through the JPA entity manager inside a Spring transaction.
 */
package org.dalnovan.common.address.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.address.domain.Address;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stores addresses in the database.
 */
@Service("blAddressService")
public class AddressServiceImpl implements AddressService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    @Transactional
    public Address saveAddress(Address address) {
        // merge copies the state onto a managed instance and returns it while the argument stays
        // detached, so callers should keep using the returned address.
        return em.merge(address);
    }
}
