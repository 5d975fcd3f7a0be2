/*
 * Reads guides through the platform entity manager. A lookup by id uses a direct find on
 * GuideImpl. Lookups by alias or by guide type use criteria queries over GuideImpl that are cached
 * in the query.Catalog region. Both query methods have the same shape: they collect equality
 * predicates in a list and pass it to where, so another filter only needs one more add.
 */
package io.lanrara.core.catalog.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.catalog.domain.Guide;
import io.lanrara.core.catalog.domain.GuideImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmGuideDao")
public class GuideDaoImpl implements GuideDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Guide findGuideById(Long guideId) {
        return em.find(GuideImpl.class, guideId);
    }

    @Override
    public Guide findGuideByAlias(String alias) {
        final CriteriaBuilder builder = em.getCriteriaBuilder();

        final CriteriaQuery<Guide> criteria = builder.createQuery(Guide.class);

        final Root<GuideImpl> root = criteria.from(GuideImpl.class);
        criteria.select(root);
        // The predicates gathered in this list are combined with AND when they are passed to
        // where.
        final List<Predicate> restrictions = new ArrayList<Predicate>();

        restrictions.add(builder.equal(root.get("alias"), alias));

        criteria.where(restrictions.toArray(new Predicate[restrictions.size()]));

        // This is a raw TypedQuery, so getResultList returns an unchecked list that is then
        // assigned to List<Guide>.
        TypedQuery query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        // The name builds to query.Catalog, the same region the report and segment DAOs use, so
        // guide results share that cache.
        query.setHint("org.hibernate.cacheRegion", "query." + "Catalog");

        List<Guide> result = query.getResultList();

        return CollectionUtil.getElement(result);
    }

    @Override
    public List<Guide> getGuidesByGuideType(String guideType) {
        final CriteriaBuilder builder = em.getCriteriaBuilder();

        final CriteriaQuery<Guide> criteria = builder.createQuery(Guide.class);

        final Root<GuideImpl> root = criteria.from(GuideImpl.class);
        criteria.select(root);
        final List<Predicate> restrictions = new ArrayList<Predicate>();

        restrictions.add(builder.equal(root.get("guideType"), guideType));

        criteria.where(restrictions.toArray(new Predicate[restrictions.size()]));

        TypedQuery query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query." + "Catalog");

        // Returns the list exactly as the query gives it; unlike BrandDaoImpl.getAllBrands, it
        // does not substitute a new list.
        return query.getResultList();
    }

}
