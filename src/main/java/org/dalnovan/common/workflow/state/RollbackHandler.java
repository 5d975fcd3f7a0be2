package org.dalnovan.common.workflow.state;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;

import java.util.Map;

import org.dalnovan.common.workflow.ProcessContext;

/**
 * Undoes what an activity did, from the states that the activity registered with the
 * {@link ActivityStateManager}, when a later step of the same workflow run fails.
 *
 * @param <T> the type of the seed data of the workflow
 */
public interface RollbackHandler<T> {

    /**
     * Receives the states that the activity registered. Throws RollbackFailureException when its
     * work cannot be undone.
     */
    void rollbackState(Activity<? extends ProcessContext<T>> activity, ProcessContext<T> processContext,
            Map<String, ActivityState> stateConfiguration) throws RollbackFailureException;
}
