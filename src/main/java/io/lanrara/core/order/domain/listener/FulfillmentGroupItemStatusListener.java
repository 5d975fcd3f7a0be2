/*
 * Runs as a JPA callback before insert and before update of whatever entity it is registered on,
 * and acts only on fulfillment group item statuses. It appends to the status's own history list,
 * creating the list when absent, so the new entry travels with the entity being saved.
 */
package io.lanrara.core.order.domain.listener;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.domain.FulfillmentGroupItemStatus;
import io.lanrara.core.order.domain.FulfillmentGroupItemStatusLog;
import io.lanrara.core.order.domain.FulfillmentGroupItemStatusLogImpl;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

/**
 * Keeps the history of a fulfillment group item status: before the status is saved, a log entry
 * with its status is added when the status differs from the last one logged.
 */
public class FulfillmentGroupItemStatusListener {

    @PrePersist
    @PreUpdate
    public void logStatus(Object entity) {
        // The callback receives Object, so other entity types pass through untouched.
        if (!(entity instanceof FulfillmentGroupItemStatus)) {
            return;
        }
        FulfillmentGroupItemStatus status = (FulfillmentGroupItemStatus) entity;
        // A status with no type yet produces no log entry.
        if (status.getFulfillmentGroupItemStatusType() == null) {
            return;
        }
        List<FulfillmentGroupItemStatusLog> histories = status.getFulfillmentGroupItemStatusHistories();
        if (histories == null) {
            histories = new ArrayList<>();
            // The new list is set back on the entity so the entry added below is held by it.
            status.setFulfillmentGroupItemStatusHistories(histories);
        }
        FulfillmentGroupItemStatusLog last = histories.isEmpty() ? null : histories.get(histories.size() - 1);
        // Only the last entry is compared: saving A twice logs once, while A, then B, then A again
        // logs three entries.
        if (last == null || !EnumTypeUtil.equals(last.getFulfillmentGroupItemStatusType(), status.getFulfillmentGroupItemStatusType())) {
            FulfillmentGroupItemStatusLog log = new FulfillmentGroupItemStatusLogImpl();
            log.setFulfillmentGroupItemStatus(status);
            log.setFulfillmentGroupItemStatusType(status.getFulfillmentGroupItemStatusType());
            histories.add(log);
        }
    }
}
