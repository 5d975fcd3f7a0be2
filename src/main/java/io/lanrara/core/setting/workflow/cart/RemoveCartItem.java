/*
 * Spring component that names the removeCartItem processor, which takes and returns an
 * OrderOperationRequest. The factory returned here supplies the process context to the
 * AnnotationBaseProcessor base.
 */
package io.lanrara.core.setting.workflow.cart;

import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.core.workflow.cart.CartOperationProcessContextFactory;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.common.workflow.ProcessContextFactory;
import org.springframework.stereotype.Component;

@Component
public class RemoveCartItem extends AnnotationBaseProcessor<OrderOperationRequest, OrderOperationRequest> {

    public static final String PROCESSOR_NAME = "removeCartItem";

    public String getProcessorName() {
        return PROCESSOR_NAME;
    }

    @Override
    public ProcessContextFactory<OrderOperationRequest, OrderOperationRequest> getProcessContextFactory() {
        // Same cart-operation factory type as the add, update and option-update processors, newly
        // created on each call.
        return new CartOperationProcessContextFactory();
    }
}
