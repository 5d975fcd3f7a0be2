/*
 * Runs after the statuses are saved. It turns the seed's successfully updated items into DTOs
 * marked COMPLETED, groups them by order and sends one reserved notification per order, using the
 * template type of the seed's detail type. It then calls the extension post-process hook. Every
 * failure, including one the extension reports, is logged and swallowed, so the activity always
 * returns the context and never halts the workflow. It is registered at priority 4000 under the
 * fulfillmentItemDetail processor and reads the successTargetItems list that UpdateItemStatuses
 * writes.
 */
package io.lanrara.core.workflow.fulfillment.item;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;
import io.lanrara.core.workflow.fulfillment.item.extension.UpdateFulfillmentItemStatusExtensionManager;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterActivity(
    value = "completeUpdateItemStatuses",
    activities = {
        @RegisterActivity.Activity(processor = "fulfillmentItemDetail", priority = 4000)
    }
)
public class CompleteUpdateItemStatuses extends AbstractFulfillmentItemUpdateActivity {

    private static final Logger log = LoggerFactory.getLogger(CompleteUpdateItemStatuses.class);

    // Hides the inherited extensionManager field, so calls in this class go to this
    // UpdateFulfillmentItemStatusExtensionManager bean, not the base one.
    @Resource(name = "rcmUpdateFulfillmentItemStatusExtensionManager")
    protected UpdateFulfillmentItemStatusExtensionManager extensionManager;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ProcessContext<FulfillmentItemSeed> execute(ProcessContext<FulfillmentItemSeed> context) throws Exception {
        // This broad catch also takes the RuntimeException built from the extension's throwable
        // below. Notification and extension failures are therefore only logged.
        try {
            Map<Long, List<OrderItemDTO>> items = getOrderItemMapByOrder(context);
            // A null template type makes sendReservedNotifications do nothing, so detail types
            // without a template skip notification but still run the extension.
            sendReservedNotifications(items, context.getSeedData().getFulfillmentGroupItemDetailType()
                    .getNotificationTemplateType());
            ExtensionResultHolder erh = new ExtensionResultHolder();
            extensionManager.getProxy()
                    .postProcessAfterUpdateFulfillmentItemStatus(context, erh);
            // The extension reports failure through the holder rather than by throwing. Wrapping
            // it routes it into the same logging path as the other failures.
            if (erh.getThrowable() != null) {
                throw new RuntimeException(erh.getThrowable());
            }
        } catch (Exception e) {
            ErrorDTO error = new ErrorDTO(e);
            log.error(error.getMessage());
            log.error(error.getDetailMessage());
        }
        return context;
    }

    // Groups the DTOs by order id. For example, items a and b of order 10 and item c of order 11
    // give {10: [a, b], 11: [c]}. Each DTO is created with status COMPLETED, whatever the detail
    // type.
    private Map<Long, List<OrderItemDTO>> getOrderItemMapByOrder(ProcessContext<FulfillmentItemSeed> context) {
        Map<Long, List<OrderItemDTO>> items = new HashMap<>();
        for (FulfillmentGroupItem item : context.getSeedData().getSuccessTargetItems()) {
            Long orderId = item.getOrderItem().getOrder().getId();
            OrderItemDTO itemDTO = orderTranslateService.createItem(item, ItemStatusType.COMPLETED, true);
            List<OrderItemDTO> list;
            if (items.containsKey(orderId)) {
                list = items.get(orderId);
            } else {
                list = new ArrayList<>();
            }
            list.add(itemDTO);
            // For an existing key this re-puts the same list. It is needed only for a newly
            // created list.
            items.put(orderId, list);
        }
        return items;
    }

    private void sendReservedNotifications(Map<Long, List<OrderItemDTO>> items, NotificationTemplateType notificationTemplateType) {
        if (MapUtils.isNotEmpty(items) && notificationTemplateType != null) {
            try {
                for (Map.Entry<Long, List<OrderItemDTO>> entry : items.entrySet()) {
                    sendMessage(notificationTemplateType, entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                log.error(ExceptionUtil.printException(e));
            }
        }
    }

    private void sendMessage(NotificationTemplateType templateType, Long orderId, List<OrderItemDTO> items) {
        Order order = orderService.findOrderById(orderId);
        Customer customer = order.getCustomer();
        boolean activeCustomer = customer.isActiveUser();
        CustomerDTO dto = customer.transform();
        // For an inactive customer the name, phone and email come from the order, not from the
        // customer record.
        if (!activeCustomer) {
            dto.withFullName(order.getName())
                .withPhoneNumber(order.getPhoneNumber())
                .withEmailAddress(order.getEmailAddress());
        }
        Map<String, Object> vars = new HashMap<>();
        vars.put("customer", dto);
        vars.put("completeItems", items);
        // The template receives the variables "customer" and "completeItems". Renaming either key
        // changes what templates can reference.
        ReservedNotificationHelper.sendToCustomer(templateType, dto, null, vars);
    }

}
