/*
 * Shared base for claim workflow activities whose seed is a ClaimOperationRequest. It injects the
 * order, claim, payment, fulfillment and translation services that subclasses use. It also
 * resolves a claim from the request's claim number and finishes a return step by running extension
 * post-processing, raising a webhook event and sending a customer notification. Only the extension
 * step can fail the activity, and only when the claim processor type enables rollback; webhook and
 * notification errors are printed or logged and swallowed.
 */
package io.lanrara.core.workflow.claim;

import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.ClaimItemGroupDTO;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.extension.ClaimProcessorExtensionHandler;
import io.lanrara.core.workflow.claim.extension.ClaimProcessorExtensionManager;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractClaimActivity extends BaseActivity<ProcessContext<ClaimOperationRequest>> {

	private static final Logger log = LoggerFactory.getLogger(AbstractClaimActivity.class);

	@Resource(name = "blOrderService")
	protected OrderService orderService;

	@Resource(name = "rcmClaimService")
	protected ClaimService claimService;

	@Resource(name = "rcmOrderManagementService")
	protected OrderManagementService orderManagementService;

	@Resource(name = "blOrderItemService")
	protected OrderItemService orderItemService;

	@Resource(name = "blFulfillmentGroupService")
	protected FulfillmentGroupService fulfillmentGroupService;

	@Resource(name = "blOrderPaymentService")
	protected OrderPaymentService orderPaymentService;

	@Resource(name = "rcmClaimProcessorExtensionManager")
	protected ClaimProcessorExtensionManager extensionManager;

	@Resource(name = "rcmFulfillmentService")
	protected FulfillmentService fulfillmentService;

	@Resource(name = "rcmOrderTranslateService")
	protected OrderTranslateService orderTranslateService;

	/**
	 * Returns the same context it receives. The processor type selects the extension behaviour,
	 * and the endpoint type selects both the webhook event and, through its type string, the
	 * notification template.
	 */
	protected ProcessContext<ClaimOperationRequest> executeReturnActivityComplete(ProcessContext<ClaimOperationRequest> context,
			ClaimProcessorType processorType,
			ClaimReturnEndpointType endpointType) throws WorkflowException {
		try {
			ClaimProcessorExtensionHandler extensionHandler = this.extensionManager.getProxy();
			extensionHandler.postProcess(processorType, context.getSeedData());
		} catch (Exception e) {
			ExceptionUtil.printStackTrace(e);
			// Rollback-enabled processor types rethrow so the workflow can roll back. Otherwise
			// the failure is only printed and processing goes on to the webhook.
			if (context.getSeedData().getClaimRequest().getClaimRequestDTO().getClaimProcessorType().isEnableRollback()) {
				throw e;
			}
		}
		try {
			// The claim is cast to ClaimReturn; a claim of another kind throws here, is caught
			// below, and gets neither the webhook nor the notification.
			WebhookCoreEvent.event(endpointType,
					 (ClaimReturn) context.getSeedData().getClaim()).raise();

			// The template is found by the endpoint type's string. An endpoint type with no
			// matching template gives null, and no notification is sent.
			NotificationTemplateType notificationTemplateType = EnumTypeUtil.getEnumType(NotificationTemplateType.class, endpointType.getType());

			if (notificationTemplateType != null) {
				sendReservedNotifications(context, notificationTemplateType);
			}
		} catch (Exception e) {
			ExceptionUtil.printStackTrace(e);
		}
		return context;
	}

	/**
	 * A missing claim number and a number with no stored claim raise the same INVALID_CLAIM_NUMBER
	 * error, so callers cannot tell the two apart.
	 */
	protected Claim getClaimByClaimNumber(ProcessContext<ClaimOperationRequest> context) throws WorkflowException {
		String claimNumber = context.getSeedData().getClaimRequest().getClaimRequestDTO().getClaimNumber();
		if (claimNumber == null) {
			throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_NUMBER);
		}
		Claim claim = claimService.findClaimByClaimNumber(claimNumber);
		if (claim == null) {
			throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_NUMBER);
		}

		return claim;
	}


	protected void sendReservedNotifications(ProcessContext<ClaimOperationRequest> context, NotificationTemplateType notificationTemplateType) {
		try {
			Claim claim = context.getSeedData().getClaim();
			ClaimItemGroupDTO claimDTO = orderTranslateService.translateClaim(claim);
			Customer customer = claim.getPlacedOrder().getCustomer();
			// For a customer who is not an active user, the email and phone stored on the placed
			// order overwrite those on the customer object before conversion. The notification
			// therefore uses the order's contact data, and the customer object itself is changed.
			if (!customer.isActiveUser()) {
				customer.setEmailAddress(claim.getPlacedOrder().getEmailAddress());
				customer.setPhoneNumber(claim.getPlacedOrder().getPhoneNumber());
			}
			CustomerDTO dto = customer.transform();

			Map<String, Object> vars = new HashMap<>();

			vars.put("customer", dto);
			vars.put("claim", claimDTO);

			// The template receives the customer DTO and the translated claim under the keys
			// customer and claim; the third argument is passed as null.
			ReservedNotificationHelper.sendToCustomer(notificationTemplateType, dto, null, vars);
		} catch (Exception ex) {
			// Any failure, such as a translation error or a missing customer, is logged and not
			// rethrown, so the caller's return flow goes on.
			log.error(ExceptionUtil.printException(ex));
		}
	}

}
