/*
 * Pairs a workflow stage and entity with a map from each fulfillment group to a list of Long ids.
 * The map starts null and is only stored and returned by reference.
 */
package io.lanrara.core.workflow.state;

import io.lanrara.common.workflow.state.AbstractActivityState;
import io.lanrara.common.workflow.state.ActivityState;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.order.domain.FulfillmentGroup;

public class FulfillmentItemActivityState<T> extends AbstractActivityState<T> implements ActivityState<T> {

    protected Map<FulfillmentGroup, List<Long>> targetItems;

    public FulfillmentItemActivityState(final String stage, final T entity) {
        super(stage, entity);
    }

    public Map<FulfillmentGroup, List<Long>> getTargetItems() {
        return targetItems;
    }

    public void setTargetItems(final Map<FulfillmentGroup, List<Long>> targetItems) {
        this.targetItems = targetItems;
    }
}
