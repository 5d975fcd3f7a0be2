/*
 * Finishes a fulfillment workflow step. It saves the fulfillment group held in the seed and hands
 * the context to the extension proxy. If the workflow type has an endpoint type, it also raises a
 * webhook event and sends a reserved notification to the customer. The activity is registered
 * under eight fulfillment processors, at priority 4000 for delivery and fulfill and at 3000 for
 * the others. An exception from the notification step is caught and logged, but one from the save,
 * the extension call or the webhook propagates out of execute.
 */
package io.lanrara.core.workflow.fulfillment.general;

import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.OrderItemGroupDTO;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterActivity(value = "generalCompleteFulfillmentActivity",
  activities = {
    @RegisterActivity.Activity(processor = "fulfillmentApprove", priority = 3000),
    @RegisterActivity.Activity(processor = "fulfillmentCancel", priority = 3000),
    @RegisterActivity.Activity(processor = "fulfillmentDelivery", priority = 4000),
    @RegisterActivity.Activity(processor = "fulfillmentFulfill", priority = 4000),
    @RegisterActivity.Activity(processor = "fulfillmentReject", priority = 3000),
    @RegisterActivity.Activity(processor = "fulfillmentRequest", priority = 3000),
    @RegisterActivity.Activity(processor = "fulfillmentRevert", priority = 3000),
    @RegisterActivity.Activity(processor = "fulfillmentComplete", priority = 3000)
  }
)
public class CompleteFulfillmentActivity extends BaseFulfillmentActivity {

  private static final Logger log = LoggerFactory.getLogger(CompleteFulfillmentActivity.class);

  // Builds the order item group DTO that notification templates receive as the fg variable.
  @Resource(name = "rcmOrderTranslateService")
  protected OrderTranslateService orderTranslateService;

  @Override
  public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {

    FulfillmentSeed seed = context.getSeedData();
    FulfillmentWorkflowType workflowType = seed.getWorkflowType();
    FulfillmentGroup fulfillmentGroup = context.getSeedData().getFulfillmentGroup();

    // Saving comes before the extension hook and the webhook, so a save failure stops the step
    // before any event is raised.
    fulfillmentGroupService.save(fulfillmentGroup);

    extensionManager.getProxy().completeFulfillmentProcess(workflowType, context);

    // A workflow type with no endpoint type skips both the webhook and the notification. When
    // present, the endpoint type's type string also selects the notification template.
    if (workflowType.getEndpointType() != null) {
      WebhookCoreEvent.event(workflowType.getEndpointType(), seed.getFulfillmentGroup()).raise();

      sendReservedNotifications(workflowType, fulfillmentGroup);
    }

    return context;
  }

  // Looks up a NotificationTemplateType by the endpoint type's type string and sends nothing when
  // none matches. Every exception in here, including one from a null order or customer, is caught
  // and logged, so the workflow carries on.
  protected void sendReservedNotifications(FulfillmentWorkflowType workflowType, FulfillmentGroup fulfillmentGroup) {
    try {
      NotificationTemplateType notificationTemplateType = EnumTypeUtil.getEnumType(NotificationTemplateType.class, workflowType.getEndpointType().getType());
      if (notificationTemplateType != null) {
        Order order = fulfillmentGroup.getOrder();

        // Passed to templates as isExchange and true only when the order is an ExchangeOrder.
        boolean isExchange = false;
        if (order instanceof ExchangeOrder) {
          isExchange = true;
        }

        Customer customer = order.getCustomer();
        // For a customer who is not an active user, the order's email and phone are written onto
        // the customer entity itself. The message then goes to the contact details given on the
        // order.
        if (!customer.isActiveUser()) {
          // 고객이 회원이면 가입이메일이 안바뀜
          customer.setEmailAddress(order.getEmailAddress());
          customer.setPhoneNumber(order.getPhoneNumber());
        }

        // Converted after that overwrite, so for an inactive customer the DTO carries the order's
        // email and phone.
        CustomerDTO dto = customer.transform();
        OrderItemGroupDTO group = orderTranslateService.createOrderItemGroupDTO(fulfillmentGroup);

        // Templates read these three keys by name, so renaming a key changes what a template can
        // see.
        Map<String, Object> vars = new HashMap<>();
        vars.put("customer", dto);
        vars.put("fg", group);
        vars.put("isExchange", isExchange);

        ReservedNotificationHelper.sendToCustomer(notificationTemplateType, dto, null, vars);
      }
    } catch (Exception e) {
      log.error(ExceptionUtil.printException(e));
    }
  }
}
