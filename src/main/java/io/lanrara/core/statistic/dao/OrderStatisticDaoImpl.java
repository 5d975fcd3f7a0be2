/*
 * Builds and runs the JPA queries behind order statistics: it stamps and removes hourly lock rows,
 * aggregates live checked-out orders, claims and fulfilled items into totals, and reads stored
 * summary entities back grouped by year, month, day or hour. The summary readers share private
 * helpers that build the select list, GROUP BY and ORDER BY from the request's TimePeriodType, so
 * the position of each selection must match a constructor of the target DTO. The lock's year,
 * month, day and hour strings are the keys isGatheredOrderSummary matches against stored
 * summaries. Most reads carry the same Hibernate query-cache hints and region.
 */
package io.lanrara.core.statistic.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.common.util.type.TimePeriodType;
import io.lanrara.core.order.domain.CheckoutOrderImpl;
import io.lanrara.core.order.domain.ClaimImpl;
import io.lanrara.core.order.domain.ClaimReturnImpl;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.statistic.domain.FulfilledItemSummaryImpl;
import io.lanrara.core.statistic.domain.OrderDeviceSummaryImpl;
import io.lanrara.core.statistic.domain.OrderPaymentSummaryImpl;
import io.lanrara.core.statistic.domain.OrderStatistic;
import io.lanrara.core.statistic.domain.OrderSummary;
import io.lanrara.core.statistic.domain.OrderSummaryImpl;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.domain.PopularOrderItemImpl;
import io.lanrara.core.statistic.service.dto.FulfilledItemDTO;
import io.lanrara.core.statistic.service.dto.OrderDeviceSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderPaymentSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryAmountDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.PopularItemDTO;
import io.lanrara.core.statistic.service.dto.PopularOrderItemDTO;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;
import javax.persistence.criteria.Subquery;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("rcmOrderStatisticDao")
public class OrderStatisticDaoImpl implements OrderStatisticDao {

    /**
     * Generated once when the class is initialised, so every lock created through this loaded
     * class carries the same key, and separately running nodes carry different keys.
     */
    private static final String STATISTIC_NODE_KEY = UUID.randomUUID().toString();

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Driver class name of the rcm datasource; the trailing colon gives the property a default, so
     * startup does not fail when it is absent. Only getDateExpressionFunctionName reads it.
     */
    @Value("${spring.datasource.rcm.driver-class-name:}")
    protected String dbDriverClassName;

    /**
     * Each result row is an Object[] of ten columns in select order: distinct order count,
     * quantity sum, five price-times-quantity sums, the detail amount sum, then PRODUCT_ID and
     * SKU_ID, which PopularOrderItemDTO's array constructor reads by position. Only
     * order-submitted detail rows created in the half-open window [AVAILABLE_AT, AVAILABLE_UNTIL)
     * count, grouped per product and SKU pair.
     */
    private static final String SQL_POPULAR_ORDER_ITEMS =
            "select " +
                    "   COUNT(DISTINCT(ITEM.ORDER_ID)) as `주문건수`, " +
                    "   SUM(ITEM.QUANTITY) as `총 주문수량`, " +
                    "   SUM(DIC.BASE_RETAIL_PRICE * ITEM.QUANTITY) as `RetailPrice 합계`, " +
                    "   SUM(DIC.BASE_SALE_PRICE * ITEM.QUANTITY) as `SalePrice 합계`, " +
                    "   SUM(ITEM.RETAIL_PRICE * ITEM.QUANTITY) as `DynamicPrice 적용 기본가 합계`, " +
                    "   SUM(ITEM.SALE_PRICE * ITEM.QUANTITY) as `DynamicPrice 적용 판매가 합계`, " +
                    "   SUM(ITEM.PRICE * ITEM.QUANTITY) as `주문상품 오퍼 적용가 합계`, " +
                    "  SUM(DET.TOTAL_ITEM_AMOUNT) as `실구매가격 합계`, " +
                    "  DIC.PRODUCT_ID, " +
                    "   DIC.SKU_ID " +
                    "  FROM T_ORDER_ITEM ITEM, " +
                    "   T_ORDER_FG_ITEM FGI, " +
                    "  T_ORDER_FG_ITEM_DETAIL DET, " +
                    "  T_DISCRETE_ORDER_ITEM DIC " +
                    "   LEFT OUTER JOIN T_DYN_DISCRETE_ORDER_ITEM DYN " +
                    "   ON DIC.order_item_id = DYN.order_item_id " +
                    "   WHERE ITEM.ORDER_ITEM_ID = DIC.ORDER_ITEM_ID " +
                    "  AND ITEM.ORDER_ITEM_ID = FGI.ORDER_ITEM_ID " +
                    "  AND FGI.FG_ITEM_ID = DET.FG_ITEM_ID " +
                    "  AND DET.DETAIL_TYPE = 'ORDER_SUBMITTED' " +
                    "  AND DET.DATE_CREATED >= :AVAILABLE_AT " +
                    "   AND DET.DATE_CREATED < :AVAILABLE_UNTIL " +
                    "   GROUP BY DIC.PRODUCT_ID, DIC.SKU_ID;";

    /**
     * Stamps a new lock with this node's key and the current local hour, split into four unpadded
     * strings: month 7 is stored as "7", not "07", and hour 21 as "21".
     */
    @Override
    public OrderSummaryLock createOrderSummaryLock() {
        OrderSummaryLock lock = em.create(OrderSummaryLock.class);
        lock.setNodeKey(STATISTIC_NODE_KEY);
        // LocalDateTime.now() uses the JVM default time zone, so nodes with different zone
        // settings stamp different hours for the same instant.
        LocalDateTime now = LocalDateTime.now();
        int year = now.getYear();
        int month = now.getMonthValue();
        int day = now.getDayOfMonth();
        int hour = now.getHour();
        lock.setPeriodicYear(String.valueOf(year));
        lock.setPeriodicMonth(String.valueOf(month));
        lock.setPeriodicDay(String.valueOf(day));
        lock.setPeriodicHour(String.valueOf(hour));
        // flush sends the insert now instead of at commit, so any database error from the insert
        // is raised inside this call and the caller gets a lock already written.
        em.persist(lock);
        em.flush();
        return lock;
    }

