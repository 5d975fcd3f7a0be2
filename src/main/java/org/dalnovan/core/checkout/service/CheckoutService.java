package org.dalnovan.core.checkout.service;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.workflow.checkout.CheckoutResponse;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.Order;

/**
 * Checks an order out: runs the checkout workflow on it.
 */
public interface CheckoutService {

    /**
     * Runs the checkout workflow on the order, paid by the given payment type and payment
     * configuration (either may be null).
     */
    CheckoutResponse performCheckout(Order order, PaymentType paymentType, String paymentConfigAlias) throws WorkflowException;
}
