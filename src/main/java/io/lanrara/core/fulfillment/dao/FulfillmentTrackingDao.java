/*
 * Declares the data operations for fulfillment group status tracking. Some count and page the
 * target groups for a status, a site list and a date range, and another narrows a list of group
 * ids by status. Others bulk-update the status of groups and of their items, and create and
 * persist tracking records.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * Queries and bulk updates that select fulfillment groups for status tracking. Paging uses
 * pageSize together with lastFulfillmentGroupId.
 */
public interface FulfillmentTrackingDao {
    Integer getTrackingTargetFulfillmentGroupCount(FulfillmentGroupStatusType fulfillmentGroupStatusType, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate);
    List<FulfillmentGroup> getTrackingTargetFulfillmentGroups(FulfillmentGroupStatusType fulfillmentGroupStatusType, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate, Integer pageSize, Long lastFulfillmentGroupId);
    List<Long> getFilteredTrackingTargetFulfillmentGroupIds(List<Long> trackingTargetFulfillmentGroups, FulfillmentGroupStatusType statusType);

    /**
     * Both bulk updates take a list of fulfillment group ids and the status type to apply.
     */
    void updateTrackingTargetFulfillmentGroups(List<Long> ids, FulfillmentGroupStatusType fulfillmentGroupStatusType);

    void persist(FulfillmentGroupStatusTracking statusTracking);

    FulfillmentGroupStatusTracking create();

    void updateAllFulfillmentGroupItemStatus(List<Long> ids, FulfillmentGroupStatusType statusType);
}
