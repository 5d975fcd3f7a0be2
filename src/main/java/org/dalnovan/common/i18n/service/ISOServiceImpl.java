/*
 * Finds ISO countries by primary key through the injected JPA entity manager.
 */
package org.dalnovan.common.i18n.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.i18n.domain.ISOCountry;
import org.dalnovan.common.i18n.domain.ISOCountryImpl;
import org.springframework.stereotype.Service;

/**
 * Reads the ISO countries from the database.
 */
@Service("blISOService")
public class ISOServiceImpl implements ISOService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    public ISOCountry findISOCountryByAlpha2Code(String alpha2) {
        // A null code returns null before any query, because find rejects a null key; an unknown
        // code also yields null.
        return alpha2 == null ? null : em.find(ISOCountryImpl.class, alpha2);
    }
}
