/*
 * The entry point that grants a reward to the customer named in a RewardCreditContext.
 */
package io.lanrara.core.reward.service;

import io.lanrara.core.reward.service.dto.RewardCreditContext;
import io.lanrara.core.reward.service.exception.RewardCreditException;

public interface RewardCreditService {
    <T> Boolean reward(RewardCreditContext<T> context) throws RewardCreditException;
}
