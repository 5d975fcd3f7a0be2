/*
 * Checks that a checkout request can go to payment, throwing a WorkflowException for the first
 * rule that fails. The order must exist and be either a checkout order in CHECKOUT status or an
 * exchange order that is EXCHANGE_READY and needs payment. Its total after applied payments must
 * be non-zero. The seed must carry a payment type.
 */
package io.lanrara.core.workflow.checkout.request;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import org.dalnovan.common.payment.service.PaymentGatewayConfigurationServiceProvider;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterActivity(value = "validateCheckoutRequestActivity", activities = @RegisterActivity.Activity(processor = "checkoutRequest", priority = 200))
public class ValidateCheckoutRequest extends BaseActivity<ProcessContext<CheckoutSeed>> {

    @Autowired(required = false)
    @Qualifier("blPaymentGatewayConfigurationServiceProvider")
    protected PaymentGatewayConfigurationServiceProvider paymentConfigurationServiceProvider;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        Order order = context.getSeedData().getOrder();
        // A failed status check is reported as NO_ORDER, whatever the actual cause.
        boolean validate = validateOrderStatus(order);
        if (!validate) {
            throw new WorkflowException(WorkflowErrorType.NO_ORDER);
        }
        // A zero remaining total, such as an order fully covered by applied payments, stops here
        // with PASS_THROUGH_SUBMIT instead of going on to the payment type check.
        if (order.getTotalAfterAppliedPayments().isZero()) {
            throw new WorkflowException(WorkflowErrorType.PASS_THROUGH_SUBMIT);
        }
        if (context.getSeedData().getPaymentType() == null) {
            throw new WorkflowException(WorkflowErrorType.PAYMENT_TYPE_IS_NEEDED);
        }
        return context;
    }

    /**
     * Returns false for null orders, for orders that are not placed orders and for placed orders
     * that are neither checkout nor exchange orders.
     */
    private boolean validateOrderStatus(Order order) {
        if (order == null) {
            return false;
        }
        if (order instanceof PlacedOrder) {
            if (order instanceof CheckoutOrder) {
                // A checkout order passes only in CHECKOUT status.
                return order.getStatus().equals(OrderStatusType.CHECKOUT);

            } else if (order instanceof ExchangeOrder) {
                ExchangeOrder eo = (ExchangeOrder) order;
                // An exchange order needs both EXCHANGE_READY status and the PAYMENT_REQUIRED
                // exchange status.
                return eo.getStatus().equals(OrderStatusType.EXCHANGE_READY) && EnumTypeUtil.contains(eo.getExchangeOrderStatusType(), new EnumType[]{ExchangeOrderStatusType.PAYMENT_REQUIRED});
            }
        }
        return false;
    }
}
