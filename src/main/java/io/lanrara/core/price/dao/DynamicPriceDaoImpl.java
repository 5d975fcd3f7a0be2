/*
 * Reads and writes dynamic prices and their child rows through the shared PlatformEntityManager.
 * Most lookups are JPA criteria queries, and those that return prices or the latest info snapshot
 * are cached in DynamicPrice.CACHE_QUERY_REGION_NAME. The rule-link and modifier lookups run with
 * query caching turned off. Alias lookups without activeOnly use native SQL against T_DYN_PRICE
 * instead. The class also holds a date resolution and a cached date, and getAvailableDynamicPrices
 * takes its current time from getCurrentDateAfterFactoringInDateResolution.
 */
package io.lanrara.core.price.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.jpa.query.dto.SubCollectionStructure;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceImpl;
import io.lanrara.core.price.domain.DynamicPriceInfo;
import io.lanrara.core.price.domain.DynamicPriceInfoImpl;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.domain.DynamicPriceModifierImpl;
import io.lanrara.core.price.domain.DynamicPriceModifierRuleXref;
import io.lanrara.core.price.domain.DynamicPriceModifierRuleXrefImpl;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;
import io.lanrara.core.price.domain.DynamicPriceRuleXrefImpl;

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

import org.hibernate.jpa.QueryHints;
import org.springframework.stereotype.Repository;

@Repository("rcmDynamicPriceDao")
public class DynamicPriceDaoImpl implements DynamicPriceDao, CachedDateDao {

	/**
	 * Every method in this class goes through this one injected manager, resolved by the bean name
	 * platformEntityManager.
	 */
	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;

	@Override
	public DynamicPrice findDynamicPriceById(Long id) {
		return em.find(DynamicPriceImpl.class, id);
	}

	@Override
	public void save(DynamicPriceInfo info) {
		em.save(info, true);
	}

	@Override
	public DynamicPrice save(DynamicPrice price) {
		// Callers should keep using the instance returned by em.merge rather than the argument
		// they passed in.
		return em.merge(price);
	}

