/*
 * Registers a fulfillment extension handler with rcmFulfillmentExtensionManager at priority 200
 * and injects the reward and reward credit services. Its completeFulfillmentProcess hook returns
 * NOT_HANDLED without doing any work, so the manager treats this handler as not having handled the
 * call. isEnabled always returns true, so the handler is never switched off.
 */
package io.lanrara.core.workflow.fulfillment.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.reward.service.RewardCreditService;
import io.lanrara.crm.reward.service.RewardService;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;

@RegisterExtensionHandler(manager = "rcmFulfillmentExtensionManager", priority = 200)
public class RewardFulfillmentCompleteExtensionHandler implements FulfillmentExtensionHandler {

    private static final Log LOG = LogFactory.getLog(RewardFulfillmentCompleteExtensionHandler.class);

    @Resource(name = "rcmRewardService")
    protected RewardService rewardService;
    @Resource(name = "rcmRewardCreditService")
    protected RewardCreditService rewardCreditService;

    @Override
    public ExtensionResultStatusType completeFulfillmentProcess(FulfillmentWorkflowType workflowType, ProcessContext<FulfillmentSeed> context) throws FulfillmentException { return ExtensionResultStatusType.NOT_HANDLED; }

    /**
     * Logs the fulfillment group's id at error level, or logs that the group is null. Checking for
     * null first keeps the log call from dereferencing a missing group.
     */
    protected void loggingDetailMessage(FulfillmentGroup fulfillmentGroup) {
        if (fulfillmentGroup == null) {
            LOG.error("FulfillmentGroup is null");
        } else {
            LOG.error("FulfillmentGroup is " + fulfillmentGroup.getId());
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
