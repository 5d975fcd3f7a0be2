/*
 * Declares how a fulfillment workflow is run on one fulfillment group: by group id, by an already
 * loaded group, or by a prepared seed. Each form returns a FulfillmentResponse or throws
 * FulfillmentException. The string constants are message keys for fulfillment error reporting.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.workflow.fulfillment.FulfillmentResponse;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import org.dalnovan.core.order.domain.FulfillmentGroup;

public interface FulfillmentService {
    /**
     * These are dotted message-property keys, not display text.
     */
    final static String FULFILLMENT_GROUP_NOT_EXIST = "platform.message.core.fulfillment.fg.not.exist";
    final static String FULFILLMENT_GROUP_ITEM_NOT_EXIST = "platform.message.core.fulfillment.fgi.not.exist";
    final static String FULFILLMENT_WORKFLOW_TYPE_NOT_EXIST = "platform.message.core.fulfillment.workflow.type.not.exist";
    final static String FULFILLMENT_GROUP_STATUS_UPDATE_ERROR = "platform.message.core.fulfillment.fg.status.update.error";
    final static String INVALID_FG_STATUS = "platform.message.core.fulfillment.invalid.fg.status";

    FulfillmentResponse performFulfillmentProcess(Long fulfillmentGroupId, FulfillmentWorkflowType workflowType) throws FulfillmentException;

    FulfillmentResponse performFulfillmentProcess(FulfillmentGroup fulfillmentGroup, FulfillmentWorkflowType workflowType) throws FulfillmentException;

    /**
     * The seed carries the group, the workflow type and a map. The shown implementation routes the
     * other two overloads here with a fresh empty map.
     */
    FulfillmentResponse performFulfillmentProcess(FulfillmentSeed seed) throws FulfillmentException;
}
