/*
 * Loads all countries with one JPQL query over the country entity, sorted by name.
 */
package org.dalnovan.common.address.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.address.domain.Country;
import org.dalnovan.common.address.domain.CountryImpl;
import org.springframework.stereotype.Service;

/**
 * Reads the countries from the database, by name.
 */
@Service("blCountryService")
public class CountryServiceImpl implements CountryService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    public List<Country> findCountries() {
        // The query names the entity by CountryImpl's class name, so renaming or moving that class
        // carries into the query; with no rows the result is an empty list.
        return em.createQuery("SELECT c FROM " + CountryImpl.class.getName() + " c ORDER BY c.name", Country.class).getResultList();
    }
}