    /**
     * The cast is unchecked: T is chosen by the caller's assignment, and a class that does not
     * match it fails with a ClassCastException at the caller, not here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends OrderStatistic> T createOrderStatistic(Class<? extends OrderStatistic> clazz) {
        return (T)em.create(clazz);
    }

    /**
     * Runs in a transaction of the rcm transaction manager, joining one that is already open.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public <T> void save(T summary) {
        em.save(summary, true);
    }

    /**
     * Runs a caller-built JPQL bulk statement. Every entry of the context's parameter map is bound
     * by name, so each key must match a named parameter in the query text or setParameter throws
     * IllegalArgumentException.
     */
    @Override
    public void executeStatisticQuery(StatisticQueryContext queryContext) {
        String query = queryContext.getQuery();
        Query jpaQuery = em.createQuery(query);
        for (String key : queryContext.getParams().keySet()) {
            jpaQuery.setParameter(key, queryContext.getParams().get(key));
        }
        // JPA requires an active transaction for executeUpdate, and this method opens none itself;
        // the count of affected rows is discarded.
        jpaQuery.executeUpdate();
    }

    /**
     * Deletes the lock inside a transaction of the rcm transaction manager.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public void removeOrderSummaryLock(OrderSummaryLock lock) {
        em.remove(lock);
    }

    @Override
    public <T> T create(Class<T> clazz) {
        return em.create(clazz);
    }

    /**
     * Runs the native popular-items query over the period; every row becomes one DTO, and an empty
     * result gives a new empty list, never null.
     */
    @Override
    public List<PopularOrderItemDTO> getPopularOrderItemFromOrders(Site site, SimplePeriodDTO period) {
        Query query = em.createNativeQuery(SQL_POPULAR_ORDER_ITEMS);
        // Both bounds bind to named parameters, so the times reach the driver as values rather
        // than text spliced into the SQL.
        query.setParameter("AVAILABLE_AT", period.getAvailableAt());
        query.setParameter("AVAILABLE_UNTIL", period.getAvailableUntil());
        // Multi-column native results come back as Object[] rows; assigning the raw list is
        // unchecked.
        List<Object[]> result = query.getResultList();
        if (CollectionUtils.isNotEmpty(result)) {
            List<PopularOrderItemDTO> values = new ArrayList<>();
            for (Object[] objs : result) {
                values.add(new PopularOrderItemDTO(objs));
            }
            return values;
        }

        return new ArrayList<>();
    }

