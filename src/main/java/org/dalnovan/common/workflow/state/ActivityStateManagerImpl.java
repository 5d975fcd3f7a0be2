/*
 * Keeps, for each thread, an ordered list of rollback registrations and runs their handlers in
 * reverse order when asked. Activities call registerState while a workflow runs. A later call
 * either rolls back every registration or only those of one region, or forgets them without
 * undoing anything. The list lives in a static ThreadLocal, so the static instance from
 * getStateManager and any Spring-created bean share one thread's registrations. Nothing clears a
 * thread's list on its own: the workflow must roll back or clear it before the thread is reused.
 */
package org.dalnovan.common.workflow.state;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.workflow.ProcessContext;
import org.springframework.stereotype.Component;

/**
 * Keeps the registrations per thread. Registering the same activity with the same handler again
 * replaces its earlier registration (with the states as they are now), so that its work is rolled
 * back once. The states map is copied at registration: a later registration of the same activity
 * sees the entries as they are then.
 */
@Component("blActivityStateManager")
public class ActivityStateManagerImpl implements ActivityStateManager {

    private static final Log LOG = LogFactory.getLog(ActivityStateManagerImpl.class);

    /**
     * Every instance reads the same static ThreadLocal, so this instance and the Spring bean see
     * the same state.
     */
    private static final ActivityStateManagerImpl STATE_MANAGER = new ActivityStateManagerImpl();

    /**
     * Holds registrations in the order they were made. After remove(), the next get() starts a new
     * empty list.
     */
    private static final ThreadLocal<List<StateContainer>> STATES = ThreadLocal.withInitial(ArrayList::new);

    /**
     * The manager through which activities register their states.
     */
    public static ActivityStateManager getStateManager() {
        return STATE_MANAGER;
    }

    @Override
    public <T> void registerState(Activity<? extends ProcessContext<T>> activity, ProcessContext<T> processContext,
            RollbackHandler<?> rollbackHandler, Map<String, ActivityState> stateItems) {
        registerState(activity, processContext, null, rollbackHandler, stateItems);
    }

    @Override
    public <T> void registerState(Activity<? extends ProcessContext<T>> activity, ProcessContext<T> processContext, String region,
            RollbackHandler<?> rollbackHandler, Map<String, ActivityState> stateItems) {
        // A registration without a handler is dropped. isRegistered stays false for that activity
        // unless it registered with a handler elsewhere.
        if (rollbackHandler == null) {
            return;
        }
        // The copy means later changes to the caller's map do not reach the handler. A null map
        // becomes an empty one, so handlers never receive null.
        StateContainer container = new StateContainer(activity, processContext, region, rollbackHandler,
                stateItems == null ? new LinkedHashMap<>() : new LinkedHashMap<>(stateItems));
        List<StateContainer> states = STATES.get();
        for (int i = 0; i < states.size(); i++) {
            StateContainer existing = states.get(i);
            // Matching uses identity on both the activity and the handler. The same activity
            // registered with a different handler adds a second entry, and both entries roll back.
            if (existing.activity == activity && existing.rollbackHandler == rollbackHandler) {
                // A repeat registration without a region inherits the earlier region. For example,
                // register A in "pay", then register A with null: A stays in "pay" and is rolled
                // back with that region.
                if (container.region == null) {
                    container.region = existing.region;
                }
                // The new entry takes the old one's place in the list. After registering A, B,
                // then A again, the list is [A, B], and rollback runs B before A.
                states.set(i, container);
                return;
            }
        }
        states.add(container);
    }

    @Override
    public boolean isRegistered(Activity<?> activity) {
        for (StateContainer container : STATES.get()) {
            // Identity match on the activity alone, whatever its handler or region.
            if (container.activity == activity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearAllState() {
        // Drops the thread's list entirely rather than emptying it, which also releases it for
        // pooled threads.
        STATES.remove();
    }

    @Override
    public void clearRegionState(String region) {
        // With a null region, this removes only the registrations made without a region.
        STATES.get().removeIf(container -> Objects.equals(region, container.region));
    }

    @Override
    public void rollbackAllState() throws RollbackFailureException {
        // The copy is taken and the thread's list removed before any handler runs. The
        // registrations are therefore forgotten even when rollback throws.
        List<StateContainer> states = new ArrayList<>(STATES.get());
        STATES.remove();
        rollback(states);
    }

    @Override
    public void rollbackRegionState(String region) throws RollbackFailureException {
        List<StateContainer> states = new ArrayList<>();
        for (StateContainer container : STATES.get()) {
            if (Objects.equals(region, container.region)) {
                states.add(container);
            }
        }
        // StateContainer does not override equals, so removeAll removes exactly the collected
        // entries by identity. This happens before their handlers run.
        STATES.get().removeAll(states);
        rollback(states);
    }

    /**
     * Runs the handlers latest first. Every handler runs even when one fails; the first failure is
     * thrown at the end.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void rollback(List<StateContainer> states) throws RollbackFailureException {
        RollbackFailureException failure = null;
        // Walks from the end so the latest registration is undone first.
        for (int i = states.size() - 1; i >= 0; i--) {
            StateContainer container = states.get(i);
            try {
                ((RollbackHandler) container.rollbackHandler).rollbackState((Activity) container.activity,
                        (ProcessContext) container.processContext, container.stateItems);
            } catch (RollbackFailureException e) {
                LOG.error("Rollback failed for activity " + container.activity, e);
                // Only the first failure is thrown. Later ones are logged and otherwise lost.
                if (failure == null) {
                    failure = e;
                }
            } catch (RuntimeException e) {
                LOG.error("Rollback failed for activity " + container.activity, e);
                if (failure == null) {
                    // A runtime failure is wrapped and given the registration's activity, context
                    // and states, so the caller can see which work is left undone.
                    failure = new RollbackFailureException("Rollback failed for activity " + container.activity, e);
                    failure.setActivity((Activity) container.activity);
                    failure.setProcessContext(container.processContext);
                    failure.setStateItems(container.stateItems);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * One registration: the activity, its context, its region, its handler and its states.
     */
    protected static class StateContainer {

        protected final Activity<?> activity;

        protected final ProcessContext<?> processContext;

        /**
         * Not final because registerState copies an earlier region into a new container before
         * storing it.
         */
        protected String region;

        protected final RollbackHandler<?> rollbackHandler;

        protected final Map<String, ActivityState> stateItems;

        protected StateContainer(Activity<?> activity, ProcessContext<?> processContext, String region,
                RollbackHandler<?> rollbackHandler, Map<String, ActivityState> stateItems) {
            this.activity = activity;
            this.processContext = processContext;
            this.region = region;
            this.rollbackHandler = rollbackHandler;
            this.stateItems = stateItems;
        }
    }
}
