/*
 * Implements SKU option cleanup as one JPA bulk statement. It looks up a named query, binds the
 * SKU id and executes it without loading any entities.
 */
package org.dalnovan.core.catalog.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("rcmSkuOptionDao")
public class SkuOptionDaoImpl implements SkuOptionDao {

    @Autowired
    protected PlatformEntityManager em;

    /**
     * Bulk statements bypass the persistence context, so entities already loaded in the same
     * session keep their old state until they are refreshed. Under JPA, executeUpdate also needs
     * an active transaction or it throws.
     */
    @Override
    public void removeSkuProductOptionValueBySkuId(Long skuId) {
        Query q = em.createNamedQuery("BC_CLEAR_SKU_OPTION_VALUE_XREF_BY_SKU");
        // The named query must declare a parameter called skuId; under JPA, any other name makes
        // setParameter throw IllegalArgumentException.
        q.setParameter("skuId", skuId);
        // The affected row count is dropped, so a SKU with no matching rows passes silently.
        q.executeUpdate();
    }
}
