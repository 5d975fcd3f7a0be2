/*
 * Implements the assignable offer DAO with JPA criteria queries and named queries on the shared
 * platform entity manager. Mapping reads and deletes choose a product or category named query from
 * the mapping type. Offer reads are marked cacheable in the "query.AssignableOffer" region, and
 * most list methods turn an empty result into a fresh ArrayList. The downloadable-offer query
 * combines the download type, active flag and availability time into one filter.
 */
package io.lanrara.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferCategoryMapping;
import io.lanrara.core.offer.domain.AssignableOfferImpl;
import io.lanrara.core.offer.domain.AssignableOfferMapping;
import io.lanrara.core.offer.domain.AssignableOfferMappingImpl;
import io.lanrara.core.offer.domain.AssignableOfferProductMapping;
import io.lanrara.core.offer.domain.AssignableOfferRuleXref;
import io.lanrara.core.offer.domain.AssignableOfferRuleXrefImpl;
import io.lanrara.core.offer.service.type.AssignableOfferDownloadType;
import io.lanrara.core.offer.service.type.AssignableOfferMappingType;

import java.time.LocalDateTime;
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

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository("rcmAssignableOfferDao")
public class AssignableOfferDaoImpl implements AssignableOfferDao {
	/**
	 * Single entity manager behind every query, create, save and flush in this class; the mapping
	 * version code also comes from it.
	 */
	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;

	@Override
	public List<AssignableOfferMapping> getAssignableOfferMappings(Long assignableOfferId, AssignableOfferMappingType assignableOfferMappingType) {
		// Only PRODUCT and CATEGORY choose a query name; for any other type the name stays null
		// and is passed on as is.
		String queryName = null;

		if (assignableOfferMappingType.equals(AssignableOfferMappingType.PRODUCT)) {
			queryName = "BC_READ_ASSIGNABLE_PRODUCT_MAPPING";
		} else if (assignableOfferMappingType.equals(AssignableOfferMappingType.CATEGORY)) {
			queryName = "BC_READ_ASSIGNABLE_CATEGORY_MAPPING";
		}

		Query query = em.createNamedQuery(queryName);
		// Binds the offer id to the named query's "ID" parameter.
		query.setParameter("ID", assignableOfferId);
		return query.getResultList();
	}

	@Override
	public List<AssignableOffer> getAssignableOffers(List<Long> assignableOfferIds) {
		// A null or empty id list returns an empty list without querying, so no IN clause is built
		// with zero values.
		if (CollectionUtils.isEmpty(assignableOfferIds)) {
			return new ArrayList<>();
		}

		return getAllAssignableOffers(assignableOfferIds);
	}

