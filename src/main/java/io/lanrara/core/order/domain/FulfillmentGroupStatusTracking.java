/*
 * Contract for one status-history entry of a fulfillment group: an id, a free-text message, the
 * status that was recorded and the fulfillment group it belongs to.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

public interface FulfillmentGroupStatusTracking extends EssentialEntity {

    @Override
    Long getId();

    void setId(Long id);

    String getMessage();

    void setMessage(String message);

    FulfillmentGroup getFulfillmentGroup();

    void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    FulfillmentGroupStatusType getStatus();

    void setStatus(FulfillmentGroupStatusType status);
}
