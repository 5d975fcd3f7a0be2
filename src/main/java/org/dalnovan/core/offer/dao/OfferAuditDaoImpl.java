/*
 * Reads, writes and counts offer audit rows through the platform entity manager. It uses JPA
 * criteria queries that match on customer, offer or offer code. Every count and id lookup passes
 * through the shared notArchived predicate, so an audit with archived set to true is never
 * counted. For example, audits for one customer and offer with archived null, false and true give
 * a count of 2. Deletes re-read detached audits by id before removing them.
 */
package org.dalnovan.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.offer.domain.OfferAudit;
import org.dalnovan.core.offer.domain.OfferAuditImpl;
import org.springframework.stereotype.Repository;

/**
 * Offer audit data access. Archived audits (uses given back) are not counted.
 */
@Repository("blOfferAuditDao")
public class OfferAuditDaoImpl implements OfferAuditDao {

    /**
     * Injected by bean name; every method in this class goes through it.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public OfferAudit create() {
        return em.create(OfferAudit.class);
    }

    @Override
    public void delete(OfferAudit offerAudit) {
        // An audit not attached to the current persistence context is looked up again by id, so
        // the remove acts on a managed instance.
        if (!em.contains(offerAudit)) {
            offerAudit = readAuditById(offerAudit.getId());
        }
        // An id with no row leaves nothing to remove, so the call quietly does nothing.
        if (offerAudit != null) {
            em.remove(offerAudit);
        }
    }

    @Override
    public void delete(final List<Long> ids) {
        // A null id list is treated as empty, and ids with no row are skipped.
        for (Long id : CollectionUtils.emptyIfNull(ids)) {
            OfferAudit audit = readAuditById(id);
            if (audit != null) {
                em.remove(audit);
            }
        }
    }

    @Override
    public OfferAudit save(final OfferAudit offerAudit) {
        return em.merge(offerAudit);
    }

    @Override
    public OfferAudit readAuditById(final Long offerAuditId) {
        return em.find(OfferAuditImpl.class, offerAuditId);
    }

    @Override
    public Long countUsesByCustomer(final Long customerId, final Long offerId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<OfferAuditImpl> root = criteria.from(OfferAuditImpl.class);
        // Counts rows rather than loading them; the query always returns exactly one number, 0
        // when nothing matches.
        criteria.select(builder.count(root));
        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(root.get("customerId"), customerId));
        restrictions.add(builder.equal(root.get("offerId"), offerId));
        restrictions.add(notArchived(builder, root));
        // The predicates are passed as an array, so where() joins them with AND.
        criteria.where(restrictions.toArray(new Predicate[]{}));
        return em.createQuery(criteria).getSingleResult();
    }

    @Override
    public Long countOfferCodeUses(final Long offerCodeId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<OfferAuditImpl> root = criteria.from(OfferAuditImpl.class);
        criteria.select(builder.count(root));
        List<Predicate> restrictions = new ArrayList<>();
        // Counts uses of a code across all customers.
        restrictions.add(builder.equal(root.get("offerCodeId"), offerCodeId));
        restrictions.add(notArchived(builder, root));
        criteria.where(restrictions.toArray(new Predicate[]{}));
        return em.createQuery(criteria).getSingleResult();
    }

    @Override
    public List<Long> getOfferAudits(final Long customerId, final List<Long> offerIds) {
        // Returns early on a null or empty offer list, so no IN clause with no values is ever sent
        // to the database; the caller gets a new empty list.
        if (CollectionUtils.isEmpty(offerIds)) {
            return new ArrayList<>();
        }
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<OfferAuditImpl> root = criteria.from(OfferAuditImpl.class);
        // Selects only the audit ids, not whole audits.
        criteria.select(root.get("id"));
        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(root.get("customerId"), customerId));
        restrictions.add(root.get("offerId").in(offerIds));
        restrictions.add(notArchived(builder, root));
        criteria.where(restrictions.toArray(new Predicate[]{}));
        TypedQuery<Long> query = em.createQuery(criteria);
        return query.getResultList();
    }

    /**
     * An audit counts as live when archived is null or false, so rows saved before the flag was
     * set are included.
     */
    protected Predicate notArchived(CriteriaBuilder builder, Root<OfferAuditImpl> root) {
        return builder.or(builder.isNull(root.get("archived")), builder.isFalse(root.get("archived")));
    }
}
