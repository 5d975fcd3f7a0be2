package org.dalnovan.core.workflow;

import java.util.List;

/**
 * A seed or request of a workflow that collects, for the customer, the messages of the checks its
 * activities ran without failing the workflow.
 */
public interface ActivityMessages extends org.dalnovan.common.workflow.ActivityMessages {

    /**
     * The messages collected so far; activities add to this list.
     */
    List<String> getActivityMessages();
}
