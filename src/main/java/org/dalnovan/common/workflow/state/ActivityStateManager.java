package org.dalnovan.common.workflow.state;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;

import java.util.Map;

import org.dalnovan.common.workflow.ProcessContext;

/**
 * Records, for the workflow run on the current thread, which activities did work that a
 * {@link RollbackHandler} can undo, so that a failed run rolls that work back, latest first.
 * Registrations may be grouped in named regions.
 */
public interface ActivityStateManager {

    /**
     * Records that the activity's work can be undone by the handler, outside any region.
     */
    <T> void registerState(Activity<? extends ProcessContext<T>> activity, ProcessContext<T> processContext,
            RollbackHandler<?> rollbackHandler, Map<String, ActivityState> stateItems);

    /**
     * Records that the activity's work can be undone by the handler, in the given region (null: no
     * region).
     */
    <T> void registerState(Activity<? extends ProcessContext<T>> activity, ProcessContext<T> processContext, String region,
            RollbackHandler<?> rollbackHandler, Map<String, ActivityState> stateItems);

    /**
     * Whether the current thread holds a registration of the activity.
     */
    boolean isRegistered(Activity<?> activity);

    /**
     * Forgets every registration of the current thread.
     */
    void clearAllState();

    /**
     * Forgets the registrations of the given region.
     */
    void clearRegionState(String region);

    /**
     * Runs the handlers of every registration of the current thread, latest first, then forgets
     * them.
     */
    void rollbackAllState() throws RollbackFailureException;

    /**
     * Runs the handlers of the registrations of the given region, latest first, then forgets them.
     */
    void rollbackRegionState(String region) throws RollbackFailureException;
}
