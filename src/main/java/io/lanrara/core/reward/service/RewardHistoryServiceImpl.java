/*
 * Enforces reward grant limits against recorded history and persists history records through
 * RewardHistoryDao. validateRewardCount checks four limits in a fixed order and stops at the first
 * one reached. The daily and per-customer counts come from the DAO through getRewardCount.
 */
package io.lanrara.core.reward.service;

import io.lanrara.crm.reward.dao.RewardHistoryDao;
import io.lanrara.core.reward.domain.Reward;
import io.lanrara.core.reward.domain.RewardHistory;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardHistoryService")
public class RewardHistoryServiceImpl implements RewardHistoryService {

    @Resource(name = "rcmRewardHistoryDao")
    protected RewardHistoryDao rewardHistoryDao;

    @Override
    public Boolean validateRewardCount(Reward reward, Customer customer) {

        // A limit that is null, zero or negative means unlimited. A limit counts as reached once
        // the count is at least the limit. For example, with maxCount 3 and three histories, the
        // result is false.
        Integer maxCount = reward.getMaxCount();

        //최대 지급횟수 검증
        if ((maxCount != null) && (maxCount > 0 && maxCount <= reward.getRewardHistories().size())) {
            // The overall limit counts the size of the reward's loaded history collection rather
            // than querying the DAO.
            return false;
        }

        Integer maxCountPerDay = reward.getMaxCountPerDay();

        //일별 최대 지급횟수 검증
        if ((maxCountPerDay != null) && (maxCountPerDay > 0 && maxCountPerDay <= getRewardCount(reward, null, true))) {
            return false;
        }

        //유저당 최대지급횟수 검증
        Integer maxCountPerCustomer = reward.getMaxCountPerCustomer();
        if ((maxCountPerCustomer != null) && (maxCountPerCustomer > 0 && maxCountPerCustomer <= getRewardCount(reward, customer, false))) {
            return false;
        }

        //유저당 일별 최대지급횟수 검증
        Integer maxCountPerCustomerDay = reward.getMaxCountPerCustomerPerDay();
        if ((maxCountPerCustomerDay != null) && (maxCountPerCustomerDay > 0 && maxCountPerCustomerDay <= getRewardCount(reward, customer, true))) {
            return false;
        }

        return true;


    }

    @Override
    public RewardHistory create() {
        return rewardHistoryDao.create();
    }

    /**
     * Persisting runs under rcmTransactionManager. create only builds an instance and is not
     * transactional.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void persist(RewardHistory rewardHistory) {
        rewardHistoryDao.persist(rewardHistory);
    }


    /**
     * 리워드지급횟수조회
     *
     * @param reward   리워드
     * @param customer 사용자
     * @param isDaily  일별 카운트여부
     */
    protected Integer getRewardCount(Reward reward, Customer customer, boolean isDaily) {
        Long count = rewardHistoryDao.getRewardCount(reward, customer, isDaily);

        // The DAO may return null. That is treated as zero grants, so the limit is not reached.
        if (count != null) {
            return count.intValue();
        }

        return 0;
    }
}
