/*
 * Back-fills hourly order summaries once the application has started. It reads the first order
 * time from OrderStatisticDao and walks hour by hour up to the current hour. For every hour the
 * DAO reports as not gathered, it calls OrderStatisticService.performGathering with the front
 * sites and a new OrderSummaryLock describing that hour.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.statistic.dao.OrderStatisticDao;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.domain.OrderSummaryLockImpl;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;

/**
 * Fills in missing hourly order statistics when the application starts.
 */
@Service("rcmOrderStatisticCorrectionService")
public class OrderStatisticCorrectionServiceImpl implements OrderStatisticCorrectionService, ApplicationListener<ApplicationStartedEvent> {

    @Resource(name = "rcmOrderStatisticDao")
    protected OrderStatisticDao orderStatisticDao;

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Resource(name = "rcmOrderStatisticService")
    protected OrderStatisticService orderStatisticService;

    @Override
    public void onApplicationEvent(ApplicationStartedEvent applicationStartedEvent) {
        // Runs with onlyFirstTime set, so a start does work only when the earliest checked hour is
        // still ungathered.
        correct(true);
    }

    private void correct(boolean onlyFirstTime) {
        // TODO: need lock checking for concurrency.
        LocalDateTime orderStartDate = orderStatisticDao.getOrderStartDate();
        if (orderStartDate != null) {
            /* walk hour by hour from the first order date up to now to fill missing(N/A) data */
            LocalDateTime dateTime = orderStartDate.withMinute(0).withSecond(0).withNano(0);
            // Both ends are cut to the top of the hour. For example, a first order at 10:37 and a
            // current time of 13:05 give 10:00 and 13:00, a gap of 3, and the loop checks 11:00,
            // 12:00 and 13:00; a gap of 0 or less does nothing.
            LocalDateTime now = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
            long gapOfHours = ChronoUnit.HOURS.between(dateTime, now);

            // Read once and reused for every hour gathered.
            List<Site> frontSites = siteService.getFrontSiteOnly();
            int i = 0;
            while (gapOfHours > 0) {
                dateTime = dateTime.plusHours(1);

                OrderSummaryLock tempLock = createTempOrderSummaryLock(dateTime);
                boolean gathered = orderStatisticDao.isGatheredOrderSummary(tempLock);
                // With onlyFirstTime, an already gathered first hour ends the walk at once, and no
                // later hour is checked. Gathered hours found further on are only skipped, and the
                // walk continues.
                if (onlyFirstTime && i == 0 && gathered) {
                    break;
                }

                /* perform gathering */
                if (!gathered) {
                    // A failure in one hour is printed, and the walk moves on to later hours.
                    try {
                        orderStatisticService.performGathering(frontSites, tempLock); // this must be public.
                    } catch (Exception e) {
                        ExceptionUtil.printStackTrace(e);
                    }
                }

                i++;
                gapOfHours--;
            }
        }
    }

    /**
     * Builds a new lock that serves as the lookup key and gathering target for one hour. Its
     * fields are unpadded strings, so hour 9 is "9" and month 3 is "3".
     */
    private OrderSummaryLock createTempOrderSummaryLock(LocalDateTime dateTime) {
        OrderSummaryLock tempLock = new OrderSummaryLockImpl();
        String periodicYear = String.valueOf(dateTime.getYear());
        String periodicMonth = String.valueOf(dateTime.getMonthValue());
        String periodicDay = String.valueOf(dateTime.getDayOfMonth());
        String periodicHour = String.valueOf(dateTime.getHour());

        tempLock.setPeriodicYear(periodicYear);
        tempLock.setPeriodicMonth(periodicMonth);
        tempLock.setPeriodicDay(periodicDay);
        tempLock.setPeriodicHour(periodicHour);
        return tempLock;
    }
}
