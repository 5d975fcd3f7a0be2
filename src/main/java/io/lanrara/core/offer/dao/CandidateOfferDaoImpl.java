/*
 * Implements candidate offer persistence on the shared platform entity manager. Lookup by order
 * and offer uses a criteria query cached in the "query.Offer" region, while lookup by id goes
 * straight to find.
 */
package io.lanrara.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.CandidateOfferImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmCandidateOfferDao")
public class CandidateOfferDaoImpl implements CandidateOfferDao {
	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;

	@Override
	public CandidateOffer create() {
		// Instantiation is handed to the entity manager's create method, which takes the interface
		// type.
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
		// The order id and the offer id must both match, since the two predicates are combined by
		// the where clause.
		predicates.add(builder.equal(root.get("order").get("id"), orderId));
		predicates.add(builder.equal(root.get("offer").get("id"), offerId));
		criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
		TypedQuery<CandidateOffer> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		// Uses the "query.Offer" cache region, not the region used for assignable offers.
		query.setHint("org.hibernate.cacheRegion", "query.Offer");

		return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public CandidateOffer findCandidateOffer(Long candidateOfferId) {
		// Primary-key lookup on the implementation class, with no query cache hint.
		return em.find(CandidateOfferImpl.class, candidateOfferId);
	}
}
