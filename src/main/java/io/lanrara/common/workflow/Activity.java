package io.lanrara.common.workflow;

import io.lanrara.common.workflow.state.ActivityState;

import java.util.Map;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackHandler;

/**
 * One step of a workflow: the engine ({@link AnnotationBaseProcessor}) runs it on the process
 * context when {@link #shouldExecute} allows, in the order of its priority, and has its rollback
 * handler undo its work when a later step fails.
 *
 * @param <T> the type of the process context
 */
public interface Activity<T extends ProcessContext<?>> {

    /**
     * Does the work of this step; returns the context that the next step gets.
     */
    T execute(T context) throws Exception;

    /**
     * The engine checks this before each run. False skips only this step, and the workflow goes
     * on.
     */
    boolean shouldExecute(T context);

    int getOrder();

    /**
     * The engine overwrites this with the registration's priority each time it gathers activities.
     */
    void setOrder(int order);

    String getBeanName();

    <U> RollbackHandler<U> getRollbackHandler();

    /**
     * Set by the engine from the registration's handler bean name.
     */
    void setRollbackHandler(RollbackHandler<?> rollbackHandler);

    String getRollbackRegion();

    void setRollbackRegion(String rollbackRegion);

    Map<String, ActivityState> getStateConfigurations();

    /**
     * Whether the engine registers this activity's states with its rollback handler after it ran
     * (otherwise the activity registers them itself).
     */
    boolean getAutomaticallyRegisterRollbackHandler();
}
