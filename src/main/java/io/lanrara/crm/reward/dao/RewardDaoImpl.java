/*
 * Loads rewards through the platform entity manager. The type lookup builds a criteria query on
 * RewardImpl with two conditions: the type code must match, and the reward must be available now
 * according to QueryHelper's date-time rule. Its results go to the Hibernate query cache in the
 * rcmRewardQueryElements region, which RewardHistoryDaoImpl also uses for its counts.
 */
package io.lanrara.crm.reward.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.core.reward.domain.RewardImpl;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmRewardDao")
public class RewardDaoImpl implements RewardDao {

	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;

    @Override
	public Reward findRewardById(Long id) {
		// The lookup uses the concrete RewardImpl entity class because the Reward interface is not
		// what JPA maps.
		return this.em.find(RewardImpl.class, id);
	}

    @Override
	public List<Reward> getAvailableRewardByRewardType(RewardType rewardType) {
		CriteriaBuilder builder = this.em.getCriteriaBuilder();
		CriteriaQuery<Reward> criteria = builder.createQuery(Reward.class);
		// The query returns the Reward interface, but the root must be the mapped RewardImpl
		// entity.
		Root<RewardImpl> root = criteria.from(RewardImpl.class);

		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();

		// rewardType
		predicates.add(builder.equal(root.get("rewardType"), rewardType.getType()));

		// available Date Time
		predicates = QueryHelper.addAvailableDateTimePredicate(builder, root, LocalDateTime.now(), predicates);

		// All the predicates are passed together to where, which joins them with AND, so a reward
		// has to match the type and be available.
		criteria.where(predicates.toArray(new Predicate[0]));

		TypedQuery<Reward> query = this.em.createQuery(criteria);
		// These hints ask Hibernate to cache the result list in the named query cache region.
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "rcmRewardQueryElements");

		return query.getResultList();
	}
}
