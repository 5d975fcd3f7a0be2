/*
 * Turns a reward definition into a queue entry for a customer and exposes reward lookups.
 * requestRewardProcess checks the derived type, builds a RewardQueueContext matching the reward
 * type and hands it to RewardQueueService.addQueue; a RewardException is returned inside the
 * result DTO rather than thrown. saveRewardHistory writes a history row from values the caller
 * supplies.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.crm.reward.dao.RewardDao;
import io.lanrara.crm.reward.dao.RewardHistoryDao;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardHistory;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RequestRewardResultDTO;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.exception.RewardErrorType;
import io.lanrara.crm.reward.service.exception.RewardException;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.BooleanUtils;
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

    @Resource(name = "rcmRewardQueueService")
    protected RewardQueueService rewardQueueService;

    @Resource(name = "rcmRewardHistoryDao")
    protected RewardHistoryDao rewardHistoryDao;

    @Override
    public Reward findRewardById(Long id) {
        return rewardDao.findRewardById(id);
    }

    @Override
    public List<Reward> getAvailableRewardByRewardType(RewardType rewardType) {
        return rewardDao.getAvailableRewardByRewardType(rewardType);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public RequestRewardResultDTO requestRewardProcess(
            RewardDerivedType rewardDerivedType,
            Reward reward,
            Customer customer,
            Boolean immediately,
            Integer quantity) {

        // Built before the try so even a failed request returns the reward id and type.
        RequestRewardResultDTO result = new RequestRewardResultDTO()
                .withRewardId(reward.getId())
                .withRewardType(reward.getRewardType());

        try {
            RewardQueueContext context = null;

            // Only universal derived types may queue rewards here.
            if (!rewardDerivedType.isUniversalType()) {
                throw new RewardException(RewardErrorType.REWARD_DERIVED_TYPE_IS_NOT_UNIVERSAL);
            }

            String alias = reward.getAlias();
            // Scheduling and availability both start now; the end comes from the reward's limit
            // applied to that start.
            LocalDateTime scheduleDate = LocalDateTime.now();
            LocalDateTime availableAt = scheduleDate;
            LocalDateTime availableUntil = reward.getLimitedAvailableUntil(availableAt);

            if (reward.getRewardType().equals(RewardType.ASSIGN_CREDIT)) {
                CreditType creditType = reward.getCreditType();
                Money creditAmount = reward.getCreditAmount();

                context = RewardQueueContext.rewardCredit(
                        reward.getId(),
                        alias,
                        reward.getMarketingMessage(),
                        creditType,
                        creditAmount,
                        scheduleDate,
                        availableAt,
                        availableUntil,
                        quantity);

                // Only credit rewards report an amount in the result.
                result.setRewardAmount(reward.getCreditAmount());
            } else if (reward.getRewardType().equals(RewardType.ASSIGN_OFFER)) {
                context = RewardQueueContext.rewardAssignOffer(
                        reward.getId(),
                        alias,
                        reward.getMarketingMessage(),
                        scheduleDate,
                        availableAt,
                        availableUntil,
                        quantity);
            } else if (reward.getRewardType().equals(RewardType.OFFER_CODE)) {
                context = RewardQueueContext.rewardOfferCode(
                        reward.getId(),
                        alias,
                        reward.getMarketingMessage(),
                        scheduleDate,
                        availableAt,
                        availableUntil,
                        quantity);
            }

            // Any reward type other than the three above leaves context null and is rejected.
            if (context == null) {
                throw new RewardException(RewardErrorType.NO_REWARD);
            }

            // BooleanUtils.toBoolean maps null to false, so immediate handling is set only for an
            // explicit true; otherwise the context keeps its own setting.
            if (BooleanUtils.toBoolean(immediately)) {
                context = context.withImmediately(immediately);
            }

            // With immediate handling, addQueue also processes the entry within this transaction,
            // and a RewardException during that grant ends up in history rather than in this
            // result.
            RewardQueue rewardQueue = rewardQueueService.addQueue(
                    customer,
                    rewardDerivedType,
                    context);

            result.setResultId(rewardQueue.getId());
        } catch (RewardException e) {
            ExceptionUtil.printStackTrace(e);
            result.setError(new ErrorDTO(e));
        }

        return result;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void saveRewardHistory(Reward reward, Customer customer, Money amount, String offerCode, Boolean succeed, String logMessage) {

        // Unlike RewardHistoryService, no credit type is set and the caller supplies amount and
        // status directly.
        try {
            RewardHistory rewardHistory = rewardHistoryDao.create();
            rewardHistory.setReward(reward);
            rewardHistory.setCustomerId(customer.getId());
            rewardHistory.setCreditAmount(amount);
            rewardHistory.setOfferCode(offerCode);
            rewardHistory.setSucceed(succeed);
            rewardHistory.setLogMessage(logMessage);
            rewardHistoryDao.persist(rewardHistory);
        } catch (Exception e) {
            // 이력저장 실패시 Exception catch
            e.printStackTrace();
        }

    }
}
