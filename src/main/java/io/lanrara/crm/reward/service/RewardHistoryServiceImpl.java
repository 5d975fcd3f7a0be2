/*
 * Enforces a reward's count limits before it is granted to a customer and writes one RewardHistory
 * row per reward attempt. validateRewardCount runs its checks in a fixed order and throws a
 * RewardException naming the first limit hit, taking its counts from RewardHistoryDao through
 * getRewardCount. The saveRewardHistory overloads build the row from the reward and the result DTO
 * and swallow any failure.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.crm.reward.dao.RewardHistoryDao;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardHistory;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;
import io.lanrara.crm.reward.service.exception.RewardErrorType;
import io.lanrara.crm.reward.service.exception.RewardException;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardHistoryService")
public class RewardHistoryServiceImpl implements RewardHistoryService {

    @Resource(name = "rcmRewardHistoryDao")
    protected RewardHistoryDao rewardHistoryDao;

    @Resource(name = "rcmRewardService")
    protected RewardService rewardService;

    @Override
    public void validateRewardCount(
            Reward reward,
            Customer customer) throws RewardException {

        // A null reward skips every check without error.
        if (reward == null) {
            return;
        }

        Boolean repeatable = reward.isRepeatable();
        Integer periodicMaxCount = null;
        LocalDateTime previousPeriodStartedAt = null;

        // For a non-repeatable reward, a previous period start of LocalDateTime.MIN sets the
        // per-customer limit below to 1, any other start fails if the customer already has a
        // history since it, and null applies no period rule.
        if (!repeatable) {
            previousPeriodStartedAt = reward.getPreviousPeriodStartedAt();
            if (previousPeriodStartedAt != null) {
                if (previousPeriodStartedAt.isEqual(LocalDateTime.MIN)) {
                    periodicMaxCount = 1;
                } else {
                    int count = getRewardCount(reward, customer, previousPeriodStartedAt, false);
                    if (count > 0) {
                        throw new RewardException(RewardErrorType.EXCEED_PERIODIC_COUNT);
                    }
                }
            }
        }

        // 전체 기간 동안 최대 보상 횟수 조건
        Integer maxCount = reward.getMaxCount();
        // Null or non-positive limits mean no limit, and the same holds for the three checks
        // below; here the count is the size of the reward's loaded history collection, so maxCount
        // 10 with 10 histories throws.
        if (maxCount != null && maxCount > 0) {
            if (maxCount <= reward.getRewardHistories().size()) {
                throw new RewardException(RewardErrorType.EXCEED_MAX_COUNT);
            }
        }

        // 하루 동안 최대 보상 횟수 조건
        Integer maxCountPerDay = reward.getMaxCountPerDay();
        if (maxCountPerDay != null && maxCountPerDay > 0) {
            // Counts with no customer and byDay set; with maxCountPerDay 5 and 5 matching
            // histories, 5 <= 5 throws.
            if (maxCountPerDay <= getRewardCount(reward, null, null, true)) {
                throw new RewardException(RewardErrorType.EXCEED_MAX_COUNT_PER_DAY);
            }
        }

        // 고객별 전체 기간 동안 최대 보상 횟수 조건
        Integer maxCountPerCustomer = periodicMaxCount == null ? reward.getMaxCountPerCustomer() : periodicMaxCount;
        if (maxCountPerCustomer != null && maxCountPerCustomer > 0) {
            int rewardCount = getRewardCount(reward, customer, null, false);
            if (maxCountPerCustomer <= rewardCount) {
                throw new RewardException(RewardErrorType.EXCEED_MAX_COUNT_PER_CUSTOMER);
            }
        }

        // 고객별 하루 동안 최대 보상 횟수 조건
        Integer maxCountPerCustomerDay = reward.getMaxCountPerCustomerPerDay();
        if (maxCountPerCustomerDay != null && maxCountPerCustomerDay > 0) {
            if (maxCountPerCustomerDay <= getRewardCount(reward, customer, null, true)) {
                throw new RewardException(RewardErrorType.EXCEED_MAX_COUNT_PER_CUSTOMER_DAY);
            }
        }
    }

    protected RewardHistory create() {
        return rewardHistoryDao.create();
    }

    protected void persist(RewardHistory rewardHistory) {
        rewardHistoryDao.persist(rewardHistory);
    }

    /**
     * Returns the DAO count as an int, mapping a null count to 0 so callers can compare it
     * directly.
     */
    protected Integer getRewardCount(
            Reward reward,
            Customer customer,
            LocalDateTime previousPeriodStartedAt,
            boolean byDay) {
        Long count = rewardHistoryDao.getRewardCount(reward, customer, previousPeriodStartedAt, byDay);
        if (count != null) {
            return count.intValue();
        }
        return 0;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void saveRewardHistory(
            Reward reward,
            Customer customer,
            RewardResultDTO rewardResultDTO) {
        // Any exception, including one from a null reward, customer or result, is printed and
        // swallowed, so no row is written and the caller is not interrupted.
        try {
            RewardHistory rewardHistory = create();
            rewardHistory.setReward(reward);
            rewardHistory.setCustomerId(customer.getId());
            // Credit type and amount are copied from the reward definition, not from the result.
            rewardHistory.setCreditType(reward.getCreditType());
            rewardHistory.setCreditAmount(reward.getCreditAmount());
            rewardHistory.setCustomerOfferId(rewardResultDTO.getCustomerOfferId());
            rewardHistory.setCreditTransactionId(rewardResultDTO.getCreditTransactionId());

            rewardHistory.setOfferCode(rewardResultDTO.getOfferCode());
            // A failed result is stored as unsuccessful with its error message; otherwise the row
            // is marked succeeded.
            if (rewardResultDTO.isError()) {
                rewardHistory.setSucceed(false);
                rewardHistory.setLogMessage(rewardResultDTO.getError().getMessage());
            } else {
                rewardHistory.setSucceed(true);
            }

            rewardHistoryDao.persist(rewardHistory);
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void saveRewardHistory(
            Long rewardId,
            Customer customer,
            RewardResultDTO rewardResultDTO) {
        // Resolves the reward by id and delegates, so both overloads store the same kind of row.
        Reward reward = rewardService.findRewardById(rewardId);
        saveRewardHistory(reward, customer, rewardResultDTO);
    }


}
