/*
 * Looks currencies up through JPA: the default one by a query on the flag, and any other by its
 * primary key, the code.
 */
package org.dalnovan.common.currency.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.domain.BroadleafCurrencyImpl;
import org.springframework.stereotype.Service;

/**
 * Reads the currencies from the database.
 */
@Service("blCurrencyService")
public class BroadleafCurrencyServiceImpl implements BroadleafCurrencyService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    public BroadleafCurrency findDefaultBroadleafCurrency() {
        // setMaxResults(1) takes a single row when several are flagged; with no ORDER BY, which
        // one is not fixed, and when none is flagged the method returns null.
        List<BroadleafCurrency> currencies = em.createQuery(
                "SELECT c FROM " + BroadleafCurrencyImpl.class.getName() + " c WHERE c.defaultFlag = true", BroadleafCurrency.class)
                .setMaxResults(1)
                .getResultList();
        return currencies.isEmpty() ? null : currencies.get(0);
    }

    @Override
    public BroadleafCurrency findCurrencyByCode(String currencyCode) {
        // A null code returns null before em.find is called, since find rejects a null key.
        return currencyCode == null ? null : em.find(BroadleafCurrencyImpl.class, currencyCode);
    }
}