	/**
	 * Shared by the id-filtered and the unfiltered public methods: a null id list adds no WHERE
	 * clause and so selects every offer.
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

		// Results come back in ascending priority order, whether or not they are filtered by id.
		criteria.orderBy(builder.asc(root.get("priority")));
		TypedQuery<AssignableOffer> query = em.createQuery(criteria);
		// Every query in this class is cached in the same "query.AssignableOffer" region.
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");

		List<AssignableOffer> assignableOffers = query.getResultList();
		return CollectionUtils.isEmpty(assignableOffers) ? new ArrayList<>() : assignableOffers;
	}

	@Override
	public AssignableOffer findAssignableOfferByCode(String code) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<AssignableOffer> criteria = builder.createQuery(AssignableOffer.class);
		Root<AssignableOfferImpl> root = criteria.from(AssignableOfferImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();
		// An IN with a single code acts as an equality test on the code column.
		predicates.add(root.get("code").in(code));
		criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
		TypedQuery<AssignableOffer> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");

		return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public List<AssignableOffer> getAllAssignableOffers() {
		return getAllAssignableOffers(null);
	}

	@Override
	public AssignableOfferMapping createAssignableOfferMapping(AssignableOfferMappingType assignableOfferMappingType) {
		// PRODUCT creates a product mapping and CATEGORY a category mapping; any other type falls
		// back to the base mapping type.
		if (assignableOfferMappingType.equals(AssignableOfferMappingType.PRODUCT)) {
			return em.create(AssignableOfferProductMapping.class);
		} else if (assignableOfferMappingType.equals(AssignableOfferMappingType.CATEGORY)) {
			return em.create(AssignableOfferCategoryMapping.class);
		} else {
			return em.create(AssignableOfferMapping.class);
		}
	}

	@Override
	public AssignableOffer save(AssignableOffer assignableOffer) {
		return em.save(assignableOffer, true);
	}

	@Override
	public void saveAssignableOfferMapping(AssignableOfferMapping assignableOfferMapping) {
		// Persists without flushing; callers that need the row written at once can call flush().
		em.persist(assignableOfferMapping);
	}

	@Override
	public void removeOldVersionMappings(LocalDateTime latestMappingAt, AssignableOfferMappingType assignableOfferMappingType) {
		String queryName = null;

		if (assignableOfferMappingType.equals(AssignableOfferMappingType.PRODUCT)) {
			queryName = "BC_DELETE_ASSIGNABLE_PRODUCT_MAPPING";
		} else if (assignableOfferMappingType.equals(AssignableOfferMappingType.CATEGORY)) {
			queryName = "BC_DELETE_ASSIGNABLE_CATEGORY_MAPPING";
		}

		Query query = em.createNamedQuery(queryName);
		query.setParameter("LATEST_MAPPING_AT", latestMappingAt);
		// Runs as a bulk update, so the rows are deleted in the database directly and not through
		// loaded entities.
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
	public String getAssignableOfferMappingVersionCode() {
		return em.getVersionCode(AssignableOfferMappingImpl.class);
	}

	@Override
	public AssignableOfferMapping getLatestAssignableOfferMapping(AssignableOfferMappingType assignableOfferMappingType) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<AssignableOfferMapping> criteria = builder.createQuery(AssignableOfferMapping.class);
		Root<AssignableOfferMappingImpl> root = criteria.from(AssignableOfferMappingImpl.class);
		criteria.select(root);

		// Newest creation time first, so with the single-row limit below only the latest mapping
		// of the type is returned.
		criteria.orderBy(builder.desc(root.get("created").get("createdAt")));

		List<Predicate> restrictions = new ArrayList<>();
		// Compares the stored type column with the type's getType() value, not with the type
		// object itself.
		restrictions.add(builder.equal(root.get("assignableOfferMappingType"), assignableOfferMappingType.getType()));
		criteria.where(restrictions.toArray(new Predicate[]{}));

		TypedQuery<AssignableOfferMapping> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");
		query.setMaxResults(1);

		return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public List<AssignableOffer> getAllDownloadableAssignableOffers(AssignableOfferDownloadType assignableOfferDownloadType) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		// Taken once, so the availability check uses the same instant for every row.
		LocalDateTime now = LocalDateTime.now();
		CriteriaQuery<AssignableOffer> criteria = builder.createQuery(AssignableOffer.class);
		Root<AssignableOfferImpl> root = criteria.from(AssignableOfferImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();

		// A null download type adds no download filter. ALL matches only rows stored as ALL; any
		// other type also matches rows whose download type is null.
		if (assignableOfferDownloadType != null) {
			if (assignableOfferDownloadType.equals(AssignableOfferDownloadType.ALL)) {
				predicates.add(builder.equal(root.get("assignableOfferDownloadType"), assignableOfferDownloadType.getType()));
			} else {
				predicates.add(
						builder.or(
								root.get("assignableOfferDownloadType").isNull(),
								builder.equal(root.get("assignableOfferDownloadType"), assignableOfferDownloadType.getType())
						)
				);
			}
		}

		// An offer with no active flag set counts as active; only an explicit false excludes it.
		predicates.add(
				builder.or(
						builder.isNull(root.get("active")),
						builder.equal(root.get("active"), true)
				)
		);

		// availableAt must be set and not later than now: an offer available from 09:00 is
		// included at 10:00 and excluded at 08:59, and one with no availableAt is never included.
		predicates.add(
				builder.and(
						builder.isNotNull(root.<LocalDateTime>get("availableAt")),
						builder.lessThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), now)
				)
		);

		criteria.where(predicates.toArray(new Predicate[]{}));
		TypedQuery<AssignableOffer> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");

		List<AssignableOffer> assignableOffers = query.getResultList();
		return CollectionUtils.isEmpty(assignableOffers) ? new ArrayList<>() : assignableOffers;
	}

	@Override
	public List<AssignableOfferRuleXref> getAssignableOfferRuleXrefs(AssignableOffer assignableOffer) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<AssignableOfferRuleXref> criteria = builder.createQuery(AssignableOfferRuleXref.class);
		Root<AssignableOfferRuleXrefImpl> root = criteria.from(AssignableOfferRuleXrefImpl.class);
		criteria.select(root);

		List<Predicate> restrictions = new ArrayList<>();
		// Filters on the offer's id, so the offer passed in must be non-null.
		restrictions.add(builder.equal(root.get("assignableOffer").get("id"), assignableOffer.getId()));
		criteria.where(restrictions.toArray(new Predicate[]{}));

		TypedQuery<AssignableOfferRuleXref> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");
		// Unlike the other list methods here, this result is returned exactly as the query
		// produced it.
		return query.getResultList();
	}
}
