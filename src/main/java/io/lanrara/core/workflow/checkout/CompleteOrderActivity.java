/*
 * Checkout step at priority 10000 that registers rollback state for the order, runs post-submit
 * extensions, and for placed orders raises a webhook event and sends a reserved notification to
 * the customer. Extensions may swap the order on the seed. The endpoint type is derived afterwards
 * from the seed's payment type or the order's payments: ORDER_RESERVED when PaymentType.COD is
 * involved, ORDER_SUBMITTED otherwise. Notification failures are logged and swallowed, while
 * exceptions from the extensions or the webhook leave execute uncaught.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.OrderEndpointType;
import io.lanrara.core.workflow.checkout.extension.OrderSubmitExtensionManager;
import io.lanrara.core.workflow.state.OrderActivityState;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

@RegisterActivity(value = "completeOrderActivity", activities = {
        @RegisterActivity.Activity(processor = "checkout", priority = 10000, rollbackHandler = "blCompleteOrderRollbackHandler")
})
public class CompleteOrderActivity extends BaseActivity<ProcessContext<CheckoutSeed>>
        implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(CompleteOrderActivity.class);

    protected ApplicationContext applicationContext;

    // Key under which this activity's rollback state is stored in the state configurations.
    public static final String STAGE = "COMPLETE_ORDER";

    @Autowired
    protected OrderSubmitExtensionManager extensionManager;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        CheckoutSeed seed = context.getSeedData();
        // Captured before the extensions below may replace the seed's order, so the state holds
        // the pre-extension instance.
        OrderActivityState<Order> rollbackState = new OrderActivityState<>(STAGE, seed.getOrder());
        rollbackState.setOrder(seed.getOrder());
        // Register the rollback state manually when it is not registered automatically
        if (getRollbackHandler() != null && (!getAutomaticallyRegisterRollbackHandler())) {
            getStateConfigurations().put(STAGE, rollbackState);
            // Registers this activity, its rollback handler and the state map with the shared
            // state manager under the rollback region.
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(),
                    getRollbackHandler(), getStateConfigurations());
        }

        // The holder carries the current order into the extensions and any replacement back out.
        final ExtensionResultHolder<PlacedOrder> erh = new ExtensionResultHolder().withResult(seed.getOrder());
        final ExtensionResultStatusType statusType = extensionManager.getProxy()
                .postSubmitProcess(erh);
        // The result is copied back only when some extension handled the call; with NOT_HANDLED
        // the seed keeps its original order.
        if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            seed.setOrder(erh.getResult());
        }

        // Computed after the extensions run, so a replaced order is the one inspected.
        OrderEndpointType orderEndpointType = getOrderEndpointType(seed);

        // Null means the order is not a PlacedOrder; in that case no webhook event or notification
        // is sent.
        if (orderEndpointType != null) {
            // getOrderEndpointType returns non-null only for a PlacedOrder, so this cast matches
            // that check.
            WebhookCoreEvent.event(orderEndpointType, (PlacedOrder) seed.getOrder()).raise();

            log.info("Order Complete Send Reserved Notification Start (" + orderEndpointType.getType() + ")");
            sendReservedNotifications(seed, orderEndpointType);
            log.info("Order Complete Send Reserved Notification End");
        }

        return context;
    }

    // Looks up the NotificationTemplateType matching the endpoint type's type string and sends
    // nothing when there is no match. Any exception, including from translation or sending, is
    // logged and swallowed.
    protected void sendReservedNotifications(CheckoutSeed seed, OrderEndpointType orderEndpointType) {
        try {
            NotificationTemplateType notificationTemplateType = EnumTypeUtil.getEnumType(
                    NotificationTemplateType.class, orderEndpointType.getType());
            if (notificationTemplateType != null) {
                log.info("Send Reserved Notification Start");
                PlacedOrder order = (PlacedOrder) seed.getOrder();
                Customer customer = seed.getOrder().getCustomer();
                // Contact details are copied onto the customer entity itself before transform, so
                // the DTO carries the email address and phone number given on the order.
                if (!customer.isActiveUser()) {
                    //일반 주문이 있을때 처리 (고객으로 등록되지 않는 상태)
                    customer.setEmailAddress(order.getEmailAddress());
                    customer.setPhoneNumber(order.getPhoneNumber());
                }
                CustomerDTO dto = customer.transform();
                log.info("Send Reserved Notification - Order Translate");
                PlacedOrderDTO orderDTO = orderTranslateService.translatePlacedOrder(order, false);
                // The template sees the customer DTO under "customer" and the translated order
                // under "order".
                Map<String, Object> vars = new HashMap<>();
                vars.put("customer", dto);
                vars.put("order", orderDTO);
                log.info("Send Reserved Notification - Send to Customer (Complete Order Activity)");
                ReservedNotificationHelper.sendToCustomer(notificationTemplateType, dto, null, vars);
            }
        } catch (Exception e) {
            log.error(ExceptionUtil.printException(e));
        }
    }

    // Decides the endpoint type. A non-PlacedOrder gives null. A seed payment type of COD gives
    // ORDER_RESERVED. Otherwise any COD payment on the order gives ORDER_RESERVED; for example, a
    // non-COD seed type with payments [non-COD, COD] is still reserved. All other placed orders
    // get ORDER_SUBMITTED.
    private OrderEndpointType getOrderEndpointType(CheckoutSeed seed) {
        if (seed.getOrder() instanceof PlacedOrder) {
            if (EnumTypeUtil.equals(PaymentType.COD, seed.getPaymentType())) {
                return OrderEndpointType.ORDER_RESERVED;
            } else {
                // emptyIfNull lets a null payments list fall through to ORDER_SUBMITTED.
                for (OrderPayment orderPayment : CollectionUtils.emptyIfNull(seed.getOrder().getPayments())) {
                    if (PaymentType.COD.equals(orderPayment.getType())) {
                        return OrderEndpointType.ORDER_RESERVED;
                    }
                }
                return OrderEndpointType.ORDER_SUBMITTED;
            }
        }
        return null;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
