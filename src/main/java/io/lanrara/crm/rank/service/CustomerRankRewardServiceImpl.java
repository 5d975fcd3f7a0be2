/*
 * Turns a newly applied rank into queued rewards for the customer. It loads the reward ids already
 * recorded for this customer and rank, builds a queue context for each linked reward that may
 * still be given, queues each context, records a reward history per context on the rank history,
 * and saves that history once. A rank-changed event is raised afterwards in every case.
 */
package io.lanrara.crm.rank.service;

import io.lanrara.common.util.StringUtil;
import io.lanrara.crm.rank.dao.CustomerRankRewardDao;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardXref;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.RewardQueueService;
import io.lanrara.crm.reward.service.RewardService;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateEvent;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomerRankRewardService")
public class CustomerRankRewardServiceImpl implements CustomerRankRewardService {

    @Resource(name = "rcmCustomerRankRewardDao")
    protected CustomerRankRewardDao customerRankRewardDao;

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Resource(name = "rcmRewardService")
    protected RewardService rewardService;

    @Resource(name = "rcmRewardQueueService")
    protected RewardQueueService rewardQueueService;

    /**
     * Runs in one transaction, so queue entries, reward histories and the rank history save commit
     * together.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void rewardCustomerRank(CustomerRankHistory customerRankHistory) {
        Customer customer = customerRankHistory.getCustomer();
        CustomerRank appliedRank = customerRankHistory.getCustomerRank();
        // Ids of rewards already given for this rank. For example, if earlier histories hold
        // reward 7, a non-repeatable link to reward 7 is skipped, while a repeatable one is queued
        // again.
        List<Long> receivedRewards = getRewardHistories(customer, appliedRank);

        List<RewardQueueContext> rewardQueueContexts = new ArrayList<>();
        String alias = appliedRank.getAlias();
        if (CollectionUtils.isNotEmpty(appliedRank.getCustomerRankRewardXrefs())) {
            for (CustomerRankRewardXref xref : appliedRank.getCustomerRankRewardXrefs()) {
                // Skip non-repeatable rewards already received for this rank
                if (!xref.isRepeatable() && receivedRewards.contains(xref.getReward().getId())) {
                    continue;
                }
                // The rank history's availability time is both the schedule time and the start of
                // availability; the link then derives the end time from it.
                LocalDateTime scheduleDate = customerRankHistory.getAvailableAt();
                LocalDateTime availableAt = scheduleDate;
                LocalDateTime availableUntil = xref.getLimitedAvailableUntil(scheduleDate);

                // Uses the link's own marketing message when it is not null, otherwise the
                // reward's message.
                String marketingMessage = StringUtils.defaultString(xref.getMarketingMessage(), xref.getReward()
                    .getMarketingMessage());
                Reward reward = xref.getReward();
                // The helper returns the list to use from now on, so the variable is reassigned on
                // each pass.
                rewardQueueContexts = RewardQueueContext.createRewardQueueContext(rewardQueueContexts
                    , scheduleDate, alias, reward, availableAt, availableUntil, marketingMessage, xref.getQuantity(), CustomerRank.class.getName(), appliedRank.getId().toString(), true);
            }
        }

        // Histories are written and saved only when something was queued; with no rewards the rank
        // history is left unsaved here.
        if (CollectionUtils.isNotEmpty(rewardQueueContexts)) {
            for (RewardQueueContext context : rewardQueueContexts) {
                rewardQueueService.addQueue(customer, RewardDerivedType.CUSTOMER_RANK, context);
                // Each queued context gets its own reward history, holding the reward id and the
                // context serialized as JSON.
                CustomerRankRewardHistory customerRankRewardHistory = customerRankService.createCustomerRankRewardHistory(customerRankHistory);
                customerRankRewardHistory.setRewardId(context.getRewardId());
                customerRankRewardHistory.setResult(StringUtil.toJson(context));

                customerRankHistory.getCustomerRankRewardHistories().add(customerRankRewardHistory);
            }
            // One save after the loop persists all the reward histories added to the rank history.
            customerRankService.save(customerRankHistory);
        }

        // Raised even when no reward was queued, so listeners hear about every rank change.
        RewardTemplateEvent.customerRankChanged(customer, appliedRank).raise();
    }

  /**
   * Collects reward ids from the reward histories of each rank history the DAO returns for this
   * customer and rank. Null history lists are treated as empty, and the set removes duplicates, so
   * reward 7 recorded twice appears once.
   */
  private List<Long> getRewardHistories(Customer customer, CustomerRank appliedRank) {
    List<CustomerRankHistory> histories = customerRankRewardDao.getCustomerRankHistories(customer, appliedRank);
    Set<Long> rewards = new HashSet<>();
    if (CollectionUtils.isNotEmpty(histories)) {
      for (CustomerRankHistory history : histories) {
        for (CustomerRankRewardHistory h : CollectionUtils.emptyIfNull(history.getCustomerRankRewardHistories())) {
          rewards.add(h.getRewardId());
        }
      }
    }
    return new ArrayList<>(rewards);
  }
}
