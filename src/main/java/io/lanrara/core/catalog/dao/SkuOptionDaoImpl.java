/*
 * Removes a SKU's option value entries by running a named bulk query with the SKU id bound as
 * skuId. Because it is a bulk statement, it skips the persistence context, and the update count it
 * returns is discarded.
 */
package io.lanrara.core.catalog.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import javax.annotation.Resource;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository("rcmSkuOptionDao")
public class SkuOptionDaoImpl implements SkuOptionDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public void removeSkuProductOptionValueBySkuId(Long skuId) {
        Query query = em.createNamedQuery("BC_CLEAR_SKU_OPTION_VALUE_XREF_BY_SKU");
        query.setParameter("skuId", skuId);
        query.executeUpdate();
    }
}
