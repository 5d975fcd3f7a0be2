/*
 * Gives customers the rewards that come with a rank they have been given.
 */
package io.lanrara.crm.rank.service;

import io.lanrara.crm.rank.domain.CustomerRankHistory;

public interface CustomerRankRewardService {

    void rewardCustomerRank(CustomerRankHistory customerRankHistory);
}
