/*
 * Spring component that names the addCartItem processor, which takes and returns an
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
public class AddCartItem extends AnnotationBaseProcessor<OrderOperationRequest, OrderOperationRequest> {

    public static final String PROCESSOR_NAME = "addCartItem";

    public String getProcessorName() {
        return PROCESSOR_NAME;
    }

    @Override
    public ProcessContextFactory<OrderOperationRequest, OrderOperationRequest> getProcessContextFactory() {
        // Builds a new cart-operation factory on every call; the remove, update and option-update
        // processors use the same factory type.
        return new CartOperationProcessContextFactory();
    }
}
