package org.dalnovan.common.workflow;

/**
 * Marks a seed or request that carries messages for the customer collected by the activities of a
 * workflow.
 */
public interface ActivityMessages {
}
