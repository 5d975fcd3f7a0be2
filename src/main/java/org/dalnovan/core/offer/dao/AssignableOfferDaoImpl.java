/*
 * Implements AssignableOfferDao on the injected PlatformEntityManager. Product mapping reads and
 * deletes use named queries, while offer and latest-mapping lookups are built with the JPA
 * Criteria API. Every read query is marked cacheable in the query.AssignableOffer Hibernate
 * region, so repeated lookups can come from the query cache when it is enabled. Both offer-list
 * methods share one private builder: it filters by id only when a list is given and always sorts
 * by priority ascending. Writes go through em.save, em.persist or the bulk delete, and flush
 * pushes pending changes to the database.
 */
package org.dalnovan.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.offer.domain.AssignableOffer;
import org.dalnovan.core.offer.domain.AssignableOfferImpl;
import org.dalnovan.core.offer.domain.AssignableOfferProductMapping;
import org.dalnovan.core.offer.domain.AssignableOfferProductMappingImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AssignableOfferDaoImpl implements AssignableOfferDao {

    @Autowired
    protected PlatformEntityManager em;

    @Override
    public List<AssignableOfferProductMapping> getAssignableOfferProductMappings(Long productId) {
        // The named query takes its product id through the PRODUCT_ID parameter. getResultList
        // returns a raw list, which is returned unchecked as mappings.
        Query query = em.createNamedQuery("BC_READ_ASSIGNABLE_PRODUCT_MAPPING");
        query.setParameter("PRODUCT_ID", productId);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");

        return query.getResultList();
    }

    @Override
    public List<AssignableOffer> getAssignableOffers(List<Long> assignableOfferIds) {
        // A null or empty id list returns a fresh empty list without querying. This guard matters
        // because the private builder treats null as "no filter" and would otherwise return every
        // offer.
        if (CollectionUtils.isEmpty(assignableOfferIds))
            return new ArrayList<>();

        return getAllAssignableOffers(assignableOfferIds);
    }

    /**
     * A null id list selects all offers, while a non-null list restricts rows to ids in that list.
     */
    private List<AssignableOffer> getAllAssignableOffers(List<Long> assignableOfferIds) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<AssignableOffer> criteria = builder.createQuery(AssignableOffer.class);
        Root<AssignableOfferImpl> root = criteria.from(AssignableOfferImpl.class);
        criteria.select(root);

        if (assignableOfferIds != null) {
            List<Predicate> predicates = new ArrayList<>();
            predicates.add(root.get("id").in(assignableOfferIds));
            criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
        }

        // Sorts by priority ascending, so offers with priorities 3, 1 and 2 come back in the order
        // 1, 2, 3.
        criteria.orderBy(builder.asc(root.get("priority")));

        TypedQuery<AssignableOffer> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");

        List<AssignableOffer> assignableOffers = typedQuery.getResultList();

        // Callers always receive a non-null list, even when the query finds nothing.
        return CollectionUtils.isEmpty(assignableOffers) ? new ArrayList<>() : assignableOffers;
    }

    @Override
    public AssignableOffer findAssignableOfferByCode(@NotNull String code) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<AssignableOffer> criteria = builder.createQuery(AssignableOffer.class);
        Root<AssignableOfferImpl> root = criteria.from(AssignableOfferImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // Using in with a single value matches rows whose code equals it, which is the same as an
        // equality test.
        predicates.add(root.get("code").in(code));
        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));

        TypedQuery<AssignableOffer> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");

        return CollectionUtil.getElement(typedQuery.getResultList());
    }

    @Override
    public List<AssignableOffer> getAllAssignableOffers() {
        // Passing null skips the id filter, so every assignable offer is returned in priority
        // order.
        return getAllAssignableOffers(null);
    }

    @Override
    public AssignableOfferProductMapping create() {
        return em.create(AssignableOfferProductMapping.class);
    }

    @Override
    public AssignableOffer save(AssignableOffer assignableOffer) {
        return em.save(assignableOffer, true);
    }

    @Override
    public void save(AssignableOfferProductMapping mapping) {
        em.persist(mapping);
    }

    @Override
    public void removeOldVersionProductMappings(LocalDateTime latestMappingAt) {
        // The bulk delete runs through executeUpdate, which does not update mapping entities
        // already loaded in the current persistence context.
        Query query = em.createNamedQuery("BC_DELETE_ASSIGNABLE_PRODUCT_MAPPING");
        query.setParameter("LATEST_MAPPING_AT", latestMappingAt);
        query.executeUpdate();
    }

    @Override
    public AssignableOffer findAssignableOfferById(Long id) {
        return em.find(AssignableOfferImpl.class, id);
    }

    @Override
    public void flush() {
        em.flush();
    }

    @Override
    public String getVersionCode() {
        // Reads the version code that the entity manager keeps for the mapping entity class.
        return em.getVersionCode(AssignableOfferProductMappingImpl.class);
    }

    @Override
    public AssignableOfferProductMapping getLatestAssignableOfferProductMapping() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<AssignableOfferProductMapping> criteria = builder.createQuery(AssignableOfferProductMapping.class);
        Root<AssignableOfferProductMappingImpl> root = criteria.from(AssignableOfferProductMappingImpl.class);
        criteria.select(root);

        // Orders by the nested created.createdAt path descending, so together with
        // setMaxResults(1) below only the newest mapping is fetched.
        criteria.orderBy(builder.desc(root.get("created").get("createdAt")));

        TypedQuery<AssignableOfferProductMapping> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");

        typedQuery.setMaxResults(1);

        return CollectionUtil.getElement(typedQuery.getResultList());
    }
}
