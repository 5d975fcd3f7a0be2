/*
 * Operations for order statistics: a summary-lock lifecycle, generic creation and saving of
 * statistic entities, and aggregate queries. Lock values from createOrderSummaryLock are accepted
 * by the checkout and claim statistics and by isGatheredOrderSummary, and are handed back to
 * removeOrderSummaryLock. Queries take a Site with a SimplePeriodDTO, a StatisticRequestDTO, or a
 * list of site ids with a time window.
 */
package io.lanrara.core.statistic.dao;

import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.statistic.domain.OrderStatistic;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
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
import java.util.List;

import org.dalnovan.common.site.domain.Site;

public interface OrderStatisticDao {
    OrderSummaryLock createOrderSummaryLock();

    <T extends OrderStatistic> T createOrderStatistic(Class<? extends OrderStatistic> tClass);

    void executeStatisticQuery(StatisticQueryContext context);

    void removeOrderSummaryLock(OrderSummaryLock lock);

    <T> T create(Class<T> tClass);

    <T> void save(T statistic);


    List<PopularOrderItemDTO> getPopularOrderItemFromOrders(Site site, SimplePeriodDTO period);

    /**
     * paymentType and deviceType are passed as plain strings; a null one leaves that filter out.
     */
    OrderSummaryAmountDTO getCheckoutStatistic(Site site, OrderSummaryLock lock, SimplePeriodDTO period, String paymentType, String deviceType);

    /**
     * Takes the same filters as getCheckoutStatistic, plus a ClaimType that picks which claim kind
     * is counted.
     */
    SimpleStatisticResultDTO getClaimStatistic(ClaimType claimType, Site site, OrderSummaryLock lock, SimplePeriodDTO period, String paymentType, String deviceType);

    List<PopularOrderItemDTO> getPopularOrderItems(StatisticRequestDTO requestDTO);

    List<OrderSummaryResultDTO> getOrderSummaries(StatisticRequestDTO requestDTO);

    List<OrderDeviceSummaryResultDTO> getOrderDeviceSummaries(StatisticRequestDTO requestDTO);

    List<OrderPaymentSummaryResultDTO> getOrderPaymentSummaries(StatisticRequestDTO requestDTO);

    LocalDateTime getOrderStartDate();

    boolean isGatheredOrderSummary(OrderSummaryLock lock);

    List<FulfilledItemDTO> getFulfilledItems(Site site, SimplePeriodDTO period);

    List<FulfilledItemDTO> getFulfilledItemSummaries(StatisticRequestDTO requestDTO);

    /**
     * Takes only a start time, unlike getDailyOrderSummaryChart, which takes both bounds of a
     * window.
     */
    BigDecimal getOrderTotal(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt);

    List<Object[]> getDailyOrderSummaryChart(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil);

    /**
     * Overloads getPopularOrderItems: this form uses site ids, a time window and a row limit and
     * returns PopularItemDTO instead of PopularOrderItemDTO.
     */
    List<PopularItemDTO> getPopularOrderItems(List<Long> siteIds, LocalDateTime availableAt, LocalDateTime availableUntil, Integer limit);
}
