/*
 * Stores reward requests as queue entries and grants them, either right away or later from the
 * batch run. addQueue saves an entry built from the context and, when the context asks for
 * immediate handling, processes it in the same call. processReward repeats the grant once per unit
 * of quantity, writes one history record per call, and then either marks the entry rewarded or
 * shrinks its quantity to the units still pending. Each grant validates count limits and then runs
 * the extension hooks in pre, main and post order.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.crm.reward.dao.RewardQueueDao;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;
import io.lanrara.crm.reward.service.exception.RewardErrorType;
import io.lanrara.crm.reward.service.exception.RewardException;
import io.lanrara.crm.reward.service.extension.RewardQueueServiceExtensionManager;
import io.lanrara.crm.reward.service.type.RewardDerivedType;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardQueueService")
public class RewardQueueServiceImpl implements RewardQueueService {

    private static final Logger log = LoggerFactory.getLogger(RewardQueueServiceImpl.class);

    @Resource(name = "rcmRewardQueueDao")
    protected RewardQueueDao rewardBatchDao;

    @Resource(name = "rcmRewardService")
    protected RewardService rewardService;

    @Resource(name = "rcmRewardHistoryService")
    protected RewardHistoryService rewardHistoryService;

    @Resource(name = "rcmRewardQueueServiceExtensionManager")
    protected RewardQueueServiceExtensionManager extensionManager;

    @Override
    @Transactional("rcmTransactionManager")
    public RewardQueue addQueue(
            Customer customer,
            RewardDerivedType rewardDerivedType,
            RewardQueueContext context) {
        RewardQueue rewardQueue = rewardBatchDao.create();

        Boolean immediately = context.getImmediately();

        rewardQueue.setRewardId(context.getRewardId());
        rewardQueue.setRewardDerivedType(rewardDerivedType);
        rewardQueue.setMarketingMessage(context.getMarketingMessage());
        rewardQueue.setCustomer(customer);
        // The rewarded flag is stored as the immediately value before any processing runs.
        rewardQueue.setRewarded(immediately);
        rewardQueue.setRewardType(context.getRewardType());
        rewardQueue.setRewardSourceAlias(context.getRewardSourceAlias());
        rewardQueue.setCreditAmount(context.getCreditAmount());
        rewardQueue.setCreditType(context.getCreditType());
        rewardQueue.setScheduleDate(context.getScheduleDate());
        rewardQueue.setAvailableAt(context.getAvailableAt());
        rewardQueue.setAvailableUntil(context.getAvailableUntil());
        rewardQueue.setQuantity(context.getQuantity());
        rewardQueue.setCauseEntity(context.getCauseEntity());
        rewardQueue.setCauseEntityId(context.getCauseEntityId());

        // Saved first so the entry has the id that processReward reloads it by.
        rewardQueue = rewardBatchDao.save(rewardQueue, false);

        if (immediately) {
            processReward(rewardQueue.getId(), false);
        }

        return rewardQueue;
    }

    @Override
    public List<RewardQueue> getTargetRewardQueues(List<Long> targetRewardQueues) {
        return rewardBatchDao.getTargetRewardQueues(targetRewardQueues);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void setRewarded(List<Long> targetRewardQueues) {
        rewardBatchDao.setRewarded(targetRewardQueues);
    }

    @Override
    public List<Long> getTargetRewardQueueIds(Integer maxCount) {
        return rewardBatchDao.getTargetRewardQueueIds();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void processReward(Long rewardQueueId, boolean flush) {

        RewardQueue rewardQueue = findRewardQueueById(rewardQueueId);
        // An unknown id returns silently, with no history written.
        if (rewardQueue == null) return;

        Long rewardId = rewardQueue.getRewardId();
        Customer customer = rewardQueue.getCustomer();

        boolean success = false;
        int granted = 0;
        RewardResultDTO rewardResultDTO = null;

        try {
            try {
                // Each iteration is one grant; with quantity 0 the loop is skipped, success is
                // true and the history call below receives a null result.
                for (int i = 0; i < rewardQueue.getQuantity(); i++) {
                    // Only the last iteration's result reaches the history record.
                    rewardResultDTO = processReward(rewardQueue, customer);
                    granted++;
                }

                success = true;
            } catch (RewardException e) {

                if (e.getErrorType().isExceeded()) {
                    // 이미 최대 횟수 초과한 경우라면
                    // 재처리는 하지 않는데 RewardException 내부에 에러정보를 저장한다.
                    // 최대 횟수 초과한 경우가 아니라면 실패 (보상 안됨)
                    success = true;
                }

                // The error result replaces any earlier successful result, so the history records
                // the failure.
                rewardResultDTO = RewardResultDTO.error(rewardId, customer.getId(), new ErrorDTO(e));
            }
        } finally {
            // Also runs when an exception other than RewardException escapes; in that case the
            // code below is skipped and the entry is left unchanged.
            rewardHistoryService.saveRewardHistory(rewardId, customer, rewardResultDTO);
        }

        // Exceeded limits count as success, so the entry is closed rather than retried; with
        // quantity 3 and another error on the third grant, granted is 2 and the saved quantity
        // becomes 1.
        if (success) {
            rewardQueue = findRewardQueueById(rewardQueueId);
            rewardQueue.setRewarded(true);
            rewardBatchDao.save(rewardQueue, flush);
        } else if (granted > 0) {
            // Only the iterations not yet granted remain pending for a retry.
            rewardQueue = findRewardQueueById(rewardQueueId);
            rewardQueue.setQuantity(rewardQueue.getQuantity() - granted);
            rewardBatchDao.save(rewardQueue, flush);
        }
    }

    @Override
    public RewardQueue findRewardQueueById(Long rewardQueueId) {
        return rewardBatchDao.findRewardQueueById(rewardQueueId);
    }

    /**
     * Throws RewardException for a limit breach, a failing pre-process hook, an unhandled main
     * hook or a missing result; post-process failures are only logged.
     */
    protected RewardResultDTO processReward(
            RewardQueue rewardQueue,
            Customer customer) throws RewardException {

        Reward reward = rewardService.findRewardById(rewardQueue.getRewardId());

        rewardHistoryService.validateRewardCount(reward, customer);

        ExtensionResultHolder<RewardResultDTO> erh = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = extensionManager.getProxy().preProcessReward(rewardQueue, erh);

        // A NOT_HANDLED pre-process status is ignored; any other status fails only when the holder
        // carries a throwable.
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            if (erh.getThrowable() != null) {
                throw new RewardException(erh.getThrowable());
            }
        }

        // A fresh holder keeps pre-process output from being taken as the main hook's result.
        erh = new ExtensionResultHolder<>();
        status = extensionManager.getProxy().processReward(rewardQueue, erh);

        if (status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            throw new RewardException(RewardErrorType.NO_REWARD);
        }

        RewardResultDTO result = erh.getResult();
        if (result == null) {
            throw new RewardException(RewardErrorType.NO_REWARD_RESULT);
        }

        // The grant has already happened here, so a failing post-process hook is logged as a
        // warning and the result is still returned.
        try {
            extensionManager.getProxy().postProcessReward(rewardQueue, erh);
        } catch (Exception e) {
            ErrorDTO error = new ErrorDTO(e);
            log.warn(error.toString());
        }

        return result;
    }
}
