/*
 * Counts, lists and bulk-updates fulfillment groups for tracking, mostly by delegating to
 * FulfillmentTrackingDao. The site-marker overloads answer only for admin sites and then use the
 * marker's shared site ids. The status updates all funnel into updateStatusAndReturnAffectedById.
 * That method resolves each id to a group's cloned id, updates the group status and, for
 * non-partial statuses, the item statuses, and reports the affected ids. A failure there is raised
 * as FulfillmentTrackingException, for which the transaction is rolled back.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.ObjectUtil;
import io.lanrara.core.fulfillment.dao.FulfillmentTrackingDao;
import io.lanrara.core.fulfillment.service.exception.FulfillmentTrackingException;
import io.lanrara.core.fulfillment.service.type.FulfillmentTrackingErrorType;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmFulfillmentTrackingService")
public class FulfillmentTrackingServiceImpl implements FulfillmentTrackingService {
    @Resource(name = "rcmFulfillmentTrackingDao")
    protected FulfillmentTrackingDao fulfillmentTrackingDao;
    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Override
    public Integer getTrackingTargetFulfillmentGroupCount(FulfillmentGroupStatusType status, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate) {
        return fulfillmentTrackingDao.getTrackingTargetFulfillmentGroupCount(status, siteIds, startDate, endDate);
    }

    @Override
    public Integer getTrackingTargetFulfillmentGroupCount(FulfillmentGroupStatusType status, Site siteMarker, LocalDateTime startDate, LocalDateTime endDate) {
        // A non-admin site always gets 0 without touching the DAO.
        if(siteMarker.isAdmin()) {
            return getTrackingTargetFulfillmentGroupCount(status,siteMarker.getSiteShareSiteIds(),startDate,endDate);
        }
        return 0;
    }

    @Override
    public List<FulfillmentGroup> getTrackingTargetFulfillmentGroups(FulfillmentGroupStatusType status, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate, Integer maxRecords, Long lastFulfillmentGroupId) {
        // A null maxRecords is expected to fall back to a page size of 50.
        maxRecords = NumberUtil.getInteger(maxRecords,50);
        return fulfillmentTrackingDao.getTrackingTargetFulfillmentGroups(status,siteIds,startDate,endDate,maxRecords,lastFulfillmentGroupId);
    }

    @Override
    public List<FulfillmentGroup> getTrackingTargetFulfillmentGroups(FulfillmentGroupStatusType status, Site siteMarker, LocalDateTime startDate, LocalDateTime endDate, Integer maxRecords, Long lastFulfillmentGroupId) {
        if(siteMarker.isAdmin()) {
            return getTrackingTargetFulfillmentGroups(status,siteMarker.getSiteShareSiteIds(),startDate,endDate,maxRecords,lastFulfillmentGroupId);
        }
        // A non-admin site gets null here, not an empty list, unlike the count, which returns 0,
        // so callers must check for null.
        return null;
    }

    @Transactional(value = "rcmTransactionManager", rollbackFor = FulfillmentTrackingException.class)
    @Override
    public List<Long> updateStatusAndReturnAffectedById(List<Long> fgIds, FulfillmentGroupStatusType before, FulfillmentGroupStatusType after) throws FulfillmentTrackingException {

        // A null or empty id list is an error here, whereas the list-of-groups overload returns an
        // empty list instead.
        if(CollectionUtils.isEmpty(fgIds)) {
            throw new FulfillmentTrackingException(FulfillmentTrackingErrorType.NO_TRACKING_TARGET);
        }
        // "before" is used only in this check; the DAO update below is not narrowed to groups
        // currently in that status.
        if(ObjectUtil.equals(before,after)) {
            throw new FulfillmentTrackingException(FulfillmentTrackingErrorType.STATUSES_ARE_EQUALS);
        }

        // Ids with no matching group are dropped. The set keeps each group's cloned id rather than
        // the input id, and collapses duplicates: ids 5, 5 and 9 whose groups clone to 5 and 9
        // give {5, 9}.
        Set<Long> filtered = new HashSet<>();
        for(Long fgId : fgIds) {
            FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(fgId);
            if(fg != null) {
                filtered.add(fg.getClonedId());
            }
        }

        List<Long> result = new ArrayList<>();

        // If no id resolved to a group, no update runs and an empty list is returned.
        if(CollectionUtils.isNotEmpty(filtered)) {
            // The result takes the set's iteration order, not the input order.
            result = new ArrayList<>(filtered);
            try {
                // Group statuses change first, then item statuses, both within the one
                // transaction.
                fulfillmentTrackingDao.updateTrackingTargetFulfillmentGroups(result,after);
                /*
                Partial statuses should not update the item status.
                 */
                if(after == null || !after.isPartialStatus()) {
                    // A null "after" is passed through to the item update as well.
                    fulfillmentTrackingDao.updateAllFulfillmentGroupItemStatus(result, after);
                }
            } catch(Exception e) {
                // Any failure, including unchecked ones, is wrapped so that rollbackFor applies.
                // The targets are a copy of the ids that were being updated.
                throw new FulfillmentTrackingException(FulfillmentTrackingErrorType.FAILED_TO_UPDATE).withTargets(new ArrayList<>(result));
            }
        }
        return result;
    }

    @Transactional(value = "rcmTransactionManager", rollbackFor = FulfillmentTrackingException.class)
    @Override
    public List<Long> updateStatusAndReturnAffected(List<FulfillmentGroup> fgs,FulfillmentGroupStatusType before, FulfillmentGroupStatusType after) throws FulfillmentTrackingException {
        // A null group list counts as empty. Each group is reduced to its cloned id, which the
        // callee resolves and clones again.
        List<Long> fgIds = CollectionUtils.emptyIfNull(fgs).stream().map(FulfillmentGroup::getClonedId).collect(Collectors.toList());
        if(CollectionUtils.isEmpty(fgIds)) {
            return new ArrayList<>();
        }
        // Called on this rather than through the Spring proxy, so it runs inside this method's
        // transaction.
        return updateStatusAndReturnAffectedById(fgIds,before,after);
    }

    @Transactional(value = "rcmTransactionManager", rollbackFor = FulfillmentTrackingException.class)
    @Override
    public List<Long> updateStatusAndReturnAffected(List<FulfillmentGroup> fgs, FulfillmentGroupStatusType after) throws FulfillmentTrackingException{
        return updateStatusAndReturnAffected(fgs,null,after);
    }

    @Transactional(value = "rcmTransactionManager", rollbackFor = FulfillmentTrackingException.class)
    @Override
    public List<Long> updateStatusAndReturnAffectedById(List<Long> fgIds, FulfillmentGroupStatusType after) throws FulfillmentTrackingException {
        return updateStatusAndReturnAffectedById(fgIds,null,after);
    }

    @Transactional(value = "rcmTransactionManager")
    @Override
    public void persist(FulfillmentGroupStatusTracking tracking) {
        // The save is wrapped in a transaction on the same manager the updates use.
        fulfillmentTrackingDao.persist(tracking);
    }

    @Override
    public FulfillmentGroupStatusTracking create() {
        // No transaction is opened here; the record stays unsaved until persist is called.
        return fulfillmentTrackingDao.create();
    }
}
