/*
 * Checks an order out by building a checkout seed from the order and the payment choice. It runs
 * the injected "checkout" processor on that seed and returns the seed data the resulting context
 * holds. No state is kept between calls.
 */
package org.dalnovan.core.checkout.service;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.workflow.checkout.CheckoutResponse;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.HashMap;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.order.domain.Order;
import org.springframework.stereotype.Service;

/**
 * Runs the "checkout" workflow on an order.
 */
@Service("blCheckoutService")
public class CheckoutServiceImpl implements CheckoutService {

    /**
     * Injected by bean name, so the bean registered as "checkout" must be a processor over
     * checkout seeds.
     */
    @Resource(name = "checkout")
    protected Processor<CheckoutSeed, CheckoutSeed> checkoutWorkflow;

    @Override
    public CheckoutResponse performCheckout(Order order, PaymentType paymentType, String paymentConfigAlias) throws WorkflowException {
        // The seed starts with the order and a new, empty map.
        CheckoutSeed seed = new CheckoutSeed(order, new HashMap<>());
        // Both payment values are set before the workflow runs, because the activities only see
        // what the seed carries; either may be null.
        seed.setPaymentType(paymentType);
        seed.setPaymentConfigAlias(paymentConfigAlias);
        ProcessContext<CheckoutSeed> context = checkoutWorkflow.doActivities(seed);
        // Returned as a CheckoutResponse, which compiles only because the seed type is one.
        return context.getSeedData();
    }
}
