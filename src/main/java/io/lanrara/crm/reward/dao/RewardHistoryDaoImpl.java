/*
 * Counts and saves reward history records through the platform entity manager. getRewardCount
 * always filters on the reward and adds optional conditions for the customer, the period start and
 * today's date. Counts not tied to today are kept in the shared query cache.
 */
package io.lanrara.crm.reward.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardHistory;
import io.lanrara.crm.reward.domain.RewardHistoryImpl;

import java.sql.Date;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

@Repository("rcmRewardHistoryDao")
public class RewardHistoryDaoImpl implements RewardHistoryDao {

	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;


	@Override
	public Long getRewardCount(Reward reward, Customer customer, LocalDateTime previousPeriodStartedAt, boolean byDay) {
		CriteriaBuilder builder = this.em.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<RewardHistoryImpl> root = criteria.from(RewardHistoryImpl.class);

		// The query selects COUNT over the root, so it returns exactly one Long even when no rows
		// match.
		criteria.select(builder.count(root));

		List<Predicate> restrictions = new ArrayList<>();
		restrictions.add(builder.equal(root.get("reward"), reward));

		// With no customer, the count covers the reward's history for every customer.
		if (customer != null) {
			restrictions.add(builder.equal(root.get("customerId"), customer.getId()));
		}
		// The comparison is strict, so a record created exactly at previousPeriodStartedAt is not
		// counted.
		if (previousPeriodStartedAt != null) {
			restrictions.add(builder.greaterThan(root.get("created").get("createdAt"), previousPeriodStartedAt));
		}

		// The creation time is cast to a SQL date and compared with the database's current date,
		// which matches only records created today.
		if (byDay) {
			restrictions
					.add(builder.equal(root.get("created").get("createdAt").as(Date.class),
							builder.currentDate()));
		}

		criteria.where(restrictions.toArray(new Predicate[0]));
		TypedQuery<Long> query = this.em.createQuery(criteria);
		// A count not tied to the current date is cached in the same region as the reward lookups in RewardDaoImpl.
		query.setHint("org.hibernate.cacheable", !byDay);
		query.setHint("org.hibernate.cacheRegion", "rcmRewardQueryElements");

		return query.getSingleResult();
	}

	@Override
	public RewardHistory create() {
		// The entity is created from the RewardHistory interface through the platform manager and
		// is not persisted until persist is called.
		return this.em.create(RewardHistory.class);
	}

    @Override
	public void persist(RewardHistory rewardHistory) {
		this.em.persist(rewardHistory);
	}
}
