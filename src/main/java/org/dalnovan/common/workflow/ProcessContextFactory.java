package org.dalnovan.common.workflow;

import io.lanrara.common.workflow.WorkflowException;

/**
 * Builds the process context of a workflow run from the data that the caller hands to the
 * processor.
 *
 * @param <U> the type of the data the caller hands over
 * @param <T> the type of the seed data of the context
 */
public interface ProcessContextFactory<U, T> {

    /**
     * Called with the caller's data. The seed of the returned context may be of another type.
     */
    ProcessContext<T> createContext(U preSeedData) throws WorkflowException;
}
