/*
 * Delegates reward lookups to RewardDao. saveRewardHistory builds a history record through
 * RewardHistoryService, fills it and persists it. Reward grants call it for both successful and
 * failed attempts.
 */
package io.lanrara.core.reward.service;

import io.lanrara.crm.reward.dao.RewardDao;
import io.lanrara.core.reward.domain.Reward;
import io.lanrara.core.reward.domain.RewardHistory;
import io.lanrara.core.reward.domain.type.RewardType;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardService")
public class RewardServiceImpl implements RewardService {

    @Resource(name = "rcmRewardDao")
    protected RewardDao rewardDao;

    @Resource(name = "rcmRewardHistoryService")
    protected RewardHistoryService rewardHistoryService;

    @Override
    public Reward findRewardById(Long id) {
        return rewardDao.findRewardById(id);
    }

    @Override
    public List<Reward> getAvailableRewardByRewardType(RewardType rewardType) {
        return rewardDao.getAvailableRewardByRewardType(rewardType);
    }

    /**
     * Only the customer's id is stored, not the Customer entity. Any exception, including one
     * caused by a null customer, is printed and swallowed, so callers never learn that history was
     * not saved.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void saveRewardHistory(Reward reward, Customer customer, Money amount, String offerCode, Boolean succeed, String logMessage) {

        try {
            RewardHistory rewardHistory = rewardHistoryService.create();
            rewardHistory.setReward(reward);
            rewardHistory.setCustomerId(customer.getId());
            rewardHistory.setAmount(amount);
            rewardHistory.setOfferCode(offerCode);
            rewardHistory.setSucceed(succeed);
            rewardHistory.setLogMessage(logMessage);
            // persist is declared transactional on the same manager. When called through the
            // injected bean, it runs inside this method's transaction.
            rewardHistoryService.persist(rewardHistory);
        } catch (Exception e) {
            // 이력저장 실패시 Exception catch
            e.printStackTrace();
        }

    }

}
