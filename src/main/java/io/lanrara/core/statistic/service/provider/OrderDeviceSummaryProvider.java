/*
 * Records order checkout, cancel and return figures split by device type for one site and locked
 * period, deletes them by period, and serves them to the ORDER_DEVICE view. gather makes one new
 * OrderDeviceSummary for each DeviceType constant. It fills the summary from three DAO calls that
 * each receive the device type string and a null payment type, then stamps the lock's periodic
 * values and the site before saving. It never looks up existing rows, so rows from an earlier run
 * for the same slot stay until remove deletes them.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.statistic.domain.OrderDeviceSummary;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.OrderDeviceSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryAmountDTO;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.type.SummaryViewType;

import java.util.List;

import org.dalnovan.common.site.domain.Site;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class OrderDeviceSummaryProvider extends AbstractOrderStatisticProvider {

    @Override
    public int getPriority() {
        return SummaryViewType.ORDER_DEVICE.getOrder();
    }

    @Override
    public void gather(Site site, OrderSummaryLock lock) {

        SimplePeriodDTO period = lock.getAvailableDates();

        List<EnumType> deviceTypes = DeviceType.getTypes(DeviceType.class);

        for (EnumType type : deviceTypes) {
            String deviceType = type.getType();

            OrderDeviceSummary summary = orderStatisticDao.create(OrderDeviceSummary.class);

            // The checkout and claim results are read without a null check, so the DAO must return
            // an object even when no order matches.
            OrderSummaryAmountDTO dto = orderStatisticDao.getCheckoutStatistic(site, lock, period, null, deviceType);

            summary.setCheckoutCount(dto.getCount());
            summary.setCheckoutTotal(dto.getCheckoutTotal());

            // Cancel and return figures come from the same claim query and are told apart only by
            // the ClaimType argument.
            SimpleStatisticResultDTO cancelDTO = orderStatisticDao.getClaimStatistic(ClaimType.CANCEL, site, lock, period, null, deviceType);
            summary.setCancelledCount(cancelDTO.getCount());
            summary.setCancelledTotal(cancelDTO.getAmount());

            SimpleStatisticResultDTO returnDTO = orderStatisticDao.getClaimStatistic(ClaimType.RETURN, site, lock, period, null, deviceType);
            summary.setReturnedCount(returnDTO.getCount());
            summary.setReturnedTotal(returnDTO.getAmount());
            summary.setDeviceType(deviceType);

            summary.setPeriodicValues(lock);

            summary.setSite(site);
            summary.setSiteMarker(site.getSiteMarker());

            // A failed save is printed and ignored, so a failure for one device type does not stop
            // the others.
            try {
                orderStatisticDao.save(summary);
            } catch (Exception e) {
                ExceptionUtil.printStackTrace(e);
            }
        }
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void remove(OrderSummaryLock lock) {
        // There is no site filter, so the delete clears the lock's hour slot for all sites and
        // device types.
        String query = "delete from " + OrderDeviceSummary.class.getName() + " os " +
                "where os.periodicYear = :PERIODIC_YEAR  " +
                "and os.periodicMonth = :PERIODIC_MONTH  " +
                "and os.periodicDay = :PERIODIC_DAY  " +
                "and os.periodicHour = :PERIODIC_HOUR ";
        orderStatisticDao.executeStatisticQuery(new StatisticQueryContext(query, lock));
    }

    @Override
    public boolean isValidViewProvider(StatisticRequestDTO request) {
        // Chosen only for ORDER_DEVICE requests; the view type must be non-null or this call
        // throws.
        return request.getViewType().equals(SummaryViewType.ORDER_DEVICE);
    }

    @Override
    public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
        List<OrderDeviceSummaryResultDTO> result = orderStatisticDao.getOrderDeviceSummaries(request);
        StatisticViewDTO<OrderDeviceSummaryResultDTO> dto = new StatisticViewDTO<>(request, null, result);
        return dto;
    }
}
