package org.dalnovan.common.workflow;

import io.lanrara.common.workflow.WorkflowException;

/**
 * A workflow: runs its activities in order on a context built from the given seed data, and
 * returns that context.
 *
 * @param <U> the type of the data the caller hands over
 * @param <T> the type of the seed data of the context
 */
public interface Processor<U, T> {

    /**
     * The returned context reports, through isStopped, whether an activity ended the run early.
     */
    ProcessContext<T> doActivities(U seedData) throws WorkflowException;
}
