/*
 * Gathers order statistics on an hourly schedule and answers statistic and chart queries. Each
 * scheduled run first creates an order-summary lock in its own short transaction, and only when
 * that succeeds does it call performGathering through the injected proxy, so that method's own
 * transaction applies. Gathering runs every registered provider, in ascending priority, against
 * each front site. A failing provider triggers removal of everything stored under the lock,
 * including the lock itself. The read methods delegate either to the DAO or to the first provider
 * that accepts a view request.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.dao.OrderStatisticDao;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.PopularItemDTO;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.provider.OrderStatisticProvider;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.common.util.TransactionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmOrderStatisticService")
public class OrderStatisticServiceImpl implements OrderStatisticService, ApplicationListener<ApplicationReadyEvent> {
    private static final Logger log = LoggerFactory.getLogger(OrderStatisticServiceImpl.class);
    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Resource(name = "rcmOrderStatisticDao")
    protected OrderStatisticDao orderStatisticDao;

    @Resource(name = "rcmOrderStatisticServiceExtensionManager")
    protected OrderStatisticServiceExtensionManager extensionManager;

    /**
     * Every OrderStatisticProvider bean. sortProviders reorders this list in place, so after the
     * first gathering getStatisticView also walks the providers in priority order.
     */
    @Autowired
    protected List<OrderStatisticProvider> orderStatisticProviders;

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    /**
     * This service through its proxy, so that performGathering runs in its own transaction.
     */
    @Resource(name = "rcmOrderStatisticService")
    protected OrderStatisticService orderStatisticService;

    /**
     * Set after the first sort so later gathering runs skip sorting.
     */
    private boolean sorted = false;

    /**
     * At the start of every hour: the lock of the hour gathers the hour before it, once, on the node
     * that takes the lock.
     */
    @Override
    @Scheduled(cron = "0 0 * * * *")
    public void gatheringStatistics() {
        // A null lock means lock creation failed, which is treated as the lock being taken
        // already, so this run gathers nothing.
        OrderSummaryLock lock = createOrderSummaryLock();
        if (lock != null) {
            // Calling through orderStatisticService rather than this lets the @Transactional on
            // performGathering take effect; a direct self-call would bypass the proxy.
            orderStatisticService.performGathering(siteService.getFrontSiteOnly(), lock);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void performGathering(List<Site> frontSites, OrderSummaryLock lock) {
        sortProviders();
        for (Site site : frontSites) { //Gather summary by sites
            boolean isSucceed = true;
            // Providers run in ascending getPriority order, so for each site lower priority values
            // gather first.
            for (OrderStatisticProvider provider : orderStatisticProviders) {
                try {
                    provider.gather(site, lock);
                } catch (Exception e) {
                    isSucceed = false;
                    break;
                }
            }
            if (!isSucceed) {
                // Removal is keyed by the lock, not by the site, so statistics already gathered
                // for earlier sites under the same lock are removed as well.
                removeAllAssociatedStatistics(lock);
            }
        }
    }

    @Override
    public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
        // Returns the view of the first provider whose isValidViewProvider accepts the request, or
        // null when none does.
        for (OrderStatisticProvider provider : orderStatisticProviders) {
            if (provider.isValidViewProvider(request)) {
                return provider.getStatisticView(request);
            }
        }
        return null;
    }

    @Override
    public List<PairValueDTO> getDailyOrderCountChart(List<Long> siteIds, List<LocalDate> targetDates, DeviceType deviceType) {
        return getPairValueDTOS(true, siteIds, targetDates, deviceType);
    }

    @Override
    public List<PairValueDTO> getDailyOrderTotalChart(List<Long> siteIds, List<LocalDate> targetDates, DeviceType deviceType) {
        return getPairValueDTOS(false, siteIds, targetDates, deviceType);
    }

    /**
     * Builds one chart point per target date, in the given order. The key is the epoch
     * milliseconds of the day-end value from LocalDateTimeUtil, converted in the JVM default time
     * zone by Timestamp.valueOf. When countOrSum is true the point takes column 0 of the first
     * row; otherwise it takes column 1, with null turned into "0". When the DAO returns no rows
     * the value is the Integer 0 rather than a string. For example, three target dates always give
     * three points, even if two of them have no data.
     */
    protected List<PairValueDTO> getPairValueDTOS(Boolean countOrSum, List<Long> siteIds, List<LocalDate> targetDates, DeviceType deviceType) {
        List<PairValueDTO> values = new ArrayList<>();
        for (LocalDate targetDate : targetDates) {
            LocalDateTime availableAt = targetDate.atStartOfDay();
            LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfDay(availableAt);
            List<Object[]> result = orderStatisticDao.getDailyOrderSummaryChart(siteIds, deviceType, availableAt, availableUntil);
            String timestamp = String.valueOf(Timestamp.valueOf(availableUntil).getTime());
            if (CollectionUtils.isNotEmpty(result)) {
                if (countOrSum) {
                    values.add(new PairValueDTO(timestamp, String.valueOf(result.get(0)[0])));
                } else {
                    String value = result.get(0)[1] == null ? "0" : String.valueOf(result.get(0)[1]);
                    values.add(new PairValueDTO(timestamp, value));
                }
            } else {
                values.add(new PairValueDTO(timestamp, Integer.valueOf(0)));
            }
        }
        return values;
    }

    @Override
    public BigDecimal getOrderTotal(List<Long> siteIds, DeviceType deviceType, LocalDateTime targetDate) {
        return orderStatisticDao.getOrderTotal(siteIds, deviceType, targetDate);
    }

    @Override
    public List<PopularItemDTO> getPopularOrderItems(List<Long> siteIds, LocalDateTime availableAt, LocalDateTime availableUntil, Integer maxRecords) {
        return orderStatisticDao.getPopularOrderItems(siteIds, availableAt, availableUntil, maxRecords);
    }

    private void removeAllAssociatedStatistics(OrderSummaryLock lock) {
        // PROPAGATION_REQUIRED on the same transaction manager means that, when called from
        // performGathering, this joins the surrounding transaction instead of starting an
        // independent one.
        TransactionStatus status = TransactionUtils.createTransaction("createOrderSummaryLock", TransactionDefinition.PROPAGATION_REQUIRED, transactionManager);
        try {
            for (OrderStatisticProvider provider : orderStatisticProviders) {
                try {
                    // A removal failure is logged and skipped so the other providers and the lock
                    // are still removed.
                    provider.remove(lock);
                } catch (Exception e) {
                    log.warn(e.getMessage());
                }
            }
            orderStatisticDao.removeOrderSummaryLock(lock);
            // The last argument is false on this success path and true in the catch below, reached
            // when deleting the lock fails.
            TransactionUtils.finalizeTransaction(status, transactionManager, false);
        } catch (Exception e) {
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
            log.warn(e.getMessage());
        }
    }

    private void sortProviders() {
        if (!sorted) { // Sorted only once.
            // Sorts ascending by getPriority, so priorities 20, 5, 10 become 5, 10, 20. The
            // injected list itself is modified.
            Collections.sort(orderStatisticProviders, (o1, o2) -> new Integer(o1.getPriority()).compareTo(o2.getPriority()));
            sorted = true;
        }
    }

    /**
     *
     * Returns null if other transaction is already gathering order summary.
     */
    private OrderSummaryLock createOrderSummaryLock() {
        // A separate transaction, finished before gathering starts, because the scheduled caller
        // has none of its own.
        TransactionStatus status = TransactionUtils.createTransaction("createOrderSummaryLock", TransactionDefinition.PROPAGATION_REQUIRED, transactionManager);
        try {
            OrderSummaryLock lock = orderStatisticDao.createOrderSummaryLock();
            TransactionUtils.finalizeTransaction(status, transactionManager, false);
            return lock;
        } catch (Exception e) {//AlreadyExist.
            log.debug("Already performed gathering order summary in that time");
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
        }
        return null;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
    }

}
