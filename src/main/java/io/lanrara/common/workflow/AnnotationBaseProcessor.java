package io.lanrara.common.workflow;

import io.lanrara.common.workflow.state.ActivityState;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.common.workflow.state.ActivityStateManager;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * The workflow engine: a subclass names its workflow ({@link #getProcessorName()}) and the factory
 * of its process context; the engine gathers the beans marked {@link RegisterActivity} for that
 * name, runs them in the order of their priority on the context the factory makes (skipping those
 * whose {@code shouldExecute} declines, stopping when the context is stopped), and when a step
 * fails rolls back, latest first, what the steps before it registered, then throws a
 * {@link WorkflowException}. A step with a rollback handler registers its states itself while it
 * runs; when it has not (it keeps no states), the engine registers its handler after it ran.
 *
 * @param <U> the type of the data the caller hands over
 * @param <T> the type of the seed data of the context
 */
public abstract class AnnotationBaseProcessor<U, T> implements Processor<U, T>, ApplicationContextAware {

    private static final Log LOG = LogFactory.getLog(AnnotationBaseProcessor.class);

    /** How deep workflow runs are nested on the current thread. */
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    /** The names of the workflows running on the current thread, innermost last. */
    private static final ThreadLocal<Deque<String>> RUNNING = ThreadLocal.withInitial(ArrayDeque::new);

    protected ApplicationContext applicationContext;

    /**
     * The list is gathered on first use and then fixed, so activity beans that register later are
     * never seen. It is volatile so that the double-checked locking in getActivities publishes a
     * finished list.
     */
    private volatile List<Activity<ProcessContext<T>>> activities;

    /**
     * The name under which activities register for this workflow.
     */
    public abstract String getProcessorName();

    public abstract ProcessContextFactory<U, T> getProcessContextFactory();

    /**
     * The name of the innermost workflow running on the current thread (null: none), so that an
     * activity that serves several workflows can tell which one runs it.
     */
    public static String getRunningProcessorName() {
        // This is null when no workflow runs on this thread, since peekLast gives null for an
        // empty deque.
        return RUNNING.get().peekLast();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * The activities of this workflow in the order they run.
     */
    public List<Activity<ProcessContext<T>>> getActivities() {
        if (activities == null) {
            synchronized (this) {
                if (activities == null) {
                    // The list is made read-only because every run on every thread shares it.
                    activities = Collections.unmodifiableList(gatherActivities());
                }
            }
        }
        return activities;
    }

    @SuppressWarnings("unchecked")
    protected List<Activity<ProcessContext<T>>> gatherActivities() {
        List<Object[]> entries = new ArrayList<>();
        if (applicationContext == null) {
            // getActivities keeps this empty list for good, so a call made before the context is
            // set leaves the workflow with no steps.
            return new ArrayList<>();
        }
        // One bean may carry several places, even several for this workflow. Each matching place
        // adds the bean once more.
        for (String beanName : applicationContext.getBeanNamesForAnnotation(RegisterActivity.class)) {
            RegisterActivity registration = applicationContext.findAnnotationOnBean(beanName, RegisterActivity.class);
            if (registration == null) {
                continue;
            }
            for (RegisterActivity.Activity place : registration.activities()) {
                if (!getProcessorName().equals(place.processor())) {
                    continue;
                }
                Object bean = applicationContext.getBean(beanName);
                if (!(bean instanceof Activity)) {
                    LOG.warn("Bean " + beanName + " is registered for workflow " + getProcessorName() + " but is no activity");
                    continue;
                }
                Activity<ProcessContext<T>> activity = (Activity<ProcessContext<T>>) bean;
                // The bean is shared, so its order, handler and region are overwritten per place.
                // Afterwards it holds the values of the last place processed by any workflow that
                // gathered it.
                activity.setOrder(place.priority());
                if (StringUtils.isNotEmpty(place.rollbackHandler())) {
                    // This throws if no bean has that name, which fails the first getActivities
                    // call.
                    activity.setRollbackHandler((RollbackHandler<?>) applicationContext.getBean(place.rollbackHandler()));
                }
                if (StringUtils.isNotEmpty(place.rollbackRegion())) {
                    activity.setRollbackRegion(place.rollbackRegion());
                }
                // The priority is kept beside the activity because a later place may overwrite the
                // bean's own order.
                entries.add(new Object[]{place.priority(), activity});
            }
        }
        // List.sort is stable, so equal priorities keep the order in which the bean names came.
        entries.sort(Comparator.comparingInt(entry -> (Integer) entry[0]));
        List<Activity<ProcessContext<T>>> result = new ArrayList<>();
        for (Object[] entry : entries) {
            result.add((Activity<ProcessContext<T>>) entry[1]);
        }
        return result;
    }

    @Override
    public ProcessContext<T> doActivities(U seedData) throws WorkflowException {
        ActivityStateManager stateManager = ActivityStateManagerImpl.getStateManager();
        int[] depth = DEPTH.get();
        // This is counted before anything can fail, so the finally block always balances it.
        depth[0]++;
        RUNNING.get().addLast(getProcessorName());
        try {
            ProcessContext<T> context = getProcessContextFactory().createContext(seedData);
            for (Activity<ProcessContext<T>> activity : getActivities()) {
                // This is checked before each step, so a step can end the run for the steps after
                // it. The context reached so far is returned as a success.
                if (context.isStopped()) {
                    break;
                }
                if (!activity.shouldExecute(context)) {
                    continue;
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Workflow " + getProcessorName() + " runs " + activity.getBeanName());
                }
                // The returned context replaces the old one for the next step and for the
                // registration below.
                context = activity.execute(context);
                RollbackHandler<T> handler = activity.getRollbackHandler();
                if (handler != null) {
                    if (activity.getAutomaticallyRegisterRollbackHandler()) {
                        Map<String, ActivityState> states = activity.getStateConfigurations();
                        stateManager.registerState(activity, context, activity.getRollbackRegion(), handler, states);
                    } else if (!stateManager.isRegistered(activity)) {
                        // the step did not register its work itself: its handler is registered
                        // with no states, and undoes what the step does on every run
                        stateManager.registerState(activity, context, activity.getRollbackRegion(), handler, new HashMap<>());
                    }
                }
                // This is checked after registration, so this step's handler is already registered
                // when the catch below rolls back.
                if (context == null) {
                    throw new WorkflowException("Activity " + activity.getBeanName() + " of workflow " + getProcessorName() + " returned no context");
                }
            }
            // Only the outermost run clears the state. A nested run leaves its registrations, so a
            // later failure in the outer run still undoes them.
            if (depth[0] == 1) {
                stateManager.clearAllState();
            }
            return context;
        } catch (Throwable t) {
            try {
                stateManager.rollbackAllState();
            } catch (RollbackFailureException e) {
                // A failed rollback is only logged, so the original failure is still the one
                // thrown.
                LOG.error("Rollback of workflow " + getProcessorName() + " failed", e);
            }
            // A WorkflowException from a step or a nested run passes through unchanged and keeps
            // its error type and entity.
            if (t instanceof WorkflowException) {
                throw (WorkflowException) t;
            }
            throw new WorkflowException(t);
        } finally {
            RUNNING.get().pollLast();
            depth[0]--;
            // The thread locals are removed when the outermost run ends, so pooled threads do not
            // keep them.
            if (depth[0] == 0) {
                DEPTH.remove();
                RUNNING.remove();
            }
        }
    }
}
