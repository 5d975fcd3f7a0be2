/*
 * Persists product reports and report configs through the platform entity manager. Reports are
 * found by product id and name, and configs by external id, using criteria queries cached in
 * query.Catalog; each query's result list is reduced to a single element with
 * CollectionUtil.getElement. Writes follow different routes. Reports go through the manager's save
 * with true. Configs are persisted when new and merged otherwise. Redundant reports are cleared by
 * a named bulk query.
 */
package io.lanrara.core.catalog.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.catalog.domain.ProductReport;
import io.lanrara.core.catalog.domain.ProductReportConfig;
import io.lanrara.core.catalog.domain.ProductReportConfigImpl;
import io.lanrara.core.catalog.domain.ProductReportImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmProductReportDao")
public class ProductReportDaoImpl implements ProductReportDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public ProductReportConfig findProductReportConfigById(Long id) {
        return em.find(ProductReportConfigImpl.class, id);
    }

    @Override
    public ProductReport createProductReport() {
        return em.create(ProductReport.class);
    }

    @Override
    public ProductReport findProductReport(Long productId, String name) {

        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<ProductReport> criteria = builder.createQuery(ProductReport.class);

        Root<ProductReportImpl> root = criteria.from(ProductReportImpl.class);

        List<Predicate> predicates = new ArrayList<>();

        // Combines a not-null check on product with the product id match; the list's two
        // predicates are then ANDed, so the name must match as well.
        predicates.add(builder.and(builder.isNotNull(root.get("product")),
                builder.equal(root.get("product").get("id"), productId)));
        predicates.add(builder.equal(root.get("name"), name));

        criteria.select(root);
        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<ProductReport> query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Catalog");

        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public ProductReport saveProductReport(ProductReport productReport) {
        return em.save(productReport, true);
    }

    @Override
    public void remove(ProductReport report) {
        em.remove(report);
    }

    @Override
    public void removeRedundantProductReports(Long productId, Long productReportConfigId) {

        // This is a bulk statement that runs in the database, so report entities already loaded in
        // the persistence context do not see its effect.
        Query query = em.createNamedQuery("BC_REMOVE_PRODUCT_REPORT_DIRTY_FIELDS");

        query.setParameter("PRODUCT_ID", productId);
        // The config id is bound as a string, so id 42 becomes "42"; a null id becomes the string
        // "null".
        query.setParameter("TEMPLATE_ALIAS", String.valueOf(productReportConfigId));

        // The row count returned by executeUpdate is discarded.
        query.executeUpdate();
    }

    @Override
    public ProductReportConfig findProductReportConfigByExternalId(String externalId) {

        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<ProductReportConfig> criteria = builder.createQuery(ProductReportConfig.class);

        Root<ProductReportConfigImpl> root = criteria.from(ProductReportConfigImpl.class);

        List<Predicate> predicates = new ArrayList<>();

        predicates.add(builder.equal(root.get("externalId"), externalId));

        criteria.select(root);
        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<ProductReportConfig> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Catalog");

        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public ProductReportConfig create() {
        return em.create(ProductReportConfig.class);
    }

    @Override
    public ProductReportConfig save(ProductReportConfig config) {

        // A config counts as new only when the manager does not hold it and it has no id. For
        // example, a detached config with id 7 is merged, while a fresh one with a null id is
        // persisted.
        if (!em.contains(config) && config.getId() == null) {
            em.persist(config);
            // persist makes the passed instance managed, so that instance is returned itself.
            // merge instead returns a managed copy, and callers must keep using that copy.
            return config;
        }
        return em.merge(config);
    }
}
