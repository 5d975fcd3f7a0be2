/*
 * Declares queries and bulk status changes for fulfillment-group tracking. Groups can be counted
 * and paged for a status, a date window and a set of sites, given either as site ids or as a site
 * marker. The update methods move groups to a new status and return the ids they touched. create
 * and persist make and save status-tracking records.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.core.fulfillment.service.exception.FulfillmentTrackingException;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.site.domain.Site;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

public interface FulfillmentTrackingService {
    /**
     * The site-marker overloads stand in for the site-id list; the shown implementation resolves
     * the marker to its shared site ids.
     */
    Integer getTrackingTargetFulfillmentGroupCount(FulfillmentGroupStatusType status, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate);

    Integer getTrackingTargetFulfillmentGroupCount(FulfillmentGroupStatusType status, Site siteMarker, LocalDateTime startDate, LocalDateTime endDate);

    /**
     * maxRecords limits the page size, and lastFulfillmentGroupId is handed to the DAO alongside
     * it.
     */
    List<FulfillmentGroup> getTrackingTargetFulfillmentGroups(FulfillmentGroupStatusType status, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate, Integer maxRecords, Long lastFulfillmentGroupId);

    List<FulfillmentGroup> getTrackingTargetFulfillmentGroups(FulfillmentGroupStatusType status, Site siteMarker, LocalDateTime startDate, LocalDateTime endDate, Integer maxRecords, Long lastFulfillmentGroupId);

    /**
     * The "before" status is optional in the overloads that omit it, which pass null.
     */
    List<Long> updateStatusAndReturnAffectedById(List<Long> fgIds, FulfillmentGroupStatusType before, FulfillmentGroupStatusType after) throws FulfillmentTrackingException;

    List<Long> updateStatusAndReturnAffected(List<FulfillmentGroup> fgs,FulfillmentGroupStatusType after) throws FulfillmentTrackingException;

    List<Long> updateStatusAndReturnAffected(List<FulfillmentGroup> fgs,FulfillmentGroupStatusType before, FulfillmentGroupStatusType after) throws FulfillmentTrackingException;

    List<Long> updateStatusAndReturnAffectedById(List<Long> fgIds, FulfillmentGroupStatusType after) throws FulfillmentTrackingException;

    void persist(FulfillmentGroupStatusTracking tracking);

    /**
     * Pair with persist: create returns a new record and persist saves it.
     */
    FulfillmentGroupStatusTracking create();
}
