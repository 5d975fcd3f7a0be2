/*
 * Builds the process context that cart workflows run on. The order operation request becomes the
 * seed data, which activities such as the availability check and the reservation cancel read
 * through getSeedData. The request's toString supplies the context's second constructor argument.
 */
package io.lanrara.core.workflow.cart;

import io.lanrara.common.workflow.WorkflowException;

import org.dalnovan.common.workflow.DefaultProcessContextImpl;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;

public class CartOperationProcessContextFactory implements ProcessContextFactory<OrderOperationRequest, OrderOperationRequest> {

    @SuppressWarnings("unchecked")
    @Override
    public ProcessContext<OrderOperationRequest> createContext(OrderOperationRequest seedData) throws WorkflowException {
        // Any seed of another runtime class is rejected with a WorkflowException naming the
        // expected class and the class actually found.
        if (!(seedData instanceof OrderOperationRequest)) {
            throw new WorkflowException("Seed data instance is incorrect. Required class is " +
                    OrderOperationRequest.class.getName() + " but found class: " + seedData.getClass().getName());
        }

        ProcessContext<OrderOperationRequest> context = new DefaultProcessContextImpl(seedData, seedData.toString());
        context.setSeedData(seedData);

        return context;
    }

}
