/*
 * Handles OFFER_CODE queue entries by generating an offer code for the queued customer with the
 * reward's OfferCodeGenerator and putting it in a RewardResultDTO. The generation context carries
 * the queue's alias group, marketing message and availability window. Other reward types return
 * NOT_HANDLED.
 */
package io.lanrara.crm.reward.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.offer.domain.dto.OfferCodeGenerateContext;
import io.lanrara.core.offer.service.OfferCodeGeneratorService;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;

@RegisterExtensionHandler(manager = "rcmRewardQueueServiceExtensionManager", priority = 200)
public class RewardProcessOfferCodeExtensionHandler extends AbstractRewardQueueServiceExtensionHandler {
    @Resource(name = "rcmOfferCodeGeneratorService")
    protected OfferCodeGeneratorService offerCodeGeneratorService;

    @Override
    public ExtensionResultStatusType processReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        // Matching entries always return HANDLED_STOP, with either a result or a throwable in the
        // holder.
        if (queue.getRewardType().equals(RewardType.OFFER_CODE)) {
            try  {
                Reward reward = getReward(queue);

                Customer customer = queue.getCustomer();
                String alias = queue.getRewardSourceAlias();
                String marketingMessage = queue.getMarketingMessage();
                LocalDateTime availableAt = queue.getAvailableAt();
                LocalDateTime availableUntil = queue.getAvailableUntil();

                // The generator comes from the Reward loaded by id, while the customer and dates
                // come from the queue entry itself.
                OfferCodeGenerator generator = reward.getOfferCodeGenerator();
                OfferCodeGenerateContext context
                        = new OfferCodeGenerateContext(customer)
                            .withAliasGroup(alias)
                            .withMarketingMessage(marketingMessage)
                            .withAvailableAt(availableAt)
                            .withAvailableUntil(availableUntil);

                // The service returns the code string, which is recorded in the result with the
                // reward and customer ids.
                String offerCode = offerCodeGeneratorService.generate(generator, context);

                RewardResultDTO result = RewardResultDTO.successRewardOfferCode(reward.getId(), customer.getId(), offerCode);
                erh.setResult(result);
            } catch (Exception e) {
                erh.setThrowable(e);
            }

            return ExtensionResultStatusType.HANDLED_STOP;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
