/*
 * Defines one history entry for a fulfillment group item status. It extends Historical and records
 * the status it belongs to and a status type.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.core.order.service.type.FulfillmentGroupItemStatusType;

public interface FulfillmentGroupItemStatusLog extends Historical {

    public FulfillmentGroupItemStatus getFulfillmentGroupItemStatus();

    public void setFulfillmentGroupItemStatus(FulfillmentGroupItemStatus fulfillmentGroupItemStatus);

    public FulfillmentGroupItemStatusType getFulfillmentGroupItemStatusType();

    public void setFulfillmentGroupItemStatusType(FulfillmentGroupItemStatusType fulfillmentGroupItemStatusType);
}
