/*
 * Runs one fulfillment workflow on one fulfillment group while holding a per-group lock. The id
 * overload loads the group and the group overload wraps it in a seed, so both end in the seed
 * overload. That overload takes the lock, fetches the Processor bean named by the workflow type
 * from the Spring context, runs its activities on the seed and returns the seed inside a response.
 * A per-thread set of held group ids lets a nested call on the same group skip both taking and
 * releasing the lock. Workflow errors and missing-attribute errors are rethrown as
 * FulfillmentException carrying the seed.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.fulfillment.service.exception.FulfillmentManagementErrorType;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTrackingImpl;
import io.lanrara.core.order.service.FulfillmentGroupLockService;
import io.lanrara.core.workflow.fulfillment.FulfillmentResponse;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.exception.RequiredAttributeNotProvidedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

@Service("rcmFulfillmentService")
public class FulfillmentServiceImpl implements FulfillmentService, ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(FulfillmentServiceImpl.class);
    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;
    @Resource(name = "rcmFulfillmentGroupLockService")
    protected FulfillmentGroupLockService fulfillmentGroupLockService;
    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    /**
     * Spring fills this through setApplicationContext at startup. It must be set before any
     * workflow runs, because the Processor bean is looked up here.
     */
    protected ApplicationContext applicationContext;

    /**
     * Groups whose lock this thread holds, so a step run from within another step on the same
     * group (see VerifyFulfillmentActivity) neither takes the lock again nor releases it early.
     */
    private static final ThreadLocal<Set<Long>> HELD_LOCKS = ThreadLocal.withInitial(HashSet::new);

    @Override
    public FulfillmentResponse performFulfillmentProcess(Long fulfillmentGroupId, FulfillmentWorkflowType workflowType) throws FulfillmentException {
        FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(fulfillmentGroupId);
        // A missing group fails here, before any lock is taken. The error's seed carries only the
        // workflow type.
        if (fg == null) {
            throw new FulfillmentException(FulfillmentManagementErrorType.NO_TARGET_FG, new FulfillmentSeed().withWorkflowType(workflowType));
        }
        return performFulfillmentProcess(fg, workflowType);
    }

    @Override
    public FulfillmentResponse performFulfillmentProcess(FulfillmentGroup fulfillmentGroup, FulfillmentWorkflowType workflowType) throws FulfillmentException {
        // Each call gets its own new map, so no state is shared between runs.
        FulfillmentSeed seed = new FulfillmentSeed(fulfillmentGroup, workflowType, new HashMap<>());
        return this.performFulfillmentProcess(seed);
    }

    @Override
    public FulfillmentResponse performFulfillmentProcess(FulfillmentSeed seed) throws FulfillmentException {
        FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();
        FulfillmentWorkflowType workflowType = seed.getWorkflowType();
        // This is true only when this same thread already holds the lock for this group, that is,
        // when an outer call on the same group is still running.
        boolean nested = HELD_LOCKS.get().contains(fulfillmentGroup.getId());
        if (!nested) {
            Boolean isLock = fulfillmentGroupLockService.acquireLock(fulfillmentGroup.getId());
            // On refusal the exception is thrown before the try block, so the finally block does
            // not run. The lock held elsewhere is left alone and no tracking entry is built.
            if (!isLock) {
                throw new FulfillmentException("This fulfillment group is already in the process, unable to fulfillment process -- id: " + fulfillmentGroup.getId(),
                        new FulfillmentSeed(fulfillmentGroup, workflowType, new HashMap<>()));
            }
            // The id is recorded only after the lock is won, so a nested call sees it as held.
            HELD_LOCKS.get().add(fulfillmentGroup.getId());
        }
        try {
            fulfillmentGroup.getStatus();
            // The workflow type names the Spring bean. If that bean is not a Processor, the cast
            // throws ClassCastException, which is not wrapped, but the finally block still
            // releases the lock.
            Processor processor = (Processor) applicationContext.getBean(workflowType.getBeanName());
            processor.doActivities(seed);

            seed.withFulfillmentGroup(fulfillmentGroup);

            return new FulfillmentResponse().withFulfillmentSeed(seed);
        } catch (WorkflowException e) {
            // Only the root cause of the workflow failure is kept, along with the seed as it stood
            // when the failure happened.
            throw new FulfillmentException("Unable to fulfillment workflow process -- id: " + fulfillmentGroup.getId(), e.getRootCause(), seed);
        } catch (RequiredAttributeNotProvidedException e) {
            throw new FulfillmentException("Unable to fulfillment workflow process -- id: " + fulfillmentGroup.getId(), e.getCause(), seed);
        } finally {
            // Runs on success and on failure alike, so a failed workflow never leaves the group
            // locked; a nested step leaves the release to the step that took the lock.
            if (!nested) {
                // The id leaves the thread's set before the lock is released, so the set never
                // lists a lock this thread no longer holds.
                HELD_LOCKS.get().remove(fulfillmentGroup.getId());
                fulfillmentGroupLockService.releaseLock(fulfillmentGroup.getId());
            }
            // This runs for nested and outer calls alike, on success and on failure, and after the
            // lock has been released.
            addFulfillmentStatusTracking(fulfillmentGroup, workflowType);
        }
    }

    /**
     * Builds a tracking entry whose status comes from the workflow type. Its message names the
     * type: a type of "SHIP" gives "Updated By SHIP Workflow".
     */
    protected void addFulfillmentStatusTracking(FulfillmentGroup fulfillmentGroup, FulfillmentWorkflowType workflowType) {
        FulfillmentGroupStatusTracking statusTracking = new FulfillmentGroupStatusTrackingImpl();
        statusTracking.setStatus(workflowType.getStatus());
        statusTracking.setMessage("Updated By " + workflowType.getType() + " Workflow");
        statusTracking.setFulfillmentGroup(fulfillmentGroup);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
