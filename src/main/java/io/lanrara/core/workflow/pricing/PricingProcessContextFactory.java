/*
 * The pricing workflow calls createContext with the order to price and gets back a
 * DefaultProcessContextImpl that carries it. The order's id, as a string, is the context's
 * identifier.
 */
package io.lanrara.core.workflow.pricing;

import io.lanrara.common.workflow.WorkflowException;

import org.dalnovan.common.workflow.DefaultProcessContextImpl;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;
import org.dalnovan.core.order.domain.Order;

/**
 * Wraps the order to price in a process context for the pricing workflow, identified by the
 * order id.
 */
public class PricingProcessContextFactory implements ProcessContextFactory<Order, Order> {

    @SuppressWarnings("unchecked")
    @Override
    public ProcessContext<Order> createContext(Order seedData) throws WorkflowException {
        // Rejects null, and any non-Order that reaches it through a raw call. The message names
        // the class found, or null.
        if (!(seedData instanceof Order)) {
            throw new WorkflowException("Seed data instance is incorrect. Required class is " +
                    Order.class.getName() + " but found class: " + (seedData == null ? null : seedData.getClass().getName()));
        }

        // String.valueOf turns id 1001 into "1001", and the null id of an unsaved order into
        // "null".
        ProcessContext<Order> context = new DefaultProcessContextImpl(seedData, String.valueOf(seedData.getId()));
        // Sets the seed through setSeedData as well, so pricing activities read this order from
        // getSeedData.
        context.setSeedData(seedData);

        return context;
    }

}
