/*
 * Builds JPA Criteria aggregate queries over a customer's orders and fulfillment records: a
 * version value from the count and latest creation time of item details, a count of distinct
 * submitted orders by fulfillment group status, and quantity and amount sums over item details
 * within optional date windows. Every query joins from the queried entity up to the order and
 * filters by the customer's id and by the order's site. getSiteShareIds supplies the site filter:
 * orders with no site, plus orders on any site shared with the customer's site.
 * calculateAccumulatedOrder runs the sum and order-count queries once for each
 * AccumulatedPeriodType and keys the results by period. All queries are marked cacheable in the
 * same Hibernate query cache region.
 */
package io.lanrara.core.statistic.dao;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.common.util.dto.VersionDTO;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailImpl;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.profile.core.domain.AccumulatedOrder;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirm;
import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

/**
 * Registered under an explicit bean name, so other beans must inject it by that name rather than
 * by type alone.
 */
@Repository(value = "rcmAccumulatedOrderDao")
public class AccumulatedOrderDaoImpl implements AccumulatedOrderDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Used only by getSiteShareIds to look up which sites share data with the customer's site.
     */
    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Override
    public AccumulatedOrder createAccumulatedOrder() {
        return em.create(AccumulatedOrder.class);
    }

    @Override
    public AccumulatedOrderConfirm createAccumulatedOrderConfirm() {
        return em.create(AccumulatedOrderConfirm.class);
    }

    /**
     * The customer must be non-null, because both the id filter and getSiteShareIds dereference
     * it.
     */
    @Override
    public String getAccumulatedOrderVersionCode(Customer customer) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<VersionDTO> criteria = builder.createQuery(VersionDTO.class);
        Root<FulfillmentGroupItemDetailImpl> root = criteria.from(FulfillmentGroupItemDetailImpl.class);

        // Selects the number of detail rows and the latest detail creation time, passed to
        // VersionDTO's constructor; adding a detail row for this customer changes at least the
        // count.
        criteria.multiselect(builder.count(root.get("id")), builder.max(root.get("created").get("createdAt")));

        List<Long> siteShareIds = getSiteShareIds(customer);
        List<Predicate> predicates = new ArrayList<Predicate>();

        // Set predicates
        Join fgi = root.join("fulfillmentGroupItem");
        Join fg = fgi.join("fulfillmentGroup");
        Join order = fg.join("order");

        // Only submitted orders of this customer are counted, matching the filter in
        // getAccumulatedOrderCount.
        predicates.add(builder.equal(order.get("customer").get("id"), customer.getId()));
        predicates.add(builder.equal(order.get("status"), OrderStatusType.SUBMITTED.getType()));

        // With shared site ids [3, 7], the match is an order with no site or a site whose id is 3
        // or 7. With a null or empty list, only orders without a site match, because an IN over an
        // empty list cannot be built.
        if (CollectionUtils.isNotEmpty(siteShareIds)) {
            predicates.add(builder.or(order.get("site").isNull(), order.get("site").get("id").in(siteShareIds)));
        } else {
            predicates.add(order.get("site").isNull());
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<VersionDTO> query = em.createQuery(criteria);
        // Hibernate caches the result in the named query cache region, so repeated calls with the
        // same parameters can skip the database.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");

        List result = query.getResultList();

        if (result != null) {
            // An aggregate query without GROUP BY returns a single row, so the first element
            // carries both values.
            VersionDTO version = (VersionDTO)result.get(0);
            return version.toString();
        }

        return "0";
    }

    @Override
    public int getAccumulatedOrderCount(Customer customer, FulfillmentGroupStatusType status) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<FulfillmentGroupImpl> root = criteria.from(FulfillmentGroupImpl.class);
        Join order = root.join("order");

        // Counting distinct order ids keeps an order with several matching fulfillment groups from
        // being counted more than once.
        criteria.select(builder.countDistinct(order.get("id")));
        criteria.distinct(true);

        List<Long> siteShareIds = getSiteShareIds(customer);
        List<Predicate> predicates = new ArrayList<>();

        predicates.add(builder.equal(order.get("customer").get("id"), customer.getId()));
        predicates.add(builder.equal(order.get("status"), OrderStatusType.SUBMITTED.getType()));

        List<String> fgStatuses = new ArrayList<>();
        fgStatuses.add(FulfillmentGroupStatusType.COMPLETED.getType());

        // For FULFILLED the accepted group statuses are COMPLETED, DELIVERED and FULFILLED. Any
        // other status counts only COMPLETED groups, so the FULFILLED count includes the completed
        // count.
        if (EnumTypeUtil.equals(status, FulfillmentGroupStatusType.FULFILLED)) {
            fgStatuses.add(FulfillmentGroupStatusType.DELIVERED.getType());
            fgStatuses.add(FulfillmentGroupStatusType.FULFILLED.getType());
        }

        predicates.add(root.get("status").in(fgStatuses));

        if (CollectionUtils.isNotEmpty(siteShareIds)) {
            predicates.add(builder.or(order.get("site").isNull(), order.get("site").get("id").in(siteShareIds)));
        } else {
            predicates.add(order.get("site").isNull());
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");

        Long result = query.getSingleResult();
        if (result != null) {
            return result.intValue();
        }

        return 0;
    }

    /**
     * Appends each element followed by "-" (for example {5, null} becomes "5-null-") and returns
     * the decimal string of that text's hashCode. Equal inputs therefore give equal codes.
     */
    protected String getVersionCodeFromArray(Object[] results) {
        StringBuilder sb = new StringBuilder();

        for (Object obj : results) {
            sb.append(obj).append("-");
        }

        return String.valueOf(sb.toString().hashCode());
    }

    @Override
    public SimpleStatisticResultDTO getAccumulatedOrderTotal(Customer customer, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType) {
        // Passing a null period adds no date predicates, so the totals cover all of the customer's
        // item details of this type.
        return getSimpleStatisticResultDTO(customer, null, fulfillmentGroupItemDetailType);
    }

    @Override
    public Map<AccumulatedPeriodType, SimpleStatisticResultDTO> calculateAccumulatedOrder(Customer customer, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType) {
        Map<AccumulatedPeriodType, SimpleStatisticResultDTO> returnMap = new HashMap<>();

        // Taken once so that every period window is computed from the same reference instant.
        LocalDateTime compareDate = LocalDateTime.now();
        List<EnumType> accumulatedPeriodTypes = EnumType.getTypes(AccumulatedPeriodType.class);

        for (EnumType type : CollectionUtils.emptyIfNull(accumulatedPeriodTypes)) {
            AccumulatedPeriodType periodType = (AccumulatedPeriodType) type;
            // The window's start and end are each applied only when non-null, so a bound left null
            // is open on that side.
            SimplePeriodDTO period = periodType.getRestrictDate(compareDate);

            SimpleStatisticResultDTO dto = getSimpleStatisticResultDTO(customer, period, fulfillmentGroupItemDetailType);
            // Attaches the distinct order count computed with the same customer, site, detail type
            // and period filters as the sums.
            dto.withCount(getSimpleStatisticResultOnOrder(customer, period, fulfillmentGroupItemDetailType));

            if (dto != null) {
                returnMap.put(periodType, dto);
            }
        }

        return returnMap;
    }

    /**
     * Counts distinct orders that have at least one item detail of the given type created inside
     * the period. Unlike getAccumulatedOrderCount, it adds no order-status or
     * fulfillment-group-status predicate.
     */
    private int getSimpleStatisticResultOnOrder(Customer customer, SimplePeriodDTO period, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<FulfillmentGroupItemDetailImpl> root = criteria.from(FulfillmentGroupItemDetailImpl.class);

        Join fgi = root.join("fulfillmentGroupItem");
        Join fg = fgi.join("fulfillmentGroup");
        Join order = fg.join("order");

        List<Long> siteShareIds = getSiteShareIds(customer);
        List<Predicate> predicates = new ArrayList<>();

        // The join from item detail to order yields one row per detail, so the order id is counted
        // distinctly to count orders rather than details.
        criteria.select(builder.countDistinct(order.get("id"))).distinct(true);

        predicates.add(builder.equal(order.get("customer").get("id"), customer.getId()));

        if (CollectionUtils.isNotEmpty(siteShareIds)) {
            predicates.add(builder.or(order.get("site").isNull(), order.get("site").get("id").in(siteShareIds)));
        } else {
            predicates.add(order.get("site").isNull());
        }

        // The type is compared by its getType() string, so fulfillmentGroupItemDetailType must be
        // non-null here.
        predicates.add(builder.equal(root.get("fulfillmentGroupItemDetailType"), fulfillmentGroupItemDetailType.getType()));

        if (period != null) {
            if (period.getAvailableAt() != null) {
                // Both bounds are inclusive. The as() call types the creation-time path as
                // LocalDateTime so it can be compared with the period's LocalDateTime values.
                predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").<LocalDateTime>as(LocalDateTime.class), period.getAvailableAt()));
            }
            if (period.getAvailableUntil() != null) {
                predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").<LocalDateTime>as(LocalDateTime.class), period.getAvailableUntil()));
            }
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");

        Long count = query.getSingleResult();

        return count == null ? 0 : count.intValue();
    }

    /**
     * Sums quantity and totalItemAmount over the matching item details into
     * SimpleStatisticResultDTO's constructor. By SQL rules, SUM over no rows is null, so a
     * customer with no matching details yields null sums, not zero.
     */
    private SimpleStatisticResultDTO getSimpleStatisticResultDTO(Customer customer, SimplePeriodDTO period, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<SimpleStatisticResultDTO> criteria = builder.createQuery(SimpleStatisticResultDTO.class);
        Root<FulfillmentGroupItemDetailImpl> root = criteria.from(FulfillmentGroupItemDetailImpl.class);

        // The two sums are passed in this order to the DTO constructor, which must accept them in
        // the same order.
        criteria.multiselect(builder.sum(root.get("quantity")), builder.sum(root.get("totalItemAmount")));

        List<Long> siteShareIds = getSiteShareIds(customer);
        List<Predicate> predicates = new ArrayList<Predicate>();

        // Set predicates
        Join fgi = root.join("fulfillmentGroupItem");
        Join fg = fgi.join("fulfillmentGroup");
        Join order = fg.join("order");

        predicates.add(builder.equal(order.get("customer").get("id"), customer.getId()));

        if (CollectionUtils.isNotEmpty(siteShareIds)) {
            predicates.add(builder.or(order.get("site").isNull(), order.get("site").get("id").in(siteShareIds)));
        } else {
            predicates.add(order.get("site").isNull());
        }

        predicates.add(builder.equal(root.get("fulfillmentGroupItemDetailType"), fulfillmentGroupItemDetailType.getType()));

        if (period != null) {
            if (period.getAvailableAt() != null) {
                predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").<LocalDateTime>as(LocalDateTime.class), period.getAvailableAt()));
            }
            if (period.getAvailableUntil() != null) {
                predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").<LocalDateTime>as(LocalDateTime.class), period.getAvailableUntil()));
            }
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<SimpleStatisticResultDTO> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");

        // The aggregate without GROUP BY produces a single row, which is extracted from the result
        // list here.
        return CollectionUtil.getElement(query.getResultList());
    }

    /**
     * Get site share ids that shared with current customer.
     *
     * @param customer - customer
     * @return the ids
     */
    private List<Long> getSiteShareIds(Customer customer) {
        // Returns null when the customer has no site. Callers treat null the same as an empty
        // list, through CollectionUtils.isNotEmpty, and restrict matches to orders without a site.
        return customer.getSite() != null ? siteService.getSiteShareSiteIds(customer.getSite()) : null;
    }
}
