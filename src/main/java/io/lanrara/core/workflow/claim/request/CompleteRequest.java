/*
 * Last step of both the cancel-request processor (priority 900) and the return-request processor
 * (priority 600). For a CANCEL claim it marks the replaced order created earlier as CLAIMED and
 * saves it, then runs extension post-processing, refines the latest versioned order, raises the
 * CLAIM_CANCELLED webhook and sends reserved notifications. For any other claim type it calls the
 * shared completion routine with RETURN_REQUEST and CLAIM_RETURN_REQUESTED.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReplacedStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.ClaimCancelEndpointType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterActivity(value = "completeRequestActivity", activities = {
        @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 900),
        @RegisterActivity.Activity(processor = "returnRequestProcessor", priority = 600)
})
public class CompleteRequest extends AbstractClaimActivity {

    private static final Logger log = LoggerFactory.getLogger(CompleteRequest.class);

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        if (context.getSeedData().getClaim().getClaimType().equals(ClaimType.CANCEL)) {

            // CreateSubOrders fills this in at priority 400 when the claim is a ClaimCancel; if it
            // is null, the next line throws NullPointerException.
            ReplacedOrder ro = context.getSeedData().getCreatedReplacedOrder();

            ro.setReplacedStatusType(ReplacedStatusType.CLAIMED);
            // This save sits outside the try block, so an error here always propagates, whatever
            // the rollback setting.
            orderService.save(ro, false);

            // run the extension post-processing for the cancel request
            try {
                extensionManager.getProxy().postProcess(ClaimProcessorType.CANCEL_REQUEST,
                        context.getSeedData());

                // refine the latest versioned order with the replaced order
                orderManagementService.refineLatestVersionedOrder(context.getSeedData().getCreatedReplacedOrder(),
                        context.getSeedData().getEstimateRefundDTO().isLastClaim());

                // The webhook is raised before notifications are sent, so an error while sending
                // notifications does not stop the event.
                WebhookCoreEvent.event(ClaimCancelEndpointType.CLAIM_CANCELLED, context.getSeedData().getClaim()).raise();
                this.sendReservedNotifications(context, NotificationTemplateType.CLAIM_CANCELLED);

            } catch (Exception e) {
                // If the request's processor type allows rollback, the error is rethrown so the
                // workflow can roll back; otherwise it is only printed and the cancel still
                // completes. In that case every step in the try block after the failing one is
                // skipped.
                if (context.getSeedData().getClaimRequest().getClaimRequestDTO().getClaimProcessorType().isEnableRollback())
                    throw e;
                else
                    ExceptionUtil.printStackTrace(e);
            }

            return context;

        } else {
            return super.executeReturnActivityComplete(context, ClaimProcessorType.RETURN_REQUEST, ClaimReturnEndpointType.CLAIM_RETURN_REQUESTED);
        }
    }


}
