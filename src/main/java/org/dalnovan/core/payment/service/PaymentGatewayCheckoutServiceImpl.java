package org.dalnovan.core.payment.service;

import io.lanrara.common.exception.error.ErrorBuilder;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.payment.dto.CheckoutResultDTO;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.service.PaymentGatewayCheckoutService;
import org.dalnovan.core.checkout.service.CheckoutService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Connects the results of payment gateways with the checkout of orders: an invalid payment is
 * archived, and a paid order is checked out through the checkout service (the "checkout"
 * workflow), whose failure comes back as the error of the result.
 */
@Service("blPaymentGatewayCheckoutService")
public class PaymentGatewayCheckoutServiceImpl implements PaymentGatewayCheckoutService {

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blCheckoutService")
    protected CheckoutService checkoutService;

    @Override
    @Transactional("rcmTransactionManager")
    public void markPaymentAsInvalid(Long orderPaymentId) {
        // An unknown id throws. The payment is archived, not deleted, and saved in the same
        // transaction.
        OrderPayment payment = orderPaymentService.readPaymentById(orderPaymentId);
        if (payment == null) {
            throw new IllegalArgumentException("No order payment with the id " + orderPaymentId);
        }
        payment.setArchived(true);
        orderPaymentService.save(payment);
    }

    /**
     * Runs outside a transaction of its own: each step of the checkout saves its work in its own
     * transaction, and a step that fails has the steps before it rolled back by their rollback
     * handlers.
     */
    @Override
    public CheckoutResultDTO initiateCheckout(Long orderId, String paymentConfigAlias, PaymentType paymentType) {
        // A null id skips the lookup and is reported like a missing order, as a NO_ORDER error
        // rather than an exception.
        Order order = orderId == null ? null : orderService.findOrderById(orderId);
        if (order == null) {
            return new CheckoutResultDTO().withError(ErrorBuilder.getError(WorkflowErrorType.NO_ORDER));
        }
        try {
            checkoutService.performCheckout(order, paymentType, paymentConfigAlias);
            // A result without an error means the checkout succeeded.
            return new CheckoutResultDTO();
        } catch (WorkflowException e) {
            // Only workflow failures become an error result; other exceptions reach the caller.
            return new CheckoutResultDTO().withError(new ErrorDTO(e));
        }
    }
}
