/*
 * Finds and updates reward queue entries. getTargetRewardQueueIds selects unrewarded entries whose
 * schedule date has been reached. getTargetRewardQueues and setRewarded both work on such an id
 * list through named queries. The class also implements CachedDateDao by exposing a resolution and
 * a cached timestamp, which the inherited current-date method relies on.
 */
package io.lanrara.crm.reward.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.domain.RewardQueueImpl;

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

import org.hibernate.CacheMode;
import org.springframework.stereotype.Repository;

@Repository("rcmRewardQueueDao")
public class RewardQueueDaoImpl implements RewardQueueDao, CachedDateDao {

	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;

    @Override
    public void setRewarded(List<Long> queueIds) {
        // This is a JPQL bulk update, so RewardQueue entities already loaded in the persistence
        // context are not updated by it.
        Query query = this.em.createNamedQuery("RCM_REWARD_QUEUE_SET_REWARDED");
        query.setParameter("QUEUE_IDS", queueIds);

        query.executeUpdate();
    }

    @Override
    public List<RewardQueue> getTargetRewardQueues(List<Long> queueIds) {
        TypedQuery<RewardQueue> query = this.em.createNamedQuery("RCM_READ_REWARD_QUEUES_BY_ID", RewardQueue.class);
        query.setParameter("QUEUE_IDS", queueIds);

        return query.getResultList();
    }

    @Override
    public List<Long> getTargetRewardQueueIds() {
        // The time comes from the CachedDateDao method, which this class feeds through the
        // resolution and cached-date accessors below.
        LocalDateTime currentDate = getCurrentDateAfterFactoringInDateResolution();
        CriteriaBuilder builder = this.em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<RewardQueueImpl> root = criteria.from(RewardQueueImpl.class);

        criteria.select(root.get("id"));

        List<Predicate> predicates = new ArrayList<>();

        // Not rewarded
        predicates.add(builder.equal(root.get("rewarded"), false));

        // Reward Schedule Date on or before the current date
        predicates.add(builder.lessThanOrEqualTo(root.get("scheduleDate"), currentDate));

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<Long> query = this.em.createQuery(criteria);
        // The query cache is turned off and the cache mode is REFRESH, so each poll reads the due
        // ids from the database and not from cache.
        query.setHint("org.hibernate.cacheable", false);
        query.setHint("org.hibernate.cacheMode", CacheMode.REFRESH);

        return query.getResultList();
    }

	@Override
	public RewardQueue create() {
		return this.em.create(RewardQueue.class);
	}

	@Override
	public RewardQueue save(RewardQueue rewardQueue, boolean flush) {
        return this.em.save(rewardQueue, flush);
	}

	@Override
	public RewardQueue findRewardQueueById(Long rewardQueueId) {
		// The lookup uses the mapped RewardQueueImpl class and returns null when the id has no
		// row.
		return this.em.find(RewardQueueImpl.class, rewardQueueId);
	}

	/**
	 * 10000000000 nanoseconds is 10 seconds.
	 */
	protected Long currentDateResolutionNano = 10000000000L;
	/**
	 * The starting value is the time this instance was created; setCachedDate replaces it later.
	 */
	protected LocalDateTime cachedDate = LocalDateTime.now();

	@Override
	public Long getCurrentDateResolutionNano() {
		return currentDateResolutionNano;
	}

	@Override
	public LocalDateTime getCachedDate() {
		return cachedDate;
	}

	@Override
	public void setCachedDate(final LocalDateTime cachedDate) {
		this.cachedDate = cachedDate;
	}
}
