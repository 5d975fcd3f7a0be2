/*
 * Handles ASSIGN_OFFER queue entries by assigning the reward's AssignableOffer to the queued
 * customer and storing a RewardResultDTO in the holder. It loads the Reward via getReward, copies
 * the alias, marketing message and availability window from the queue, and calls
 * AssignableOfferService.assignOfferToCustomer. Entries of any other reward type are passed over
 * with NOT_HANDLED.
 */
package io.lanrara.crm.reward.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.exception.AssignableOfferException;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;
import io.lanrara.crm.reward.service.exception.RewardErrorType;
import io.lanrara.crm.reward.service.exception.RewardException;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.profile.core.domain.Customer;

@RegisterExtensionHandler(manager = "rcmRewardQueueServiceExtensionManager", priority = 200)
public class RewardProcessAssignOfferExtensionHandler extends AbstractRewardQueueServiceExtensionHandler {
    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Override
    public ExtensionResultStatusType processReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        // Only ASSIGN_OFFER entries are processed, and every such entry returns HANDLED_STOP
        // whether it succeeded or failed.
        if (queue.getRewardType().equals(RewardType.ASSIGN_OFFER)) {
            try {
                Reward reward = getReward(queue);

                String alias = queue.getRewardSourceAlias();
                String marketingMessage = queue.getMarketingMessage();
                Customer customer = queue.getCustomer();
                LocalDateTime availableAt = queue.getAvailableAt();
                LocalDateTime availableUntil = queue.getAvailableUntil();

                RewardResultDTO result = null;
                // In the inner try, a missing offer or an AssignableOfferException from the
                // assignment is caught here; the holder then gets a result with a null customer
                // offer id rather than a throwable.
                try {
                    AssignableOffer assignableOffer = reward.getAssignableOffer();
                    if (assignableOffer == null) {
                        throw new RewardException(RewardErrorType.NO_ASSIGNABLE_OFFER);
                    }
                    CustomerOffer customerOffer = assignableOfferService.assignOfferToCustomer(customer, assignableOffer, alias, marketingMessage, availableAt, availableUntil);
                    // On success the result records the reward id, the customer id and the new
                    // CustomerOffer id.
                    result = RewardResultDTO.successRewardAssignOffer(reward.getId(), customer.getId(), customerOffer.getId());
                } catch (RewardException | AssignableOfferException e) {
                    // TODO: 오퍼 다운로드 발생 중 실패한 경우에 대한 처리가 필요
                    result = RewardResultDTO.successRewardAssignOffer(reward.getId(), customer.getId(), null);
                }

                erh.setResult(result);
            } catch (Exception e) {
                erh.setThrowable(e);
            }

            return ExtensionResultStatusType.HANDLED_STOP;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
