package io.lanrara.core.fulfillment.domain.listener;

import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.time.LocalDateTime;

import javax.persistence.PrePersist;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * Keeps a fulfillment group item's status in step with its detail rows: when a detail is created
 * for the whole quantity of its item, and its step has a fulfillment status (see
 * {@link FulfillmentGroupItemDetailType#getFulfillmentGroupStatusType()}), the item takes that
 * status and the time of the change. A detail for part of the quantity, or of a step without a
 * fulfillment status (returned, exchanged, archived), leaves the item as it is.
 */
public class FulfillmentGroupItemStatusListener {

    /**
     * Runs only when a detail is first persisted. Later updates to a detail do not touch the
     * item's status.
     */
    @PrePersist
    public void updateItemStatus(Object entity) {
        // Any other entity class that registers this listener passes through unchanged.
        if (!(entity instanceof FulfillmentGroupItemDetail)) {
            return;
        }
        FulfillmentGroupItemDetail detail = (FulfillmentGroupItemDetail) entity;
        FulfillmentGroupItem item = detail.getFulfillmentGroupItem();
        FulfillmentGroupItemDetailType type = detail.getFulfillmentGroupItemDetailType();
        // A missing item, type or quantity leaves the item as it is instead of failing the
        // persist.
        if (item == null || type == null || detail.getQuantity() == null) {
            return;
        }
        FulfillmentGroupStatusType status = type.getFulfillmentGroupStatusType();
        if (status == null || detail.getQuantity() != item.getQuantity()) {
            return;
        }
        // The change time is set only on a real change, so repeating the same status keeps the
        // earlier time.
        if (!status.equals(item.getStatus())) {
            item.setStatus(status);
            item.setStatusChangedDate(LocalDateTime.now());
        }
    }
}
