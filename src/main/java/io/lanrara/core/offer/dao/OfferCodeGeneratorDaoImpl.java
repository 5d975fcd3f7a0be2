/*
 * Implements offer code generator lookups and history saving on the shared platform entity
 * manager. Alias and offer lookups are cacheable criteria queries in the "query.Offer" region and
 * reduce the result list with a single-element helper.
 */
package io.lanrara.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.offer.domain.OfferCodeGeneratorHistory;
import io.lanrara.core.offer.domain.OfferCodeGeneratorImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmOfferCodeGeneratorDao")
public class OfferCodeGeneratorDaoImpl implements OfferCodeGeneratorDao {
	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;

	@Override
	public OfferCodeGenerator findOfferCodeGeneratorByAlias(String alias) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<OfferCodeGenerator> criteria = builder.createQuery(OfferCodeGenerator.class);
		Root<OfferCodeGeneratorImpl> root = criteria.from(OfferCodeGeneratorImpl.class);
		criteria.select(root);

		List<Predicate> restrictions = new ArrayList<>();
		// Exact match on the alias column.
		restrictions.add(builder.equal(root.get("alias"), alias));

		criteria.where(restrictions.toArray(new Predicate[]{}));
		TypedQuery<OfferCodeGenerator> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Offer");

		return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public OfferCodeGenerator findOfferCodeGeneratorById(Long id) {
		return em.find(OfferCodeGeneratorImpl.class, id);
	}

	@Override
	public OfferCodeGeneratorHistory save(OfferCodeGeneratorHistory offerCodeGeneratorHistory) {
		// An entity that already has an id is merged; a new one is persisted and flushed so that
		// generated values are written at once.
		if (offerCodeGeneratorHistory.getId() != null) {
			// JPA merge returns the managed instance, which may be a different object from the
			// argument, so callers should use the returned value.
			return em.merge(offerCodeGeneratorHistory);
		}

		em.persist(offerCodeGeneratorHistory);
		em.flush();

		// The same instance is returned; after the flush it is managed and its generated values
		// are set.
		return offerCodeGeneratorHistory;
	}

	@Override
	public OfferCodeGenerator findOfferCodeGeneratorByOfferId(Long offerId) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<OfferCodeGenerator> criteria = builder.createQuery(OfferCodeGenerator.class);
		Root<OfferCodeGeneratorImpl> root = criteria.from(OfferCodeGeneratorImpl.class);
		criteria.select(root);

		List<Predicate> restrictions = new ArrayList<>();
		// Matches through the generator's linked offer by that offer's id.
		restrictions.add(builder.equal(root.get("offer").get("id"), offerId));

		criteria.where(restrictions.toArray(new Predicate[]{}));
		TypedQuery<OfferCodeGenerator> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Offer");

		return CollectionUtil.getElement(query.getResultList());
	}
}
