/*
 * Declares the order statistic operations: gathering, per-period gathering, and queries for a
 * statistic view, daily order total and count charts, order totals, and popular items filtered by
 * sites and device type.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.PopularItemDTO;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.site.domain.Site;
import org.springframework.transaction.annotation.Transactional;

public interface OrderStatisticService {

    void gatheringStatistics();

    /**
     * Runs in a transaction on rcmTransactionManager. The startup correction calls it once per
     * ungathered hour, with the front sites and a lock holding that hour's year, month, day and
     * hour as strings.
     */
    @Transactional("rcmTransactionManager")
    void performGathering(List<Site> frontSites, OrderSummaryLock lock);

    StatisticViewDTO getStatisticView(StatisticRequestDTO statisticRequest);

    List<PairValueDTO> getDailyOrderTotalChart(List<Long> siteIds, List<LocalDate> targetDates, DeviceType deviceType);

    List<PairValueDTO> getDailyOrderCountChart(List<Long> siteIds, List<LocalDate> targetDates, DeviceType deviceType);

    BigDecimal getOrderTotal(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt);

    List<PopularItemDTO> getPopularOrderItems(List<Long> siteIds, LocalDateTime availableAt, LocalDateTime availableUntil, Integer limit);
}
