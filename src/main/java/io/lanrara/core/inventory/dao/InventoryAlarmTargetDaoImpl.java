/*
 * Implements the alarm-target DAO on the platform entity manager with JPA criteria queries, each
 * marked cacheable in the blInventoryQueryElements region. Targets whose sent flag is false are
 * counted and read in ascending-id batches that resume after a given last id. Processed ids are
 * then flagged through a named bulk update that binds sent to true. Lookup by SKU id reads a
 * single target.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.inventory.domain.InventoryAlarmTarget;
import io.lanrara.core.inventory.domain.InventoryAlarmTargetImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmInventoryAlarmTargetDao")
public class InventoryAlarmTargetDaoImpl implements InventoryAlarmTargetDao {
	@Resource(name="platformEntityManager")
	protected PlatformEntityManager em;

	@Override
	public InventoryAlarmTarget create() {
		return this.em.create(InventoryAlarmTarget.class);
	}

	@Override
	public void persist(InventoryAlarmTarget target) {
		this.em.persist(target);
	}

	@Override
	public void merge(InventoryAlarmTarget target) {
		// The managed copy merge returns is discarded, so later changes to the argument are not
		// tracked.
		this.em.merge(target);
	}

	@Override
	public void remove(InventoryAlarmTarget inventoryAlarmTarget) {
		this.em.remove(inventoryAlarmTarget);
	}

	@Override
	public Long getCountInventoryAlarmTarget() {
		CriteriaBuilder builder = this.em.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<InventoryAlarmTargetImpl> root = criteria.from(InventoryAlarmTargetImpl.class);
		criteria.select(builder.count(root));

		List<Predicate> restrictions = new ArrayList<Predicate>();
		// Counts only targets whose sent flag is false, the same set getInventoryAlarmTargets
		// pages through.
		restrictions.add(builder.equal(root.get("sent"), false));

		criteria.where(restrictions.toArray(new Predicate[] {}));

		TypedQuery<Long> query = this.em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");

		return query.getSingleResult();
	}

	@Override
	public List<InventoryAlarmTarget> getInventoryAlarmTargets(int pageSize, Long lastId) {
		CriteriaBuilder builder = this.em.getCriteriaBuilder();
		CriteriaQuery<InventoryAlarmTarget> criteria = builder.createQuery(InventoryAlarmTarget.class);
		Root<InventoryAlarmTargetImpl> root = criteria.from(InventoryAlarmTargetImpl.class);
		criteria.select(root);

		List<Predicate> restrictions = new ArrayList<Predicate>();
		restrictions.add(builder.equal(root.get("sent"), false));

		// With lastId null the first batch starts at the lowest id; otherwise only higher ids
		// qualify, so lastId 500 resumes at the next unsent id above 500.
		if (lastId != null) {
			restrictions.add(builder.gt(root.get("id").as(Long.class), lastId));
		}

		criteria.where(restrictions.toArray(new Predicate[] {}));
		criteria.orderBy(builder.asc(root.get("id")));
		TypedQuery<InventoryAlarmTarget> query = this.em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");

		// setMaxResults caps the batch at pageSize rows; ascending id order keeps each batch's
		// last id a valid resume point.
		return query.setMaxResults(pageSize).getResultList();
	}

	@Override
	public void updateSuccessInventoryAlarmTarget(List<Long> targetIds) {
		Query query = this.em.createNamedQuery("BC_INVENTORY_ALARM_TARGET_SUCCESS");
		query.setParameter("sent", true);
		// A bulk update by id list; targets already loaded in the persistence context keep their
		// old sent value.
		query.setParameter("targetIds", targetIds);

		query.executeUpdate();
	}

	@Override
	public InventoryAlarmTarget findInventoryAlarmTargetBySku(Long skuId) {
		CriteriaBuilder builder = this.em.getCriteriaBuilder();
		CriteriaQuery<InventoryAlarmTarget> criteria = builder.createQuery(InventoryAlarmTarget.class);
		Root<InventoryAlarmTargetImpl> root = criteria.from(InventoryAlarmTargetImpl.class);
		criteria.select(root);

		List<Predicate> restrictions = new ArrayList<Predicate>();
		// Filters on the SKU id path; CollectionUtil.getElement then reduces the list to the one
		// target returned.
		restrictions.add(builder.equal(root.get("sku").get("id"), skuId));

		criteria.where(restrictions.toArray(new Predicate[] {}));
		TypedQuery<InventoryAlarmTarget> query = this.em.createQuery(criteria);

		query.setHint("org.hibernate.cacheable",  true);
		query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");

		return CollectionUtil.getElement(query.getResultList());
	}

}
