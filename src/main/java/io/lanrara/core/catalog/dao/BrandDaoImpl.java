/*
 * Reads and writes brands through the shared platform entity manager. A lookup by id calls find
 * directly on BrandImpl. The full listing and the alias lookup build criteria queries over
 * BrandImpl and mark them cacheable in the brand query cache region. Creation and saving are
 * passed to the manager's create and save methods.
 */
package io.lanrara.core.catalog.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.catalog.domain.Brand;
import io.lanrara.core.catalog.domain.BrandImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository("rcmBrandDao")
public class BrandDaoImpl implements BrandDao {

    /**
     * Injected by the bean name platformEntityManager, which is the same manager every DAO here
     * uses.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Brand readBrandById(Long brandId) {
        return em.find(BrandImpl.class, brandId);
    }

    @Override
    public List<Brand> getAllBrands() {
        final CriteriaBuilder builder = em.getCriteriaBuilder();

        // The query is typed to the Brand interface while its root is BrandImpl, so the results
        // come back as Brand.
        final CriteriaQuery<Brand> criteria = builder.createQuery(Brand.class);

        final Root<BrandImpl> root = criteria.from(BrandImpl.class);
        criteria.select(root);

        TypedQuery<Brand> query = em.createQuery(criteria);
        // Asks Hibernate to cache this query's results, keeping them in the region named by
        // Brand.CACHE_QUERY_REGION_NAME.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", Brand.CACHE_QUERY_REGION_NAME);

        List<Brand> brands = query.getResultList();

        // Callers never receive null: a null or empty result is replaced by a new ArrayList.
        return CollectionUtils.isEmpty(brands) ? new ArrayList<>() : brands;
    }

    @Override
    public Brand findBrandByAlias(String alias) {
        final CriteriaBuilder builder = em.getCriteriaBuilder();

        final CriteriaQuery<Brand> criteria = builder.createQuery(Brand.class);

        final Root<BrandImpl> root = criteria.from(BrandImpl.class);
        criteria.select(root);

        criteria.where(builder.equal(root.get("alias"), alias));

        TypedQuery<Brand> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", Brand.CACHE_QUERY_REGION_NAME);

        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public Brand save(Brand brand) {
        // Passes false as the second argument of save, whereas ProductReportDaoImpl passes true
        // when saving reports.
        return em.save(brand, false);
    }

    @Override
    public Brand create() {
        return em.create(Brand.class);
    }
}
