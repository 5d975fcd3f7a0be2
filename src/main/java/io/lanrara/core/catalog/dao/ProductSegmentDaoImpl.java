/*
 * Reads and writes product segments, plus the cross-reference rows that link them to products,
 * through the platform entity manager. Mapping queries filter on segment id. getMappingProducts
 * adds ordering by priority, an optional id cursor and optional page offsets, while
 * getMappingProductTotalCount counts the same segment's rows to give a paging total. Segments are
 * persisted when new and merged otherwise, and mappings are deleted with a named bulk query.
 */
package io.lanrara.core.catalog.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentImpl;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;
import io.lanrara.core.catalog.domain.ProductSegmentProductXrefImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmProductSegmentDao")
public class ProductSegmentDaoImpl implements ProductSegmentDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public ProductSegment findProductSegmentById(Long id) {
        return em.find(ProductSegmentImpl.class, id);
    }

    /**
     * Either paging or the cursor can narrow the result; both are optional, and with neither set
     * every mapping of the segment is returned.
     */
    @Override
    public List<ProductSegmentProductXref> getMappingProducts(Long segmentId, Paging paging, Long lastProductSegmentXrefId) {
        final CriteriaBuilder builder = em.getCriteriaBuilder();

        final CriteriaQuery<ProductSegmentProductXref> criteria = builder.createQuery(ProductSegmentProductXref.class);

        final Root<ProductSegmentProductXrefImpl> root = criteria.from(ProductSegmentProductXrefImpl.class);
        criteria.select(root);

        final List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(root.get("productSegment").get("id"), segmentId));

        // This is an optional cursor: a last id of 120 keeps only mappings with id 121 and up,
        // although the rows are still ordered by priority, not by id.
        if (lastProductSegmentXrefId != null) {
            restrictions.add(builder.greaterThan(root.get("id"), lastProductSegmentXrefId));
        }

        criteria.where(restrictions.toArray(new Predicate[0]));

        // Sorts by ascending priority; rows with equal priority have no defined order among
        // themselves, so page boundaries between them can shift.
        criteria.orderBy(new Order[]{builder.asc(root.get("priority"))});

        TypedQuery<ProductSegmentProductXref> query = em.createQuery(criteria);

        // Paging applies only when the page size is positive, so null paging or a size of 0
        // returns every row. Pages count from 1: page 3 with size 20 skips 40 rows and takes 20.
        // Page 0 gives a negative offset, which setFirstResult rejects.
        if (paging != null && paging.getPageSize() > 0) {
            query.setFirstResult((paging.getPage() - 1) * paging.getPageSize());
            query.setMaxResults(paging.getPageSize());
        }

        return query.getResultList();
    }

    @Override
    public Integer getMappingProductTotalCount(Long segmentId) {
        final CriteriaBuilder builder = em.getCriteriaBuilder();

        final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

        final Root<ProductSegmentProductXrefImpl> root = criteria.from(ProductSegmentProductXrefImpl.class);
        // Selects COUNT over the segment's xref rows instead of the entities, so the query yields
        // a single Long.
        criteria.select(builder.count(root));

        final List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(root.get("productSegment").get("id"), segmentId));

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<Long> query = em.createQuery(criteria);

        Long count = query.getSingleResult();

        // A missing value becomes 0. Otherwise the Long is narrowed with intValue, so a count
        // above Integer.MAX_VALUE would wrap.
        return count == null ? 0 : count.intValue();
    }

    @Override
    public ProductSegment findProductSegmentByAlias(String alias) {
        final CriteriaBuilder builder = em.getCriteriaBuilder();

        final CriteriaQuery<ProductSegment> criteria = builder.createQuery(ProductSegment.class);

        final Root<ProductSegmentImpl> root = criteria.from(ProductSegmentImpl.class);
        criteria.select(root);

        final List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(root.get("alias"), alias));

        criteria.where(restrictions.toArray(new Predicate[0]));

        // Ordering by priority means that, when several segments share an alias,
        // CollectionUtil.getElement receives them in ascending priority.
        criteria.orderBy(new Order[]{builder.asc(root.get("priority"))});

        TypedQuery<ProductSegment> query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query." + "Catalog");

        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public ProductSegmentProductXref createProductSegmentProductXref() {
        return em.create(ProductSegmentProductXref.class);
    }

    @Override
    public void save(ProductSegment productSegment) {
        // A segment is new only when it is not managed and has no id. On merge the managed copy is
        // discarded, so the caller's object stays detached after saving.
        if (!em.contains(productSegment) && productSegment.getId() == null) {
            em.persist(productSegment);
        } else {
            em.merge(productSegment);
        }
    }

    @Override
    public void removeProductSegmentProducts(Long productSegmentId, List<Long> productIds) {

        // Runs a named bulk delete bound to the segment id and the product id list; it bypasses
        // the persistence context, and its row count is ignored.
        Query query = em.createNamedQuery("RCM_DELETE_PRODUCT_SEGMENT_PRODUCT_XREFS_BY_PRODUCT_IDS");

        query.setParameter("ID", productSegmentId);
        query.setParameter("PRODUCT_IDS", productIds);

        query.executeUpdate();
    }

    @Override
    public List<ProductSegmentProductXref> getProductSegmentProductXrefs(Long productSegmentId) {

        final CriteriaBuilder builder = em.getCriteriaBuilder();

        final CriteriaQuery<ProductSegmentProductXref> criteria = builder.createQuery(ProductSegmentProductXref.class);

        final Root<ProductSegmentProductXrefImpl> root = criteria.from(ProductSegmentProductXrefImpl.class);
        criteria.select(root);

        // Unlike getMappingProducts, this returns every mapping of the segment with no ordering or
        // paging, and caches the result in query.Catalog.
        criteria.where(builder.equal(root.get("productSegment").get("id"), productSegmentId));

        TypedQuery<ProductSegmentProductXref> query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query." + "Catalog");

        return query.getResultList();
    }
}
