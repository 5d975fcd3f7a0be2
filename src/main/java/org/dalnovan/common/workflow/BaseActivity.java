package org.dalnovan.common.workflow;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.AnnotationBaseProcessor;
import io.lanrara.common.workflow.state.ActivityState;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.beans.factory.BeanNameAware;

/**
 * Base of the workflow activities: a subclass implements {@link #execute}. It carries what the
 * workflow engine sets on it (its order, its rollback handler and region, whether the engine
 * registers the rollback state by itself) and the states that the activity records for its rollback
 * handler.
 *
 * @param <T> the type of the process context
 */
public abstract class BaseActivity<T extends ProcessContext<?>> implements Activity<T>, BeanNameAware {

    protected int order;

    protected String beanName;

    /** Raw, so that an activity can register its state with the handler for its own context's type. */
    @SuppressWarnings("rawtypes")
    protected RollbackHandler rollbackHandler;

    protected String rollbackRegion;

    /**
     * The activity fills this map with the states its rollback handler later reads. The setter
     * replaces the map itself, not its entries.
     */
    protected Map<String, ActivityState> stateConfigurations = new HashMap<>();

    /**
     * False by default, so the engine leaves registering the rollback state to the activity.
     */
    protected boolean automaticallyRegisterRollbackHandler = false;

    public abstract T execute(T context) throws Exception;

    /**
     * Whether the engine runs this activity for the given context; true unless overridden.
     */
    public boolean shouldExecute(T context) {
        // Returning false skips only this activity, and only for that context.
        return true;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * The name of the workflow that runs this activity now (null outside a run).
     */
    public String getProcessorName() {
        // Asked of the engine on every call, so it names the current run rather than one from when
        // the bean was built.
        return AnnotationBaseProcessor.getRunningProcessorName();
    }

    public String getBeanName() {
        return beanName;
    }

    @Override
    public void setBeanName(String beanName) {
        // Spring sets this when it creates the bean.
        this.beanName = beanName;
    }

    @SuppressWarnings("unchecked")
    public <U> RollbackHandler<U> getRollbackHandler() {
        // Unchecked: the caller picks U, and a wrong choice fails only where the handler uses the
        // context.
        return (RollbackHandler<U>) rollbackHandler;
    }

    public void setRollbackHandler(RollbackHandler<?> rollbackHandler) {
        this.rollbackHandler = rollbackHandler;
    }

    public String getRollbackRegion() {
        return rollbackRegion;
    }

    public void setRollbackRegion(String rollbackRegion) {
        this.rollbackRegion = rollbackRegion;
    }

    public Map<String, ActivityState> getStateConfigurations() {
        return stateConfigurations;
    }

    public void setStateConfigurations(Map<String, ActivityState> stateConfigurations) {
        this.stateConfigurations = stateConfigurations;
    }

    public boolean getAutomaticallyRegisterRollbackHandler() {
        return automaticallyRegisterRollbackHandler;
    }

    public void setAutomaticallyRegisterRollbackHandler(boolean automaticallyRegisterRollbackHandler) {
        this.automaticallyRegisterRollbackHandler = automaticallyRegisterRollbackHandler;
    }
}
