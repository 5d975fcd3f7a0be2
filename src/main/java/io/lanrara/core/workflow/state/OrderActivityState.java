/*
 * Pairs a workflow stage and entity with a single Order, which starts null and is stored and
 * returned exactly as given.
 */
package io.lanrara.core.workflow.state;

import io.lanrara.common.workflow.state.AbstractActivityState;
import io.lanrara.common.workflow.state.ActivityState;

import org.dalnovan.core.order.domain.Order;

public class OrderActivityState<T> extends AbstractActivityState<T> implements ActivityState<T> {

    protected Order order;

    public OrderActivityState(final String stage, final T entity) {
        super(stage, entity);
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(final Order order) {
        this.order = order;
    }
}
