/*
 * Describes one recorded status change of a fulfillment group: its id, a free-text message, the
 * group concerned and the status type reached.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

public interface FulfillmentGroupStatusTracking extends EssentialEntity {

    Long getId();

    void setId(Long id);

    String getMessage();

    void setMessage(String message);

    FulfillmentGroup getFulfillmentGroup();

    void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    FulfillmentGroupStatusType getStatus();

    void setStatus(FulfillmentGroupStatusType status);
}
