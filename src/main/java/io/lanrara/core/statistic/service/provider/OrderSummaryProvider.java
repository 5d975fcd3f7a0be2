/*
 * Builds the site-wide order summary for one site and locked period, deletes summaries by period,
 * and serves them to the ORDER view. gather creates a single OrderSummary and fills it from one
 * checkout query and two claim queries. All three calls pass null for both the payment and device
 * arguments, which the payment and device providers set. gather then stamps the lock's periodic
 * values and the site before saving.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.statistic.domain.OrderSummary;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.OrderSummaryAmountDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryResultDTO;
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
public class OrderSummaryProvider extends AbstractOrderStatisticProvider {

    @Override
    public int getPriority() {
        return SummaryViewType.ORDER.getOrder();
    }

    @Override
    public void gather(Site site, OrderSummaryLock lock) {

        // A new entity is created on every call; no existing row for the slot is looked up or
        // updated.
        OrderSummary summary = orderStatisticDao.create(OrderSummary.class);

        SimplePeriodDTO period = lock.getAvailableDates();

        // This one checkout query supplies the count, the checkout total and every price,
        // adjustment, fulfillment and tax total copied below, and its result must be non-null.
        OrderSummaryAmountDTO dto = orderStatisticDao.getCheckoutStatistic(site, lock, period, null, null);

        summary.setCheckoutCount(dto.getCount());
        summary.setCheckoutTotal(dto.getCheckoutTotal());
        summary.setSubTotal(dto.getSubTotal());
        summary.setRetailPriceTotal(dto.getRetailPrice());
        summary.setSalePriceTotal(dto.getSalePrice());
        // The DTO's offer amount is stored as the adjustment total.
        summary.setAdjustmentTotal(dto.getOfferAmount());
        summary.setFulfillmentPriceTotal(dto.getTotalFulfillmentCharges());
        summary.setRetailFulfillmentPriceTotal(dto.getRetailFulfillmentPrice());
        summary.setSaleFulfillmentPriceTotal(dto.getSaleFulfillmentPrice());
        summary.setTaxTotal(dto.getTotalTax());

        // Cancel and return figures share one claim query and are distinguished only by ClaimType.
        SimpleStatisticResultDTO cancelDTO = orderStatisticDao.getClaimStatistic(ClaimType.CANCEL, site, lock, period, null, null);
        summary.setCancelledCount(cancelDTO.getCount());
        summary.setCancelledTotal(cancelDTO.getAmount());

        SimpleStatisticResultDTO returnDTO = orderStatisticDao.getClaimStatistic(ClaimType.RETURN, site, lock, period, null, null);
        summary.setReturnedCount(returnDTO.getCount());
        summary.setReturnedTotal(returnDTO.getAmount());

        summary.setPeriodicValues(lock);

        summary.setSite(site);
        summary.setSiteMarker(site.getSiteMarker());

        // A save failure is only printed, so gather returns normally and the slot has no order
        // summary for this site.
        try {
            orderStatisticDao.save(summary);
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void remove(OrderSummaryLock lock) {
        // No site condition is present, so this removes the lock's hour slot for every site.
        String query = "delete from " + OrderSummary.class.getName() + " os " +
                "where os.periodicYear = :PERIODIC_YEAR  " +
                "and os.periodicMonth = :PERIODIC_MONTH  " +
                "and os.periodicDay = :PERIODIC_DAY  " +
                "and os.periodicHour = :PERIODIC_HOUR ";
        orderStatisticDao.executeStatisticQuery(new StatisticQueryContext(query, lock));
    }

    @Override
    public boolean isValidViewProvider(StatisticRequestDTO request) {
        // Selected only for ORDER requests; a null view type would throw.
        return request.getViewType().equals(SummaryViewType.ORDER);
    }

    @Override
    public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
        List<OrderSummaryResultDTO> result = orderStatisticDao.getOrderSummaries(request);
        StatisticViewDTO<OrderSummaryResultDTO> dto = new StatisticViewDTO<>(request, null, result);
        return dto;
    }
}
