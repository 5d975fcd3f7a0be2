/*
 * Defines an extensible enumeration type. Besides type, friendly name and description, each
 * instance keeps the array of other workflow types given when it is constructed.
 */
package io.lanrara.core.workflow;

import io.lanrara.common.enumeration.EnumType;

public class WorkflowType extends EnumType<WorkflowType> {

    protected WorkflowType[] workflowTypes;

    public WorkflowType(String type, String friendlyType, String description, WorkflowType... workflowTypes) {
        super(type, friendlyType, description);
        this.workflowTypes = workflowTypes;
    }

}
