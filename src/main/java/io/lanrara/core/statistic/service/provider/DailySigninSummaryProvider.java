/*
 * Builds per-device daily sign-in summaries for one site and one locked period, deletes them by
 * period, and stays out of the view path. gather reads the period bounds from the lock, then for
 * every DeviceType constant counts sign-ins, loads or creates the matching DailySigninSummary,
 * stamps it with the lock's periodic values and the count, and saves it. Unlike the order
 * providers, it updates an existing row instead of always inserting a new one.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.dao.CustomerStatisticDao;
import io.lanrara.core.statistic.domain.DailySigninSummary;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.site.domain.Site;
import org.springframework.stereotype.Component;

@Component
public class DailySigninSummaryProvider extends AbstractOrderStatisticProvider {

    @Resource(name = "rcmCustomerStatisticDao")
    protected CustomerStatisticDao customerStatisticDao;

    @Override
    public int getPriority() {
        return 1000;
    }

    @Override
    public void gather(Site site, OrderSummaryLock lock) {
        SimplePeriodDTO period = DailySigninSummary.getAvailableDates(lock);

        LocalDateTime availableAt = period.getAvailableAt();
        LocalDateTime availableUntil = period.getAvailableUntil();
        List<Long> siteIds = CollectionUtil.list(site.getId());
        List<DeviceType> deviceTypes = EnumTypeUtil.getTypes(DeviceType.class);
        for (DeviceType deviceType : deviceTypes) {
            Integer count = customerStatisticDao.getSignedInCountByDate(siteIds, deviceType, availableAt, availableUntil);

            // Reuse the row for this site, device and period when one exists; only a newly created
            // row needs its device type set, because the lookup was already made by device type.
            DailySigninSummary summary = customerStatisticDao.findDailySigninSummary(site, deviceType, availableAt, availableUntil);
            if (summary == null) {
                summary = customerStatisticDao.create(site);
                summary.setPeriodicValues(lock);
                summary.setDeviceType(deviceType);
            } else {
                summary.setPeriodicValues(lock);
            }
            summary.setTotalCount(count);

            // Save errors are not caught here, so a failure ends the loop and the remaining device
            // types are skipped.
            customerStatisticDao.saveDailySigninSummary(summary);

        }
    }

    @Override
    public void remove(OrderSummaryLock lock) {
        // The delete filters only on the lock's year, month, day and hour, so it removes rows for
        // every site and device type in that slot.
        String query = "delete from " + DailySigninSummary.class.getName() + " dss " +
                "where dss.periodicYear = :PERIODIC_YEAR  " +
                "and dss.periodicMonth = :PERIODIC_MONTH  " +
                "and dss.periodicDay = :PERIODIC_DAY  " +
                "and dss.periodicHour = :PERIODIC_HOUR ";
        orderStatisticDao.executeStatisticQuery(new StatisticQueryContext(query, lock));
    }

    @Override
    public boolean isValidViewProvider(StatisticRequestDTO request) {
        // Always false, so this provider is never chosen for a view and getStatisticView is not
        // reached through that check.
        return false;
    }

    @Override
    public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
        throw new RuntimeException("do not support StaticViewDTO. use FlotChartDTO instead");
    }
}
