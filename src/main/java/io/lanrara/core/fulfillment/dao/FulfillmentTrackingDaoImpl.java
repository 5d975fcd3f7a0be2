/*
 * Selects fulfillment groups for status tracking and moves them to a new status. A single private
 * predicate builder supplies the filters shared by the count, page and id-filter queries: group
 * status, a SUBMITTED order, and optionally a date window, latest order version and sites. The
 * page query walks groups by ascending id, with the last seen id as a cursor. The id filter
 * returns the ids whose group still has the expected status, and that list fits the two bulk
 * updates, one for the group rows and one for their item rows. Tracking records are created and
 * persisted through the same entity manager.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.hibernate.jpa.QueryHints;
import org.springframework.stereotype.Repository;

@Repository("rcmFulfillmentTrackingDao")
public class FulfillmentTrackingDaoImpl implements FulfillmentTrackingDao {

    /**
     * Entity manager bean that runs every query, update, create and persist in this class.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Counts the groups matched by the page query, but without the id cursor, using the same
     * predicates with the latest-version check on. A null count becomes 0, and intValue wraps any
     * count above Integer.MAX_VALUE.
     */
    @Override
    public Integer getTrackingTargetFulfillmentGroupCount(
            FulfillmentGroupStatusType status, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<FulfillmentGroupImpl> root = criteria.from(FulfillmentGroupImpl.class);

        criteria.select(builder.count(root));

        // Inner join, so groups with no order are never counted.
        Join order = root.join("order");
        List<Predicate> predicates = getTrackingTargetPredicates(status, siteIds, startDate, endDate, builder, root, order, true);

        criteria.where(predicates.toArray(new Predicate[] {}));

        TypedQuery<Long> query = em.createQuery(criteria);
        // Results are cached in the "query.Order" query cache region. Entries there can be stale
        // until that region is evicted.
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");

        Long count = query.getSingleResult();

        return (count != null ? count.intValue() : 0);
    }

    /**
     * Returns one page of matching groups in ascending id order, paged by id cursor. For example,
     * with maxRecords 100, if a page ends at id 250, passing 250 on the next call returns ids
     * above 250. A null lastFulfillmentGroupId starts from the lowest id.
     */
    @Override
    public List<FulfillmentGroup> getTrackingTargetFulfillmentGroups(
            FulfillmentGroupStatusType status, List<Long> siteIds, LocalDateTime startDate, LocalDateTime endDate, Integer maxRecords, Long lastFulfillmentGroupId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfillmentGroup> criteria = builder.createQuery(FulfillmentGroup.class);
        Root<FulfillmentGroupImpl> root = criteria.from(FulfillmentGroupImpl.class);

        criteria.select(root);

        Join order = root.join("order");
        List<Predicate> predicates = getTrackingTargetPredicates(status, siteIds, startDate, endDate, builder, root, order, true);

        // The cursor only works because of the id ordering below: both must change together.
        if (lastFulfillmentGroupId != null) predicates.add(builder.greaterThan(root.get("id"), lastFulfillmentGroupId));

        criteria.where(predicates.toArray(new Predicate[] {}));
        criteria.orderBy(builder.asc(root.get("id")));

        TypedQuery<FulfillmentGroup> query = em.createQuery(criteria);
        // maxRecords is unboxed to int, so it must not be null.
        query.setMaxResults(maxRecords);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");

        return query.getResultList();
    }

    /**
     * Narrows fgIds to the groups that still have the status `before` (null means a null status)
     * and whose order is SUBMITTED. For example, [1, 2, 3] returns [1, 3] if group 2 has already
     * moved on. No site, date or latest-version filter is applied.
     */
    @Override
    public List<Long> getFilteredTrackingTargetFulfillmentGroupIds(List<Long> fgIds, FulfillmentGroupStatusType before) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<FulfillmentGroupImpl> root = criteria.from(FulfillmentGroupImpl.class);
        criteria.select(root.get("id"));

        Join order = root.join("order");
        // checkLatest is false, so groups on non-latest order versions are kept.
        List<Predicate> predicates = getTrackingTargetPredicates(before, null, null, null, builder, root, order, false);
        predicates.add(root.get("id").in(fgIds));

        criteria.where(predicates.toArray(new Predicate[] {}));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");

        return query.getResultList();
    }

    /**
     * Sets the status, and the status-changed date to the current local time, on the given groups
     * through the named update query. A null `after` writes a null status.
     */
    @Override
    public void updateTrackingTargetFulfillmentGroups(List<Long> filtered, FulfillmentGroupStatusType after) {
        Query query;
        query = em.createNamedQuery("BC_UPDATE_FULFILLMENT_GROUP_STATUS");
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");
        query.setParameter("fgIds", filtered);
        query.setParameter("statusChangedDate",LocalDateTime.now());
        query.setParameter("status", after == null ? null : after.getType());
        query.executeUpdate();

    }

    /**
     * Stores a tracking record, usually one obtained from create().
     */
    @Override
    public void persist(FulfillmentGroupStatusTracking tracking) {
        em.persist(tracking);
    }

    /**
     * Builds a new tracking instance through the entity manager. The instance is not stored until
     * it is passed to persist.
     */
    @Override
    public FulfillmentGroupStatusTracking create() {
        return em.create(FulfillmentGroupStatusTracking.class);
    }

    /**
     * Native bulk update of the item rows for the given groups. It bypasses the persistence
     * context, so item entities that are already loaded keep their old status and date.
     */
    @Override
    public void updateAllFulfillmentGroupItemStatus(List<Long> filtered, FulfillmentGroupStatusType after) {
        // A null or empty list runs no SQL at all.
        if (CollectionUtils.isEmpty(filtered)) return;

        // A null `after` sets the item status column to null.
        String status = after == null ? null : after.getType();
        LocalDateTime now = LocalDateTime.now();

        // Matches items whose FG_ID is in the list. Because of the OR inside the subquery, it also
        // matches items whose CLONED_ID is in the list, as long as their FG_ID exists in
        // T_ORDER_FG.
        String sql = "UPDATE T_ORDER_FG_ITEM A SET\n"
                + "         A.STATUS = :STATUS\n"
                + "        , A.STATUS_DATE = :STATUS_DATE\n"
                + "         WHERE A.FG_ID in (SELECT FG_ID FROM T_ORDER_FG WHERE FG_ID IN (:FILTERED_FG_IDS) OR A.CLONED_ID IN (:FILTERED_FG_IDS));";

        Query query = em.createNativeQuery(sql);

        query.setParameter("STATUS", status);
        query.setParameter("STATUS_DATE", now);
        query.setParameter("FILTERED_FG_IDS", filtered);

        query.executeUpdate();
    }

    /**
     * Builds the shared filter list. It returns a mutable ArrayList so that callers can append
     * their own id predicates before calling where().
     */
    private List<Predicate> getTrackingTargetPredicates(
            final FulfillmentGroupStatusType status,
            final List<Long> siteIds,
            final LocalDateTime startDate,
            final LocalDateTime endDate,
            final CriteriaBuilder builder,
            final Root<FulfillmentGroupImpl> root,
            final Join order,
            final boolean checkLatest) {
        final List<Predicate> predicates = new ArrayList<>();

        // An equality test against null matches no row, so a null status needs IS NULL.
        if (status == null) {
            predicates.add(builder.isNull(root.get("status")));
        } else {
            predicates.add(builder.equal(root.get("status"), status.getType()));
        }
        // Only groups whose order has the SUBMITTED status are ever selected.
        predicates.add(builder.equal(order.get("status"), OrderStatusType.SUBMITTED.getType()));

        // Both bounds are inclusive, and either one may be null to leave that side of the window
        // open.
        if (startDate != null) predicates.add(builder.greaterThanOrEqualTo(root.get("statusChangedDate"), startDate));
        if (endDate != null) predicates.add(builder.lessThanOrEqualTo(root.get("statusChangedDate"), endDate));
        // Keeps groups whose order is the latest version, or whose order has no version flag at
        // all.
        if (checkLatest) {
            predicates.add(builder.or(
                    builder.isNull(order.get("latestVersionedOrder")),
                    builder.equal(order.get("latestVersionedOrder"), true)
            ));
        }
        // A null or empty siteIds applies no site filter. Otherwise, orders with no site also
        // pass.
        if (CollectionUtils.isNotEmpty(siteIds)) {
            predicates.add(builder.or(
                    builder.isNull(order.get("site")),
                    order.get("site").get("id").in(siteIds)
            ));
        }
        return predicates;
    }
}
