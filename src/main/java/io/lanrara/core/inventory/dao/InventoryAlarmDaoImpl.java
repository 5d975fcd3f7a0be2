/*
 * Implements the alarm DAO on the platform entity manager using JPA criteria queries. Each query
 * is marked cacheable in the blInventoryQueryElements query-cache region. Customer listings use
 * page-number paging through addPaging. SKU batches use keyset paging over ascending ids and only
 * include alarms whose sentAt is null. Each count method repeats the filters of its list
 * counterpart, so the total agrees with what is listed. Send results are written by one bulk named
 * update rather than entity by entity.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.InventoryAlarmImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

@Repository("rcmInventoryAlarmDao")
public class InventoryAlarmDaoImpl implements InventoryAlarmDao {
	@Resource(name="platformEntityManager")
	protected PlatformEntityManager em;

	@Override
	public InventoryAlarm create() {
		return this.em.create(InventoryAlarm.class);
	}

	@Override
	public InventoryAlarm findInventoryAlarmById(Long inventoryAlarmId) {
		// Looks up by InventoryAlarmImpl because JPA find needs the mapped entity class, not the
		// interface; an unknown id gives null.
		return this.em.find(InventoryAlarmImpl.class, inventoryAlarmId);
	}

	@Override
	public List<InventoryAlarm> getInventoryAlarmsByCustomer(Customer customer, Paging paging) {
		CriteriaBuilder builder = this.em.getCriteriaBuilder();
		CriteriaQuery<InventoryAlarm> criteria = builder.createQuery(InventoryAlarm.class);
		Root<InventoryAlarmImpl> root = criteria.from(InventoryAlarmImpl.class);
		criteria.select(root);

		List<Predicate> restrictions = new ArrayList<Predicate>();
		restrictions.add(builder.equal(root.get("customer"), customer));
		// Extra predicates come from the paging's search fields; when the paging has no search
		// condition, null is passed to QueryHelper instead of the fields.
		restrictions.addAll(QueryHelper.addSubQueryCondition(builder, root, paging.getSearchCondition() == null ? null : paging.getSearchCondition().getSearchFields()));

		criteria.where(restrictions.toArray(new Predicate[] {}));
		// Newest first by id, so page 1 holds the highest ids.
		criteria.orderBy(builder.desc(root.get("id")));
		TypedQuery<InventoryAlarm> query = this.em.createQuery(criteria);
		// Results may be served from the Hibernate query cache in this region rather than the
		// database.
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");

		this.addPaging(query, paging);

		return query.getResultList();
	}


	@Override
	public Long getInventoryAlarmsCountByCustomer(Customer customer, Paging paging) {
		CriteriaBuilder builder = this.em.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<InventoryAlarmImpl> root = criteria.from(InventoryAlarmImpl.class);
		criteria.select(builder.count(root));

		List<Predicate> restrictions = new ArrayList<Predicate>();
		restrictions.add(builder.equal(root.get("customer"), customer));
		// Same predicates as getInventoryAlarmsByCustomer but without paging, so the count is the
		// total across all pages.
		restrictions.addAll(QueryHelper.addSubQueryCondition(builder, root, paging.getSearchCondition() == null ? null : paging.getSearchCondition().getSearchFields()));

		criteria.where(restrictions.toArray(new Predicate[] {}));

		TypedQuery<Long> query = this.em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");

		return query.getSingleResult();
	}

	@Override
	public InventoryAlarm persist(InventoryAlarm inventoryAlarm) {
		this.em.persist(inventoryAlarm);
		// persist makes the passed instance itself managed, so that same object is returned.
		return inventoryAlarm;
	}

	@Override
	public InventoryAlarm merge(InventoryAlarm inventoryAlarm) {
		// merge returns a managed copy; callers must keep using the returned object, not the
		// argument.
		return this.em.merge(inventoryAlarm);
	}

	@Override
	public void remove(InventoryAlarm inventoryAlarm) {
		// The alarm must be managed in the current persistence context, or JPA rejects the remove.
		this.em.remove(inventoryAlarm);
	}

	@Override
	public InventoryAlarm findInventoryAlarmByCustomerAndSku(Customer customer, Long skuId) {
		CriteriaBuilder builder = this.em.getCriteriaBuilder();
		CriteriaQuery<InventoryAlarm> criteria = builder.createQuery(InventoryAlarm.class);
		Root<InventoryAlarmImpl> root = criteria.from(InventoryAlarmImpl.class);
		criteria.select(root);

		List<Predicate> restrictions = new ArrayList<Predicate>();
		restrictions.add(builder.equal(root.get("customer"), customer));
		// Matches on the SKU's id path, so callers need only the id, not a loaded Sku.
		restrictions.add(builder.equal(root.get("sku").get("id"), skuId));

		criteria.where(restrictions.toArray(new Predicate[] {}));
		TypedQuery<InventoryAlarm> query = this.em.createQuery(criteria);

		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");

		// CollectionUtil.getElement reduces the result list to the single alarm returned.
		return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public Long getInventoryAlarmsCountBySku(Sku sku) {
		CriteriaBuilder builder = this.em.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<InventoryAlarmImpl> root = criteria.from(InventoryAlarmImpl.class);
		criteria.select(builder.count(root));

		List<Predicate> restrictions = new ArrayList<Predicate>();
		restrictions.add(builder.equal(root.get("sku"), sku));
		// Only alarms with no sentAt are counted, the same set getInventoryAlarmsBySku reads.
		restrictions.add(builder.isNull(root.get("sentAt")));

		criteria.where(restrictions.toArray(new Predicate[] {}));

		TypedQuery<Long> query = this.em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");

		return query.getSingleResult();
	}

	@Override
	public List<InventoryAlarm> getInventoryAlarmsBySku(Sku sku, int pageSize, Long lastId) {
		CriteriaBuilder builder = this.em.getCriteriaBuilder();
		CriteriaQuery<InventoryAlarm> criteria = builder.createQuery(InventoryAlarm.class);
		Root<InventoryAlarmImpl> root = criteria.from(InventoryAlarmImpl.class);
		criteria.select(root);

		List<Predicate> restrictions = new ArrayList<Predicate>();
		restrictions.add(builder.equal(root.get("sku"), sku));
		restrictions.add(builder.isNull(root.get("sentAt")));

		// With lastId null the batch starts at the lowest id; otherwise only higher ids qualify.
		// For example, pageSize 100 after a batch ending at id 250 returns up to 100 unsent alarms
		// with ids above 250.
		if (lastId != null) {
			restrictions.add(builder.gt(root.get("id").as(Long.class), lastId));
		}

		criteria.where(restrictions.toArray(new Predicate[] {}));
		// Ascending id order is what makes the previous batch's last id a valid resume point;
		// another order would skip or repeat rows.
		criteria.orderBy(builder.asc(root.get("id")));
		TypedQuery<InventoryAlarm> query = this.em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");


		return query.setMaxResults(pageSize).getResultList();
	}

	@Override
	public void updateInventoryAlarmResult(List<Long> targetIds, Boolean result) {
		Query query = this.em.createNamedQuery("BC_INVENTORY_ALARM_RESULT");
		// The send time comes from the server clock at call time and is bound, with the result and
		// the id list, to the named update BC_INVENTORY_ALARM_RESULT.
		query.setParameter("sentAt", LocalDateTime.now());
		query.setParameter("success", result);
		query.setParameter("alarmIds", targetIds);

		// A bulk update bypasses the persistence context, so alarms already loaded in it keep
		// their old values until refreshed.
		query.executeUpdate();
	}

	/**
	 * Pages are 1-based: page 3 with pageSize 20 skips 40 rows and returns at most 20. A null
	 * paging, or a pageSize of zero or less, leaves the query unlimited.
	 */
	protected void addPaging(TypedQuery query, Paging paging) {
		if (paging != null && paging.getPageSize() > 0) {
			query.setFirstResult((paging.getPage() - 1) * paging.getPageSize());
			query.setMaxResults(paging.getPageSize());
		}
	}
}
