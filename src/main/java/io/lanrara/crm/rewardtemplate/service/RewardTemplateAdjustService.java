/*
 * Declares two bulk maintenance operations over reward templates and customer ranks.
 */
package io.lanrara.crm.rewardtemplate.service;

public interface RewardTemplateAdjustService {

    void adjust();

    void adjustCustomerRank();
}