	@Override
	public DynamicPriceInfo getLatestDynamicPriceInfo(Long dynamicPriceId) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<DynamicPriceInfo> criteria = builder.createQuery(DynamicPriceInfo.class);
		Root<DynamicPriceInfoImpl> root = criteria.from(DynamicPriceInfoImpl.class);
		criteria.select(root);
		List<Predicate> predicates = new ArrayList<>();
		// Snapshots refer to their price by a plain dynamicPriceId value rather than an
		// association, so the filter compares ids directly.
		predicates.add(builder.equal(root.get("dynamicPriceId"), dynamicPriceId));
		criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
		// Together with setMaxResults(1), sorting by descending id picks the highest id. For
		// snapshot ids 7, 12 and 9 of one price, the query returns 12.
		criteria.orderBy(builder.desc(root.get("id")));
		TypedQuery<DynamicPriceInfo> typedQuery = em.createQuery(criteria);
		typedQuery.setMaxResults(1);
		typedQuery.setHint(QueryHints.HINT_CACHEABLE, true);
		typedQuery.setHint(QueryHints.HINT_CACHE_REGION, DynamicPrice.CACHE_QUERY_REGION_NAME);
		return CollectionUtil.getElement(typedQuery.getResultList());
	}

	@Override
	public String getVersionCode(DynamicPrice price) {
		// The strings must match the collection field names in DynamicPriceImpl, so renaming
		// either field there means changing them here. price must be non-null, since its id is
		// read first.
		String versionCode = em.getVersionCodeWithSubCollection(DynamicPriceImpl.class, price.getId(), new SubCollectionStructure[] {
			new SubCollectionStructure("dynamicPriceRuleXrefs", DynamicPriceRuleXrefImpl.class),
			new SubCollectionStructure("dynamicPriceModifiers", DynamicPriceModifierImpl.class)
		});
		return versionCode;
	}

	@Override
	public List<DynamicPrice> getAvailableDynamicPrices() {
		// The availability window is checked against this value, not against a direct
		// LocalDateTime.now() call.
		LocalDateTime now = getCurrentDateAfterFactoringInDateResolution();
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<DynamicPrice> criteria = builder.createQuery(DynamicPrice.class);
		Root<DynamicPriceImpl> root = criteria.from(DynamicPriceImpl.class);
		criteria.select(root);
		List<Predicate> predicates = new ArrayList<>();
		// A null active column counts as active, so only an explicit false excludes a price.
		predicates.add(builder.or(builder.isNull(root.get("active")), builder.equal(root.get("active"), true)));
		// The helper returns the list it builds from predicates, so the result is assigned back
		// before it is used.
		predicates = QueryHelper.addAvailableDateTimePredicate(builder, root, now, predicates);
		criteria.where(predicates.toArray(new Predicate[0]));
		// The order is priority ascending, with id as the tie-breaker. For example, (id 5, p2),
		// (id 8, p1), (id 3, p1) come back as 3, 8, 5.
		criteria.orderBy(builder.asc(root.get("priority")), builder.asc(root.get("id")));
		TypedQuery<DynamicPrice> typedQuery = em.createQuery(criteria);
		typedQuery.setHint(QueryHints.HINT_CACHEABLE, true);
		typedQuery.setHint(QueryHints.HINT_CACHE_REGION, DynamicPrice.CACHE_QUERY_REGION_NAME);
		return typedQuery.getResultList();
	}

	@Override
	public DynamicPrice findDynamicPriceByAlias(String alias, boolean activeOnly) {
		if (activeOnly) {
			CriteriaBuilder builder = em.getCriteriaBuilder();
			CriteriaQuery<DynamicPrice> criteria = builder.createQuery(DynamicPrice.class);
			Root<DynamicPriceImpl> root = criteria.from(DynamicPriceImpl.class);
			criteria.select(root);
			List<Predicate> predicates = new ArrayList<>();
			// This branch matches on alias only and is served through the query cache.
			predicates.add(builder.equal(root.get("alias"), alias));
			criteria.where(predicates.toArray(new Predicate[0]));
			TypedQuery<DynamicPrice> typedQuery = em.createQuery(criteria);
			typedQuery.setHint(QueryHints.HINT_CACHEABLE, true);
			typedQuery.setHint(QueryHints.HINT_CACHE_REGION, DynamicPrice.CACHE_QUERY_REGION_NAME);
			return CollectionUtil.getElement(typedQuery.getResultList());
		} else {
			// This branch reads the table directly, binds the alias as the named parameter ALIAS,
			// maps the rows onto DynamicPriceImpl and sets no cache hints.
			String sql = "select * from T_DYN_PRICE where ALIAS_KEY = :ALIAS";
			Query query = em.createNativeQuery(sql, DynamicPriceImpl.class);
			query.setParameter("ALIAS", alias);
			return CollectionUtil.getElement(query.getResultList());
		}
	}

	@Override
	public DynamicPrice create() {
		return em.create(DynamicPrice.class);
	}

	@Override
	public void remove(DynamicPrice price) {
		em.remove(price);
	}

	@Override
	public List<DynamicPriceRuleXref> getDynamicPriceRuleXrefs(DynamicPrice dynamicPrice) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<DynamicPriceRuleXref> criteria = builder.createQuery(DynamicPriceRuleXref.class);
		Root<DynamicPriceRuleXrefImpl> root = criteria.from(DynamicPriceRuleXrefImpl.class);
		criteria.select(root);
		List<Predicate> predicates = new ArrayList<>();
		// dynamicPrice must be non-null. The path dynamicPrice.id follows the dynamicPrice
		// property that DynamicPriceImpl names as mappedBy.
		predicates.add(builder.equal(root.get("dynamicPrice").get("id"), dynamicPrice.getId()));
		criteria.where(ArrayUtil.toArray(Predicate.class, predicates));

		TypedQuery<DynamicPriceRuleXref> typedQuery = em.createQuery(criteria);
		// Query caching is switched off here, and in the two modifier lookups below, so these
		// child lists are never read from or stored in the query cache.
		typedQuery.setHint(QueryHints.HINT_CACHEABLE, false);
		return typedQuery.getResultList();
	}

	@Override
	public List<DynamicPriceModifier> getDynamicPriceModifiers(DynamicPrice price) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<DynamicPriceModifier> criteria = builder.createQuery(DynamicPriceModifier.class);
		Root<DynamicPriceModifierImpl> root = criteria.from(DynamicPriceModifierImpl.class);
		criteria.select(root);
		List<Predicate> predicates = new ArrayList<>();
		predicates.add(builder.equal(root.get("dynamicPrice").get("id"), price.getId()));
		criteria.where(ArrayUtil.toArray(Predicate.class, predicates));

		TypedQuery<DynamicPriceModifier> typedQuery = em.createQuery(criteria);
		typedQuery.setHint(QueryHints.HINT_CACHEABLE, false);
		return typedQuery.getResultList();
	}

	@Override
	public List<DynamicPriceModifierRuleXref> getDynamicPriceModifierRuleXrefs(DynamicPriceModifier modifier) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<DynamicPriceModifierRuleXref> criteria = builder.createQuery(DynamicPriceModifierRuleXref.class);
		Root<DynamicPriceModifierRuleXrefImpl> root = criteria.from(DynamicPriceModifierRuleXrefImpl.class);
		criteria.select(root);
		List<Predicate> predicates = new ArrayList<>();
		// Modifier rule links are joined through their dynamicPriceModifier property, so modifier
		// must be non-null.
		predicates.add(builder.equal(root.get("dynamicPriceModifier").get("id"), modifier.getId()));
		criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
		TypedQuery<DynamicPriceModifierRuleXref> typedQuery = em.createQuery(criteria);
		typedQuery.setHint(QueryHints.HINT_CACHEABLE, false);
		return typedQuery.getResultList();
	}

	/**
	 * The resolution is 10,000,000,000 nanoseconds, or 10 seconds. cachedDate starts at
	 * construction time and changes only through setCachedDate.
	 */
	protected Long currentDateResolutionNano = 10000000000L;
	protected LocalDateTime cachedDate = LocalDateTime.now();

	public Long getCurrentDateResolutionNano() {
		return this.currentDateResolutionNano;
	}

	public LocalDateTime getCachedDate() {
		return this.cachedDate;
	}

	public void setCachedDate(final LocalDateTime cachedDate) {
		this.cachedDate = cachedDate;
	}
}
