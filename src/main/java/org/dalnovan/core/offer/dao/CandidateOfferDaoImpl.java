/*
 * Implements CandidateOfferDao on the injected PlatformEntityManager. Creation and saving are
 * delegated to the entity manager, and a lookup by candidate id is a primary key find. The lookup
 * by order and offer builds a Criteria query that matches both ids and caches the query in the
 * query.Offer region. Its single result is taken from the list through CollectionUtil.getElement.
 */
package org.dalnovan.core.offer.dao;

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

import org.dalnovan.core.offer.domain.CandidateOffer;
import org.dalnovan.core.offer.domain.CandidateOfferImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CandidateOfferDaoImpl implements CandidateOfferDao {

    @Autowired
    protected PlatformEntityManager em;

    @Override
    public CandidateOffer create() {
        return em.create(CandidateOffer.class);
    }

    @Override
    public CandidateOffer save(CandidateOffer candidateOffer) {
        return em.save(candidateOffer, true);
    }

    @Override
    public CandidateOffer findCandidateOffer(Long orderId, Long offerId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CandidateOffer> criteria = builder.createQuery(CandidateOffer.class);
        Root<CandidateOfferImpl> root = criteria.from(CandidateOfferImpl.class);

        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // Both predicates must hold, so a row matches only when its checkoutOrder id and its offer
        // id are both equal to the arguments; the path navigation joins through those
        // associations.
        predicates.add(builder.equal(root.get("checkoutOrder").get("id"), orderId));
        predicates.add(builder.equal(root.get("offer").get("id"), offerId));
        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));

        TypedQuery<CandidateOffer> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        // This query is cached in the query.Offer region, not the query.AssignableOffer region
        // used by AssignableOfferDaoImpl.
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Offer");

        return CollectionUtil.getElement(typedQuery.getResultList());
    }

    @Override
    public CandidateOffer findCandidateOffer(Long candidateOfferId) {
        // The lookup goes directly by primary key through em.find, so no query cache hint is
        // involved.
        return em.find(CandidateOfferImpl.class, candidateOfferId);
    }
}
