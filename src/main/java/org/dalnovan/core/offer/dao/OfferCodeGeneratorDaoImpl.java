/*
 * Implements OfferCodeGeneratorDao on the injected PlatformEntityManager. The alias and offer-id
 * lookups build Criteria queries with a single equality restriction, cache the query in the
 * query.Offer region and take the one result through CollectionUtil.getElement. The id lookup is a
 * plain primary key find. Saving history chooses between merge and persist based on whether an id
 * is already set.
 */
package org.dalnovan.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.core.offer.domain.OfferCodeGenerator;
import org.dalnovan.core.offer.domain.OfferCodeGeneratorHistory;
import org.dalnovan.core.offer.domain.OfferCodeGeneratorImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class OfferCodeGeneratorDaoImpl implements OfferCodeGeneratorDao {

    @Autowired
    protected PlatformEntityManager em;

    @Override
    public OfferCodeGenerator findOfferCodeGeneratorByAlias(String alias) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OfferCodeGenerator> criteria = builder.createQuery(OfferCodeGenerator.class);
        Root<OfferCodeGeneratorImpl> root = criteria.from(OfferCodeGeneratorImpl.class);
        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();
        // Matches the alias exactly, so a lookup for "summer" will not match "Summer" unless the
        // database collation treats them as equal.
        restrictions.add(builder.equal(root.get("alias"), alias));
        // The restriction list is turned into an array because where takes varargs predicates; it
        // holds only this one equality.
        criteria.where(restrictions.toArray(new Predicate[restrictions.size()]));

        TypedQuery<OfferCodeGenerator> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Offer");

        return CollectionUtil.getElement(typedQuery.getResultList());
    }

    @Override
    public OfferCodeGenerator findOfferCodeGeneratorById(Long id) {
        // Loads by primary key through em.find, without the query cache hint used by the Criteria
        // lookups.
        return em.find(OfferCodeGeneratorImpl.class, id);
    }

    @Override
    public OfferCodeGeneratorHistory save(OfferCodeGeneratorHistory history) {
        // Histories that already have an id are merged; new ones are persisted and flushed at
        // once so the generated id is set before returning.
        if (history.getId() != null) {
            // JPA merge returns a managed copy, so callers must use the returned object rather
            // than the one they passed in.
            return em.merge(history);
        }

        em.persist(history);
        em.flush();

        // On the persist path the same instance passed in is returned, now managed and carrying
        // its generated id.
        return history;
    }

    @Override
    public OfferCodeGenerator findOfferCodeGeneratorByOfferId(Long offerId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OfferCodeGenerator> criteria = builder.createQuery(OfferCodeGenerator.class);
        Root<OfferCodeGeneratorImpl> root = criteria.from(OfferCodeGeneratorImpl.class);
        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();
        // Navigates the offer association to its id, so generators are matched by their owning
        // offer's primary key.
        restrictions.add(builder.equal(root.get("offer").get("id"), offerId));

        criteria.where(restrictions.toArray(new Predicate[restrictions.size()]));

        TypedQuery<OfferCodeGenerator> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Offer");

        return CollectionUtil.getElement(typedQuery.getResultList());
    }
}
