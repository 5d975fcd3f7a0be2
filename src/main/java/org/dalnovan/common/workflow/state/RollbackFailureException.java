/*
 * A checked exception for a failed rollback. It can carry the activity, the process context and
 * the state map of the registration that could not be undone. The constructors set only the
 * message and cause. The three fields stay null until their setters are called, which the
 * thread-bound state manager does when it wraps a runtime failure. A handler that throws this
 * exception itself decides whether to fill them.
 */
package org.dalnovan.common.workflow.state;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;

import java.util.Map;

import org.dalnovan.common.workflow.ProcessContext;

/**
 * Thrown by a {@link RollbackHandler} that could not undo its activity's work; it may carry the
 * activity, the context and the states, for manual correction.
 */
public class RollbackFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Null unless setActivity was called. Callers reading it must allow for that.
     */
    protected Activity<? extends ProcessContext<?>> activity;

    protected ProcessContext<?> processContext;

    /**
     * Held as given, not copied, so later changes to the map show through the getter.
     */
    protected Map<String, ActivityState> stateItems;

    public RollbackFailureException() {
        super();
    }

    public RollbackFailureException(String message) {
        super(message);
    }

    public RollbackFailureException(String message, Throwable cause) {
        super(message, cause);
    }

    public RollbackFailureException(Throwable cause) {
        super(cause);
    }

    public Activity<? extends ProcessContext<?>> getActivity() {
        return activity;
    }

    public void setActivity(Activity<? extends ProcessContext<?>> activity) {
        this.activity = activity;
    }

    public ProcessContext<?> getProcessContext() {
        return processContext;
    }

    public void setProcessContext(ProcessContext<?> processContext) {
        this.processContext = processContext;
    }

    public Map<String, ActivityState> getStateItems() {
        return stateItems;
    }

    public void setStateItems(Map<String, ActivityState> stateItems) {
        this.stateItems = stateItems;
    }
}
