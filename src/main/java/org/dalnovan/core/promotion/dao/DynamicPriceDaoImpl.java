/*
 * Implements DynamicPriceDao on the injected PlatformEntityManager. Id lookups call find on
 * DynamicPriceImpl, saves go straight to the manager's save, and the newest DynamicPriceInfo for a
 * price is read with a cacheable criteria query.
 */
package org.dalnovan.core.promotion.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.core.promotion.domain.DynamicPrice;
import org.dalnovan.core.promotion.domain.DynamicPriceImpl;
import org.dalnovan.core.promotion.domain.DynamicPriceInfo;
import org.dalnovan.core.promotion.domain.DynamicPriceInfoImpl;
import org.hibernate.annotations.QueryHints;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DynamicPriceDaoImpl implements DynamicPriceDao{

    @Autowired
    protected PlatformEntityManager em;

    @Override
    public DynamicPrice findDynamicPriceById(Long dynamicPriceId) {
        return em.find(DynamicPriceImpl.class, dynamicPriceId);
    }

    @Override
    public void save(DynamicPriceInfo dynamicPriceInfo) {
        em.save(dynamicPriceInfo, true);
    }

    @Override
    public DynamicPriceInfo getLatestDynamicPriceInfo(Long dynamicPriceId) {
        // Selects DynamicPriceInfoImpl rows whose dynamicPriceId matches, sorted by id descending
        // and limited to one row, so the highest id counts as latest: for info rows 10, 12 and 15
        // of the same price, row 15 is returned.
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<DynamicPriceInfo> criteria = builder.createQuery(DynamicPriceInfo.class);
        Root<DynamicPriceInfoImpl> root = criteria.from(DynamicPriceInfoImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("dynamicPriceId"), dynamicPriceId));

        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
        criteria.orderBy(builder.desc(root.get("id")));

        TypedQuery<DynamicPriceInfo> query = em.createQuery(criteria);
        query.setMaxResults(1);
        // The query result is marked cacheable and kept in the region named by
        // DynamicPrice.QUERY_CACHE_REGION_NAME.
        query.setHint(QueryHints.CACHEABLE, true);
        query.setHint(QueryHints.CACHE_REGION, DynamicPrice.QUERY_CACHE_REGION_NAME);

        // The result list holds at most one row, which CollectionUtil.getElement turns into the
        // single return value.
        return CollectionUtil.getElement(query.getResultList());
    }
}