    /**
     * Totals checked-out orders for one site and period, with optional payment and device filters.
     * Each collection of an order is summed in a subquery of the order: joined, they would fan out
     * (one order with 2 payments and 3 items yielding 6 rows) and count each order several times.
     */
    @Override
    @SuppressWarnings("unused")
    public OrderSummaryAmountDTO getCheckoutStatistic(Site site,
                                          OrderSummaryLock lock, SimplePeriodDTO period,
                                          String paymentType, String deviceType) {

        // 1. 주구매 집계 Query
        CriteriaBuilder builder = em.getCriteriaBuilder();
        // Builds one aggregate row over all matching orders: with no GROUP BY, every sum runs
        // across the orders that pass the WHERE clause. Each subquery below is correlated to root,
        // so it is evaluated per order and the outer sum adds those per-order values; an order
        // whose subquery finds nothing yields null, which SUM skips.
        CriteriaQuery<OrderSummaryAmountDTO> criteria = builder.createQuery(OrderSummaryAmountDTO.class);
        Root<CheckoutOrderImpl> root = criteria.from(CheckoutOrderImpl.class);
        // Orders without offers still count. An order counts only with a payment (of the type
        // asked) and a fulfillment group item that counts (see below), whose order item it has.
        Subquery<BigDecimal> offerInfo = criteria.subquery(BigDecimal.class);
        // Sums the amounts of the order's offer-info cross references.
        Join offerInfos = offerInfo.correlate(root).join("orderOfferInfoXrefs");
        offerInfo.select(builder.sum(offerInfos.get("amount")));
        // payment sums originAmount over the order's payments, while paid only selects payment ids
        // so it can back the EXISTS test added below; both get the same type filter when a payment
        // type is given.
        Subquery<BigDecimal> payment = criteria.subquery(BigDecimal.class);
        Join payments = payment.correlate(root).join("payments");
        payment.select(builder.sum(payments.get("originAmount")));
        Subquery<Long> paid = criteria.subquery(Long.class);
        Join paidPayments = paid.correlate(root).join("payments");
        paid.select(paidPayments.get("id"));
        // Item price totals per order, taken from all order items with no status filter, unlike
        // the fulfillment subqueries.
        Subquery<BigDecimal> retailPrice = criteria.subquery(BigDecimal.class);
        retailPrice.select(builder.sum(retailPrice.correlate(root).join("orderItems").get("retailPrice")));
        Subquery<BigDecimal> salePrice = criteria.subquery(BigDecimal.class);
        salePrice.select(builder.sum(salePrice.correlate(root).join("orderItems").get("salePrice")));
        // Taxable amount summed over fulfillment group items; the status filter for both group and
        // item is attached later, once the excluded status list exists.
        Subquery<BigDecimal> taxable = criteria.subquery(BigDecimal.class);
        Join fulfillmentGroups = taxable.correlate(root).join("fulfillmentGroups");
        Join fulfillmentGroupItems = fulfillmentGroups.join("fulfillmentGroupItems");
        taxable.select(builder.sum(fulfillmentGroupItems.get("totalItemTaxableAmount")));
        // The groups of the order that count: those with an item that counts.
        Subquery<Long> shipped = criteria.subquery(Long.class);
        // Selects group ids only, so it serves twice: as the EXISTS that keeps orders with at
        // least one counted group, and as the IN list that limits the two fulfillment price sums.
        Join shippedGroups = shipped.correlate(root).join("fulfillmentGroups");
        Join shippedItems = shippedGroups.join("fulfillmentGroupItems");
        shipped.select(shippedGroups.get("id"));
        // Fulfillment prices are summed per group, not per item, so a group with three counted
        // items adds its price once, and a group whose items are all excluded adds nothing.
        Subquery<BigDecimal> retailFulfillment = criteria.subquery(BigDecimal.class);
        Join retailGroups = retailFulfillment.correlate(root).join("fulfillmentGroups");
        retailFulfillment.select(builder.sum(retailGroups.get("retailFulfillmentPrice"))).where(retailGroups.get("id").in(shipped));
        Subquery<BigDecimal> saleFulfillment = criteria.subquery(BigDecimal.class);
        Join saleGroups = saleFulfillment.correlate(root).join("fulfillmentGroups");
        saleFulfillment.select(builder.sum(saleGroups.get("saleFulfillmentPrice"))).where(saleGroups.get("id").in(shipped));

        // Positions matter: the twelve selections go in this order to an OrderSummaryAmountDTO
        // constructor. count(customer) counts orders whose customer is not null, so an order
        // without a customer appears in the second count but not the first. subTotal,
        // totalFulfillmentCharges and totalTax are read from the order row itself.
        criteria.multiselect(
                builder.count(root.get("customer")).as(Integer.class),
                builder.count(root.get("id")).as(Integer.class),
                builder.sum(payment),
                builder.sum(root.get("subTotal")),
                builder.sum(retailPrice),
                builder.sum(salePrice),
                builder.sum(taxable),
                builder.sum(root.get("totalFulfillmentCharges")),
                builder.sum(retailFulfillment),
                builder.sum(saleFulfillment),
                builder.sum(offerInfo),
                builder.sum(root.get("totalTax"))
        );

        List<Predicate> predicates = new ArrayList<>();
        // Keeps orders of the given site and orders with no site; site must not be null, since its
        // id is read.
        addSiteRestriction(site, builder, root, predicates);
        List<String> orderStatues = CollectionUtil.list(OrderStatusType.SUBMITTED.getType(), OrderStatusType.CLONED.getType());
        predicates.add(root.get("status").in(orderStatues));
        // Keeps orders whose versioning flag is true or unset, so orders with the flag set to
        // false drop out.
        predicates.add(builder.or(
                builder.isNull(root.get("latestVersionedOrder")),
                builder.equal(root.get("latestVersionedOrder"), true)
        ));
        // 취소, 오류, 거절 상태의 fulfillmentGroup 및 fulfillmentGroupItem은 집계에서 제외한다.
        List<String> illegalFgStatues = CollectionUtil.list(FulfillmentGroupStatusType.CANCELLED.getType(), FulfillmentGroupStatusType.ERROR.getType(), FulfillmentGroupStatusType.REJECTED.getType());
        // The isNull branch is needed because NOT IN on a null status evaluates to unknown in SQL
        // and would drop the row: a null status is kept, while a CANCELLED status is in the list,
        // fails the NOT and is excluded.
        taxable.where(builder.or(builder.isNull(fulfillmentGroups.get("status")), fulfillmentGroups.get("status").in(illegalFgStatues).not()),
                builder.or(builder.isNull(fulfillmentGroupItems.get("status")), fulfillmentGroupItems.get("status").in(illegalFgStatues).not()));
        // Same status test as taxable, applied to the groups and items of the EXISTS subquery, so
        // taxable amounts and counted groups follow one rule.
        shipped.where(builder.or(builder.isNull(shippedGroups.get("status")), shippedGroups.get("status").in(illegalFgStatues).not()),
                builder.or(builder.isNull(shippedItems.get("status")), shippedItems.get("status").in(illegalFgStatues).not()));
        // An order whose fulfillment groups or items are all excluded fails this EXISTS and is
        // left out of all twelve values, counts included.
        predicates.add(builder.exists(shipped));
        // Both ends are inclusive, so an order checked out exactly at availableUntil counts.
        predicates.add(
                builder.and(
                        builder.greaterThanOrEqualTo(root.get("checkoutDate"), period.getAvailableAt()),
                        builder.lessThanOrEqualTo(root.get("checkoutDate"), period.getAvailableUntil())
                )
        );
        // The type filter narrows both the payment amount sum and the EXISTS test; without a type,
        // any payment satisfies them.
        if (paymentType != null) {
            payment.where(builder.equal(payments.get("type"), paymentType));
            paid.where(builder.equal(paidPayments.get("type"), paymentType));
        }
        // Added unconditionally, so an order with no payment at all never counts, even when no
        // payment type was asked.
        predicates.add(builder.exists(paid));
        // Compares the order's deviceType column to the raw string given.
        if (deviceType != null) {
            predicates.add(builder.equal(root.get("deviceType"), deviceType));
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<OrderSummaryAmountDTO> query = em.createQuery(criteria);
        // These two hints let Hibernate keep the result in the named query-cache region when the
        // query cache is enabled, so repeated calls with equal parameters can skip the database.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    /**
     * Counts and sums claims of one type in the period. RETURN claims are read from
     * ClaimReturnImpl so its return-status property can be filtered; other types use ClaimImpl.
     * claimType must not be null, since equals is called on it.
     */
    @Override
    public SimpleStatisticResultDTO getClaimStatistic(ClaimType claimType,
                                   Site site, OrderSummaryLock lock, SimplePeriodDTO period, String paymentType, String deviceType) {
        Class<?> implement = ClaimImpl.class;
        if (claimType.equals(ClaimType.RETURN)) {
            implement = ClaimReturnImpl.class;
        }
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<SimpleStatisticResultDTO> criteria = builder.createQuery(SimpleStatisticResultDTO.class);
        Root<?> root = criteria.from(implement);
        List<Predicate> predicates = new ArrayList<>();

        // With a payment type the rows are claim payments, not claims: a claim with two payments
        // of that type adds 2 to the count and both amounts to the sum. count(amount) skips
        // payments whose amount is null. The device filter is applied only in the other branch.
        if (paymentType != null) {
            Join claimPayments = root.join("claimPayments");
            criteria.multiselect(
                    builder.count(claimPayments.get("amount")).as(Integer.class),
                    builder.sum(claimPayments.get("amount"))
            );
            predicates.add(builder.equal(claimPayments.get("paymentType"), paymentType));
        } else {
            // Without a payment type each claim is one row: its id is counted and its refundAmount
            // summed.
            criteria.multiselect(
                    builder.count(root.get("id")).as(Integer.class),
                    builder.sum(root.get("refundAmount")));
            if (deviceType != null) {
                predicates.add(builder.equal(root.get("deviceType"), deviceType));
            }
        }
        // The stored claimType must also match the enum's type string, on top of the root class
        // chosen above.
        predicates.add(builder.equal(root.get("claimType"), claimType.getType()));

        // Returns count only once refunded and are dated by their last update; other claim types
        // are dated by creation. Both bounds are inclusive.
        if (claimType.equals(ClaimType.RETURN)) {
            predicates.add(builder.equal(root.get("returnStatusType"), ReturnStatusType.REFUNDED.getType()));
            predicates.add(
                    builder.and(
                            builder.greaterThanOrEqualTo(root.get("updated").get("updatedAt").as(LocalDateTime.class), period.getAvailableAt()),
                            builder.lessThanOrEqualTo(root.get("updated").get("updatedAt").as(LocalDateTime.class), period.getAvailableUntil())
                    )
            );
        } else {
            predicates.add(
                    builder.and(
                            builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), period.getAvailableAt()),
                            builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), period.getAvailableUntil())
                    )
            );
        }

        // Claims get the same site rule as orders: the given site's rows plus rows with no site.
        addSiteRestriction(site, builder, root, predicates);
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<SimpleStatisticResultDTO> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    /**
     * Reads the stored popular-item summaries, ranks them by total quantity, largest first, and
     * keeps at most 100 rows.
     */
    @Override
    public List<PopularOrderItemDTO> getPopularOrderItems(StatisticRequestDTO request) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<PopularOrderItemDTO> criteria = builder.createQuery(PopularOrderItemDTO.class);
        Root<PopularOrderItemImpl> root = criteria.from(PopularOrderItemImpl.class);

        // 1. multiSelect 생성
        List<Selection> multiSelect = getPopularOrderItemViewColumns(builder, root);
        // Twelve selections, in positional order, feed a PopularOrderItemDTO constructor.
        criteria.multiselect(multiSelect.toArray(new Selection[multiSelect.size()]));

        // 2. multiSelect의 각 엘리먼트들에 대한 검색조건을 생성
        List<Predicate> predicates = new ArrayList<>();

        // 지정한 사이트의 사이트마켓에 관련된 데이터, 그리고 System이 갖는 데이터도 가져와야한다.
        predicates.add(builder.and(
                        builder.lessThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), request.getAvailableAt()),
                        builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), request.getAvailableUntil()))
        );

        // Without a site marker id there is no marker filter; with one, rows of that marker and
        // rows with no marker are both kept.
        if (request.getSiteMarkerId() != null) {
            predicates.add(builder.or(
                    builder.isNull(root.get("siteMarker")),
                    builder.equal(root.get("siteMarker").get("id"), request.getSiteMarkerId())
            ));
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        // 3. group by 구문 생성
        List<Expression> groupBy = getPopularOrderItemGroupByFields(request, root);
        // GROUP BY also holds period fields that are not selected, so one product sold in two
        // months of the window comes back as two rows with the same product columns.
        criteria.groupBy(groupBy.toArray(new Expression[groupBy.size()]));

        // 4. order by 조건 추가
        criteria.orderBy(builder.desc(builder.sum(root.get("quantity"))));

        // 5. 쿼리 생성
        TypedQuery<PopularOrderItemDTO> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");
        // The cap applies after ORDER BY, so the rows kept are those with the largest quantity
        // sums.
        query.setMaxResults(100);
        return query.getResultList();
    }

    /**
     * Order summaries capped at 100 rows. When accumulated, period columns are neither selected
     * nor grouped, so the sums collapse into a single row. Only the rows that lie within the
     * requested window are kept: those whose hour starts in it (the stored end, the hour's last
     * nanosecond, may be rounded up to the next hour by the database).
     */
    @Override
    public List<OrderSummaryResultDTO> getOrderSummaries(StatisticRequestDTO request) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OrderSummaryResultDTO> criteria = builder.createQuery(OrderSummaryResultDTO.class);
        Root<OrderSummaryImpl> root = criteria.from(OrderSummaryImpl.class);

        // 1. 검색조건을 이용하여 multiSelect 생성
        List<Selection> multiSelect = getOrderSummaryViewColumns(request, builder, root);
        // The column count depends on the request: 14 totals when accumulated, otherwise 1 to 4
        // period columns in front of them (HOUR gives 18), so OrderSummaryResultDTO needs a
        // constructor for each count used.
        criteria.multiselect(multiSelect.toArray(new Selection[multiSelect.size()]));

        // 2. multiSelect의 각 엘리먼트들에 대한 검색조건을 생성
        List<Predicate> predicates = new ArrayList<>();

        // 지정한 사이트의 사이트마켓에 관련된 데이터, 그리고 System이 갖는 데이터도 가져와야한다.
        predicates.add(builder.and(
                        builder.greaterThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), request.getAvailableAt()),
                        builder.lessThan(root.get("availableAt").as(LocalDateTime.class), request.getAvailableUntil()))
        );

        // Same site-marker rule as the popular-item query.
        if (request.getSiteMarkerId() != null) {
            predicates.add(builder.or(
                    builder.isNull(root.get("siteMarker")),
                    builder.equal(root.get("siteMarker").get("id"), request.getSiteMarkerId())
            ));
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        // 3. group by 구문 생성
        if (!request.isAccumulated()) { // 일정기간 누적이 아니라면
            // Passing null for the varargs makes prepared a null array, which
            // ArrayUtils.isNotEmpty rejects, so only period fields are grouped. Selected period
            // columns and GROUP BY come from the same TimePeriodType branches, which keeps every
            // selected non-aggregate column grouped.
            List<Expression> groupBy = getOrderSummaryGroupByFields(request, root, null);
            criteria.groupBy(groupBy.toArray(new Expression[groupBy.size()]));
            // 4. order 정렬 구문 생성
            List<javax.persistence.criteria.Order> orderBy = getOrderSummaryOrderByFields(request, builder, root);
            // Rows come back in ascending order of the period keys, year first.
            criteria.orderBy(orderBy.toArray(new javax.persistence.criteria.Order[orderBy.size()]));
        }

        // 5. 쿼리 생성
        TypedQuery<OrderSummaryResultDTO> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");
        // With an HOUR breakdown, 100 rows cover a little over four days of hours; rows past that
        // are not returned.
        query.setMaxResults(100);
        return query.getResultList();
    }

    /**
     * Device breakdown: deviceType becomes the type column of the shared summary query.
     */
    @Override
    public List<OrderDeviceSummaryResultDTO> getOrderDeviceSummaries(StatisticRequestDTO request) {
        return getOrderSummaryAmountResult(request, OrderDeviceSummaryResultDTO.class, OrderDeviceSummaryImpl.class, "deviceType");
    }

    /**
     * Payment breakdown: the same shared query, keyed on paymentType.
     */
    @Override
    public List<OrderPaymentSummaryResultDTO> getOrderPaymentSummaries(StatisticRequestDTO request) {
        return getOrderSummaryAmountResult(request, OrderPaymentSummaryResultDTO.class, OrderPaymentSummaryImpl.class, "paymentType");
    }

    /**
     * Returns the earliest submitDate of the submitted orders, computed by the database.
     */
    @Override
    public LocalDateTime getOrderStartDate() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<LocalDateTime> criteria = builder.createQuery(LocalDateTime.class);
        Root<OrderImpl> root = criteria.from(OrderImpl.class);
        // With no submitted orders the aggregate row holds null. Only SUBMITTED counts here, not
        // CLONED as in the checkout statistic.
        criteria.select(builder.least(root.<LocalDateTime>get("submitDate")));

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("status"), OrderStatusType.SUBMITTED.getType()));

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<LocalDateTime> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    /**
     * True when at least one stored summary has the lock's year, month, day and hour strings. The
     * match is text equality, so summaries must use the same unpadded form that
     * createOrderSummaryLock writes; whole entities are loaded just to test for emptiness.
     */
    @Override
    public boolean isGatheredOrderSummary(OrderSummaryLock lock) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OrderSummary> criteria = builder.createQuery(OrderSummary.class);
        Root<OrderSummaryImpl> root = criteria.from(OrderSummaryImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(
                builder.and(new Predicate[] {
                        builder.equal(root.get("periodicYear"), lock.getPeriodicYear()),
                        builder.equal(root.get("periodicMonth"), lock.getPeriodicMonth()),
                        builder.equal(root.get("periodicDay"), lock.getPeriodicDay()),
                        builder.equal(root.get("periodicHour"), lock.getPeriodicHour())
                })
        );

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<OrderSummary> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");
        return CollectionUtils.isNotEmpty(query.getResultList());
    }

    /**
     * Totals quantity and item amount of fulfilled items. Unlike addSiteRestriction, only orders
     * of exactly this site count, so orders without a site are left out; with no GROUP BY the list
     * holds one aggregate row.
     */
    @Override
    public List<FulfilledItemDTO> getFulfilledItems(Site site, SimplePeriodDTO period) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfilledItemDTO> criteria = builder.createQuery(FulfilledItemDTO.class);
        Root<FulfillmentGroupItemImpl> root = criteria.from(FulfillmentGroupItemImpl.class);
        Join fg = root.join("fulfillmentGroup");
        Join order = fg.join("order");

        criteria.multiselect(
                builder.sum(root.get("quantity")).as(Integer.class),
                builder.sum(root.get("totalItemAmount"))
        );

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(order.get("site").get("id"), site.getId()));
        // Same order status and versioning rules as getCheckoutStatistic.
        predicates.add(order.get("status").in(OrderStatusType.SUBMITTED.getType(), OrderStatusType.CLONED.getType()));
        predicates.add(
                builder.or(builder.isNull(order.get("latestVersionedOrder")),
                        builder.equal(order.get("latestVersionedOrder"), true))
        );
        // An item counts when its own status or its group's status is FULFILLED, so every item of
        // a fulfilled group counts whatever the item's own status.
        predicates.add(
                builder.or(builder.equal(fg.get("status"), FulfillmentGroupStatusType.FULFILLED.getType()),
                        builder.equal(root.get("status"), FulfillmentGroupStatusType.FULFILLED.getType()))
        );
        // The date test mirrors the status test: the item's or the group's statusChangedDate must
        // fall in the inclusive window. The two ORs are independent, so an item can pass by its
        // group's status and its own date.
        predicates.add(
                builder.or(builder.and(
                                builder.greaterThanOrEqualTo(root.get("statusChangedDate"), period.getAvailableAt()),
                                builder.lessThanOrEqualTo(root.get("statusChangedDate"), period.getAvailableUntil())),
                        builder.and(
                                builder.greaterThanOrEqualTo(fg.get("statusChangedDate"), period.getAvailableAt()),
                                builder.lessThanOrEqualTo(fg.get("statusChangedDate"), period.getAvailableUntil()))
                )
         );
        criteria.where(predicates.toArray(new Predicate[0]));
        criteria.orderBy(builder.desc(builder.sum(root.get("quantity"))));

        TypedQuery<FulfilledItemDTO> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");
        return query.getResultList();
    }

    /**
     * Same window, marker and accumulation rules as getOrderSummaries, applied to the stored
     * fulfilled-item summaries; the value columns are just quantity and item total.
     */
    @Override
    public List<FulfilledItemDTO> getFulfilledItemSummaries(StatisticRequestDTO request) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfilledItemDTO> criteria = builder.createQuery(FulfilledItemDTO.class);
        Root<FulfilledItemSummaryImpl> root = criteria.from(FulfilledItemSummaryImpl.class);

        // 1. 검색조건을 이용하여 multiSelect 생성
        List<Selection> multiSelect = getFulfilledItemViewColumns(request, builder, root);
        criteria.multiselect(multiSelect.toArray(new Selection[multiSelect.size()]));

        // 2. multiSelect의 각 엘리먼트들에 대한 검색조건을 생성
        List<Predicate> predicates = new ArrayList<>();

        // 지정한 사이트의 사이트마켓에 관련된 데이터, 그리고 System이 갖는 데이터도 가져와야한다.
        predicates.add(builder.and(
                        builder.greaterThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), request.getAvailableAt()),
                        builder.lessThan(root.get("availableAt").as(LocalDateTime.class), request.getAvailableUntil()))
        );

        if (request.getSiteMarkerId() != null) {
            predicates.add(builder.or(
                    builder.isNull(root.get("siteMarker")),
                    builder.equal(root.get("siteMarker").get("id"), request.getSiteMarkerId())
            ));
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        // 3. group by 구문 생성
        if (!request.isAccumulated()) { // 일정기간 누적이 아니라면
            // Three arguments select the varargs overload, and null again becomes a null array, so
            // no leading group fields are added.
            List<Expression> groupBy = getFulfilledItemSummaryGroupByFields(request, root, null);
            criteria.groupBy(groupBy.toArray(new Expression[groupBy.size()]));

            // 4. order 정렬 구문 생성
            List<javax.persistence.criteria.Order> orderBy = getFulfilledItemSummaryOrderByFields(request, builder, root);
            criteria.orderBy(orderBy.toArray(new javax.persistence.criteria.Order[orderBy.size()]));
        }

        // 5. 쿼리 생성
        TypedQuery<FulfilledItemDTO> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");
        query.setMaxResults(100);
        return query.getResultList();
    }

    /**
     * Selection order for type summaries: period columns, then the type value, then the six order
     * totals. Unlike getOrderSummaryViewColumns it always adds the period columns, so the
     * accumulated flag does not collapse these rows.
     */
    private List<Selection> getOrderTypeSummaryViewColumns(StatisticRequestDTO request, CriteriaBuilder builder, Root<?> root, Selection type) {
        List<Selection> multiSelect = new ArrayList<>();
        addPeriodicSelections(request, builder, root, multiSelect);
        multiSelect.add(type);
        addOrderTotalSelections(builder, root, multiSelect);
        return multiSelect;
    }

    /**
     * Six totals in fixed order, count then amount for checkouts, cancellations and returns; every
     * DTO constructor that receives them relies on this order.
     */
    private void addOrderTotalSelections(CriteriaBuilder builder, Root<?> root, List<Selection> multiSelect) {
        multiSelect.add(builder.sum(root.get("checkoutCount")).as(Integer.class));
        multiSelect.add(builder.sum(root.get("checkoutTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("cancelledCount")).as(Integer.class));
        multiSelect.add(builder.sum(root.get("cancelledTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("returnedCount")).as(Integer.class));
        multiSelect.add(builder.sum(root.get("returnedTotal")).as(BigDecimal.class));
    }

    /**
     * Shared by device and payment summaries, with the window rule of getOrderSummaries. The type
     * property is both selected and placed first in GROUP BY, so each period yields one row per
     * type value.
     */
    private <T> List<T> getOrderSummaryAmountResult(StatisticRequestDTO request, Class<?> dtoClass, Class<?> impleClass, String type) {
        // dtoClass is cast unchecked to Class<T>, so T is fixed by the caller's return type. The
        // raw Root lets this code run on either summary entity, each of which must have the type
        // property and the period fields.
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<T> criteria = builder.createQuery((Class<T>)dtoClass);
        Root root = criteria.from(impleClass);

        // 1. 검색조건을 이용하여 multiSelect 생성
        List<Selection> multiSelect = getOrderTypeSummaryViewColumns(request, builder, root, root.get(type));
        // For DAY the list is year, month, day, the type value, then six totals: ten constructor
        // arguments.
        criteria.multiselect(multiSelect.toArray(new Selection[multiSelect.size()]));

        // 2. multiSelect의 각 엘리먼트들에 대한 검색조건을 생성
        List<Predicate> predicates = new ArrayList<>();

        // 지정한 사이트의 사이트마켓에 관련된 데이터, 그리고 System이 갖는 데이터도 가져와야한다.
        predicates.add(builder.and(
                builder.greaterThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), request.getAvailableAt()),
                        builder.lessThan(root.get("availableAt").as(LocalDateTime.class), request.getAvailableUntil()))
        );

        if (request.getSiteMarkerId() != null) {
            predicates.add(builder.or(
                    builder.isNull(root.get("siteMarker")),
                    builder.equal(root.get("siteMarker").get("id"), request.getSiteMarkerId())
            ));
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        // 3. group by 구문 생성
        List<Expression> groupBy = getOrderSummaryGroupByFields(request, root, root.get(type));
        // For DAY on device summaries the grouping is deviceType, periodicYear, periodicMonth,
        // periodicDay.
        criteria.groupBy(groupBy.toArray(new Expression[groupBy.size()]));

        // 4. order 정렬 구문 생성
        List<javax.persistence.criteria.Order> orderBy = getOrderSummaryOrderByFields(request, builder, root);
        // Ordering leaves out the type column, so rows of different types within one period follow
        // in whatever order the database returns them.
        criteria.orderBy(orderBy.toArray(new javax.persistence.criteria.Order[orderBy.size()]));

        // 5. 쿼리 생성
        TypedQuery<T> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");
        query.setMaxResults(100);
        return query.getResultList();
    }

    /**
     * Ordering depth follows TimePeriodType: YEAR sorts by year only, MONTH adds month, DAY adds
     * day, and any other value, HOUR included, sorts down to the hour. timePeriodType must not be
     * null, since equals is called on it.
     */
    private List<javax.persistence.criteria.Order> getOrderSummaryOrderByFields(StatisticRequestDTO request, CriteriaBuilder builder, Root<?> root) {
        List<javax.persistence.criteria.Order> orderBy = new ArrayList<>();
        orderBy.add(builder.asc(root.get("periodicYear")));
        if (!request.getTimePeriodType().equals(TimePeriodType.YEAR)) {
            if (request.getTimePeriodType().equals(TimePeriodType.MONTH)) {
                orderBy.add(builder.asc(root.get("periodicMonth")));
            } else if (request.getTimePeriodType().equals(TimePeriodType.DAY)) {
                orderBy.add(builder.asc(root.get("periodicMonth")));
                orderBy.add(builder.asc(root.get("periodicDay")));
            } else {
                orderBy.add(builder.asc(root.get("periodicMonth")));
                orderBy.add(builder.asc(root.get("periodicDay")));
                orderBy.add(builder.asc(root.get("periodicHour")));
            }
        }
        return orderBy;
    }

    /**
     * Same depth rule as getOrderSummaryOrderByFields, typed to the fulfilled-item summary root.
     */
    private List<javax.persistence.criteria.Order> getFulfilledItemSummaryOrderByFields(StatisticRequestDTO request, CriteriaBuilder builder, Root<FulfilledItemSummaryImpl> root) {
        List<javax.persistence.criteria.Order> orderBy = new ArrayList<>();
        orderBy.add(builder.asc(root.get("periodicYear")));
        if (!request.getTimePeriodType().equals(TimePeriodType.YEAR)) {
            if (request.getTimePeriodType().equals(TimePeriodType.MONTH)) {
                orderBy.add(builder.asc(root.get("periodicMonth")));
            } else if (request.getTimePeriodType().equals(TimePeriodType.DAY)) {
                orderBy.add(builder.asc(root.get("periodicMonth")));
                orderBy.add(builder.asc(root.get("periodicDay")));
            } else {
                orderBy.add(builder.asc(root.get("periodicMonth")));
                orderBy.add(builder.asc(root.get("periodicDay")));
                orderBy.add(builder.asc(root.get("periodicHour")));
            }
        }
        return orderBy;
    }

    /**
     * Accumulated requests skip the period columns, leaving 14 aggregates: six from
     * addOrderTotalSelections, then eight price, adjustment and tax totals.
     */
    private List<Selection> getOrderSummaryViewColumns(StatisticRequestDTO request, CriteriaBuilder builder, Root<?> root) {
        List<Selection> multiSelect = new ArrayList<>();
        if (!request.isAccumulated()) {
            addPeriodicSelections(request, builder, root, multiSelect);
        }

        addOrderTotalSelections(builder, root, multiSelect);
        multiSelect.add(builder.sum(root.get("subTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("retailPriceTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("salePriceTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("fulfillmentPriceTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("retailFulfillmentPriceTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("saleFulfillmentPriceTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("adjustmentTotal")).as(BigDecimal.class));
        multiSelect.add(builder.sum(root.get("taxTotal")).as(BigDecimal.class));
        return multiSelect;
    }

    /**
     * Appends period keys matching GROUP BY: YEAR adds 1 column, MONTH 2, DAY 3, any other type 4.
     */
    private void addPeriodicSelections(StatisticRequestDTO request, CriteriaBuilder builder, Root<?> root, List<Selection> multiSelect) {
        multiSelect.add(root.get("periodicYear"));
        if (!request.getTimePeriodType().equals(TimePeriodType.YEAR)) {
            if (request.getTimePeriodType().equals(TimePeriodType.MONTH)) {
                multiSelect.add(root.get("periodicMonth"));
            } else if (request.getTimePeriodType().equals(TimePeriodType.DAY)) {
                multiSelect.add(root.get("periodicMonth"));
                multiSelect.add(root.get("periodicDay"));
            } else {
                multiSelect.add(root.get("periodicMonth"));
                multiSelect.add(root.get("periodicDay"));
                multiSelect.add(root.get("periodicHour"));
            }
        }
    }

    /**
     * Fields in prepared go first, then year and the finer period fields; a null or empty prepared
     * adds nothing.
     */
    private List<Expression> getOrderSummaryGroupByFields(StatisticRequestDTO request, Root<?> root,
                                                          Expression...prepared) {
        List<Expression> groupBy = new ArrayList<>();
        if (ArrayUtils.isNotEmpty(prepared)) {
            Collections.addAll(groupBy, prepared);
        }
        groupBy.add(root.get("periodicYear"));
        getPeriodicGroupBy(request, root, groupBy);
        return groupBy;
    }

    /**
     * Same as getOrderSummaryGroupByFields, for the fulfilled-item summary queries.
     */
    private List<Expression> getFulfilledItemSummaryGroupByFields(StatisticRequestDTO request, Root<?> root,
                                                          Expression...prepared) {
        List<Expression> groupBy = new ArrayList<>();
        if (ArrayUtils.isNotEmpty(prepared)) {
            Collections.addAll(groupBy, prepared);
        }
        groupBy.add(root.get("periodicYear"));
        getPeriodicGroupBy(request, root, groupBy);
        return groupBy;
    }

    /**
     * Appends to and returns the list it was given and never adds periodicYear; callers add the
     * year themselves first.
     */
    private List<Expression> getPeriodicGroupBy(StatisticRequestDTO request, Root<?> root, List<Expression> groupBy) {
        if (!request.getTimePeriodType().equals(TimePeriodType.YEAR)) {
            if (request.getTimePeriodType().equals(TimePeriodType.MONTH)) {
                groupBy.add(root.get("periodicMonth"));
            } else if (request.getTimePeriodType().equals(TimePeriodType.DAY)) {
                groupBy.add(root.get("periodicMonth"));
                groupBy.add(root.get("periodicDay"));
            } else {
                groupBy.add(root.get("periodicMonth"));
                groupBy.add(root.get("periodicDay"));
                groupBy.add(root.get("periodicHour"));
            }
        }
        return groupBy;
    }

    /**
     * Item identity columns first, then periods. Unlike the other period helpers, any type other
     * than YEAR or MONTH, HOUR included, stops at the day.
     */
    private List<Expression> getPopularOrderItemGroupByFields(StatisticRequestDTO request, Root<?> root) {
        List<Expression> groupBy = new ArrayList<>();
        groupBy.add(root.get("productId"));
        groupBy.add(root.get("skuId"));
        groupBy.add(root.get("categoryId"));
        groupBy.add(root.get("name"));
        groupBy.add(root.get("manufacturer"));
        groupBy.add(root.get("model"));
        groupBy.add(root.get("periodicYear"));
        if (!request.getTimePeriodType().equals(TimePeriodType.YEAR)) {
            if (request.getTimePeriodType().equals(TimePeriodType.MONTH)) {
                groupBy.add(root.get("periodicMonth"));
            } else {
                groupBy.add(root.get("periodicMonth"));
                groupBy.add(root.get("periodicDay"));
            }
        }
        return groupBy;
    }

    /**
     * Two-argument overload: returns only the month, day and hour fields the type asks for, with
     * no year and no leading fields.
     */
    private List<Expression> getFulfilledItemSummaryGroupByFields(StatisticRequestDTO request, Root<?> root) {
        return getPeriodicGroupBy(request, root, new ArrayList<>());
    }

    /**
     * Twelve selections; sums of a unit price times quantity give line totals, so retailPrice 1000
     * with quantity 3 adds 3000 to SUM_RETAIL, while itemTotal is summed as stored.
     */
    private List<Selection> getPopularOrderItemViewColumns(CriteriaBuilder builder, Root<?> root) {
        List<Selection> multiSelect = new ArrayList<>();
        multiSelect.add(builder.sum(root.get("quantity")).as(Integer.class));
        multiSelect.add(root.get("productId"));
        multiSelect.add(root.get("skuId"));
        multiSelect.add(root.get("categoryId"));
        multiSelect.add(root.get("name"));
        multiSelect.add(builder.sum(root.get("itemTotal")).alias("priceTotal"));
        multiSelect.add(builder.sum(builder.prod(root.get("retailPrice"), root.get("quantity"))).as(BigDecimal.class).alias("SUM_RETAIL"));
        multiSelect.add(builder.sum(builder.prod(root.get("salePrice"), root.get("quantity"))).as(BigDecimal.class).alias("SUM_SALE"));
        multiSelect.add(builder.sum(builder.prod(root.get("averageCost"), root.get("quantity"))).as(BigDecimal.class).alias("cost"));
        multiSelect.add(builder.sum(builder.prod(root.get("itemAdjustmentValue"), root.get("quantity"))).as(BigDecimal.class).alias("adjustmentTotal"));
        multiSelect.add(root.get("manufacturer"));
        multiSelect.add(root.get("model"));
        return multiSelect;
    }

    /**
     * When accumulated only two columns remain, quantity and item total; otherwise the period
     * columns come first.
     */
    private List<Selection> getFulfilledItemViewColumns(StatisticRequestDTO request, CriteriaBuilder builder, Root<?> root) {
        List<Selection> multiSelect = new ArrayList<>();
        if (!request.isAccumulated()) {
            addPeriodicSelections(request, builder, root, multiSelect);
        }
        multiSelect.add(builder.sum(root.get("quantity")).as(Integer.class));
        multiSelect.add(builder.sum(root.get("itemTotal")).as(BigDecimal.class));
        return multiSelect;
    }

    /**
     * Rows with no site are kept together with the site's rows; site must not be null.
     */
    private void addSiteRestriction(Site site, CriteriaBuilder builder, Root<?> root, List<Predicate> predicates) {
        predicates.add(
                builder.or(
                        root.get("site").isNull(),
                        builder.equal(root.get("site").get("id"), site.getId())
                )
        );
    }

    /**
     * Sum of order totals on the calendar day of compareDate; the day bounds and filters come from
     * getOrderTotalByDate, which also turns an empty result into zero.
     */
    @Override
    public BigDecimal getOrderTotal(List<Long> siteIds, DeviceType deviceType, LocalDateTime compareDate) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<BigDecimal> criteria = builder.createQuery(BigDecimal.class);
        Root<CheckoutOrderImpl> root = criteria.from(CheckoutOrderImpl.class);
        criteria.select(builder.sum(root.get("total").as(BigDecimal.class)));
        return getOrderTotalByDate(builder, criteria, root, compareDate, siteIds, deviceType);
    }

    /**
     * One row of order count and total sum for the window, both bounds inclusive; the query is
     * untyped, so each row is an Object[] of those two values. With no match the sum element is
     * null and is returned as such.
     */
    @Override
    public List<Object[]> getDailyOrderSummaryChart(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery criteria = builder.createQuery();
        Root<CheckoutOrderImpl> root = criteria.from(CheckoutOrderImpl.class);
        criteria.multiselect(
                builder.count(root.get("id")),
                builder.sum(root.get("total").as(BigDecimal.class))
        );
        List<Predicate> predicates = new ArrayList<>();
        // Cancelled orders are counted with submitted ones, named by plain strings rather than
        // enum types.
        predicates.add(root.get("status").in("SUBMITTED", "CANCELLED"));
        predicates.add(builder.greaterThanOrEqualTo(root.get("submitDate"), availableAt));
        predicates.add(builder.lessThanOrEqualTo(root.get("submitDate"), availableUntil));
        if (deviceType != null) {
            predicates.add(builder.equal(root.get("deviceType"), deviceType.getType()));
        }
        // Site ids widen the set rather than narrow it: given ids keep those sites plus site-less
        // orders, while a null or empty list keeps only orders with no site.
        if (CollectionUtils.isNotEmpty(siteIds)) {
            predicates.add(builder.or(builder.isNull(root.get("site")), root.get("site").get("id").in(siteIds)));
        } else {
            predicates.add(builder.isNull(root.get("site")));
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        Query query = em.createQuery(criteria);
        return query.getResultList();
    }

    /**
     * Sums stored popular-item rows per product, name and model, largest quantity first; only rows
     * whose own window lies inside [availableAt, availableUntil] count.
     */
    @Override
    public List<PopularItemDTO> getPopularOrderItems(List<Long> siteIds, LocalDateTime availableAt, LocalDateTime availableUntil, Integer maxRecords) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<PopularItemDTO> criteria = builder.createQuery(PopularItemDTO.class);
        Root<PopularOrderItemImpl> root = criteria.from(PopularOrderItemImpl.class);
        criteria.multiselect(
                root.get("productId"),
                root.get("name"),
                root.get("model"),
                builder.sum(root.get("quantity")),
                builder.sum(root.get("totalItemTaxableAmount")),
                builder.sum(root.get("baseRetailPriceTotal")),
                builder.sum(root.get("baseSalePriceTotal"))
        );
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.and(
                builder.greaterThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), availableAt),
                builder.lessThanOrEqualTo(root.get("availableUntil").as(LocalDateTime.class), availableUntil))
        );
        // null skips the site filter; when ids are given, site-less rows are not added back,
        // unlike the chart query.
        if (siteIds != null) {
            predicates.add(root.get("site").get("id").in(siteIds));
        }
        criteria.where(predicates.toArray(new Predicate[0]));

        // The group fields equal the non-aggregate selections, giving one row per product, name
        // and model combination.
        criteria.groupBy(root.get("productId"), root.get("name"), root.get("model"));
        criteria.orderBy(builder.desc(builder.sum(root.get("quantity"))));

        TypedQuery<PopularItemDTO> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmStatisticQueryElements");
        // null means no row limit.
        if (maxRecords != null) {
            query.setMaxResults(maxRecords);
        }
        return query.getResultList();
    }

    /**
     * Restricts to the day containing compareDate with the same status, device and site rules as
     * getDailyOrderSummaryChart. The criteria's select must already be a single aggregate so
     * getSingleResult receives one row.
     */
    protected BigDecimal getOrderTotalByDate(CriteriaBuilder builder, CriteriaQuery<BigDecimal> criteria, Root root, LocalDateTime compareDate, List<Long> siteIds, DeviceType deviceType) {
        final LocalDateTime availableAt = LocalDateTimeUtil.getStartOfDay(compareDate);
        final LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfDay(compareDate);
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(root.get("status").in("SUBMITTED", "CANCELLED"));
        predicates.add(builder.greaterThanOrEqualTo(root.get("submitDate"), availableAt));
        predicates.add(builder.lessThanOrEqualTo(root.get("submitDate"), availableUntil));
        if (deviceType != null) {
            predicates.add(builder.equal(root.get("deviceType"), deviceType.getType()));
        }
        if (CollectionUtils.isNotEmpty(siteIds)) {
            predicates.add(builder.or(builder.isNull(root.get("site")), root.get("site").get("id").in(siteIds)));
        } else {
            predicates.add(builder.isNull(root.get("site")));
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<BigDecimal> query = em.createQuery(criteria);
        // An aggregate with no matching rows still returns one row whose SUM is null, so the check
        // below maps a day without orders to BigDecimal.ZERO.
        BigDecimal sum = query.getSingleResult();
        return sum == null ? BigDecimal.ZERO : sum;
    }

    /**
     * Picks the date-formatting SQL function name for the configured driver: DATE_FORMAT when the
     * driver class equals the one compared, TO_CHAR for any other value.
     */
    protected String getDateExpressionFunctionName () {
        return StringUtils.equals(dbDriverClassName, "com.mysql.cj.jdbc.Driver") ? "DATE_FORMAT" : "TO_CHAR";
    }

}
