/*
 * Declares the hooks that reward credit extension handlers implement. Each receives a
 * RewardCreditContext inside an ExtensionResultHolder; processReward returns a status, while the
 * pre and post hooks return nothing.
 */
package io.lanrara.core.reward.service.extension;

import io.lanrara.core.reward.service.dto.RewardCreditContext;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface RewardCreditExtensionHandler extends ExtensionHandler {

    public ExtensionResultStatusType processReward(ExtensionResultHolder<RewardCreditContext> resultHolder);

    public void processPreReward(ExtensionResultHolder<RewardCreditContext> resultHolder);

    public void processPostReward(ExtensionResultHolder<RewardCreditContext> resultHolder);
}
