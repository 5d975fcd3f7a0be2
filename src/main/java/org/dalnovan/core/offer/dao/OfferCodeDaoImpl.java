/*
 * Creates, saves, deletes and looks up offer codes through the platform entity manager. Lookups by
 * code text and the listing of available codes use JPA criteria queries. Both leave out codes
 * whose archived flag is true, and the lookup by text is cached by Hibernate in the "query.Offer"
 * region.
 */
package org.dalnovan.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferCodeImpl;
import org.hibernate.jpa.QueryHints;
import org.springframework.stereotype.Repository;

/**
 * Offer code data access.
 */
@Repository("blOfferCodeDao")
public class OfferCodeDaoImpl implements OfferCodeDao {

    /**
     * Injected by bean name; every method in this class goes through it.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public OfferCode create() {
        return em.create(OfferCode.class);
    }

    @Override
    public OfferCode save(final OfferCode offerCode) {
        return em.merge(offerCode);
    }

    @Override
    public void delete(OfferCode offerCode) {
        // A code not attached to the current persistence context is read again by id before being
        // removed.
        if (!em.contains(offerCode)) {
            offerCode = readOfferCodeById(offerCode.getId());
        }
        em.remove(offerCode);
    }

    @Override
    public OfferCode readOfferCodeById(final Long offerCodeId) {
        return em.find(OfferCodeImpl.class, offerCodeId);
    }

    @Override
    public OfferCode readOfferCodeByCode(final String code) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OfferCode> criteria = builder.createQuery(OfferCode.class);
        Root<OfferCodeImpl> root = criteria.from(OfferCodeImpl.class);
        criteria.select(root);
        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(root.get("offerCode"), code));
        // Null or false both count as not archived.
        restrictions.add(builder.or(builder.isNull(root.get("archived")), builder.isFalse(root.get("archived"))));
        criteria.where(restrictions.toArray(new Predicate[]{}));

        TypedQuery<OfferCode> query = em.createQuery(criteria);
        // These Hibernate hints make the result cacheable in the "query.Offer" region, so repeated
        // lookups of the same text can be served from that cache.
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Offer");
        List<OfferCode> result = query.getResultList();
        // Reading a list instead of a single result means no match yields null rather than an
        // exception. When several rows match, the first one is returned.
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<OfferCode> readAvailableOfferCodes() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OfferCode> criteria = builder.createQuery(OfferCode.class);
        Root<OfferCodeImpl> root = criteria.from(OfferCodeImpl.class);
        criteria.select(root);
        // The current time is read once, so both window checks use the same instant;
        // LocalDateTime.now() takes the JVM's default time zone.
        LocalDateTime now = LocalDateTime.now();
        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.or(builder.isNull(root.get("archived")), builder.isFalse(root.get("archived"))));
        // A null start means the window has no start; otherwise the start must be at or before
        // now.
        restrictions.add(builder.or(builder.isNull(root.get("availableAt")), builder.lessThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), now)));
        // The end is exclusive. A code available until 12:00 is still listed at 11:59 but not at
        // 12:00, and a null end means the window has no end.
        restrictions.add(builder.or(builder.isNull(root.get("availableUntil")), builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), now)));
        criteria.where(restrictions.toArray(new Predicate[]{}));
        return em.createQuery(criteria).getResultList();
    }
}
