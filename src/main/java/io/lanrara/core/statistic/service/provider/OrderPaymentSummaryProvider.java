/*
 * Records checkout totals split by payment type for one site and locked period, deletes them by
 * period, and serves them to the ORDER_PAYMENT view. gather creates a fresh OrderPaymentSummary
 * for each PaymentType constant. It fills the summary from a single checkout query that receives
 * the payment type string and a null device type, then stamps the lock's periodic values and the
 * site before saving. Existing rows are never reused, so rows from an earlier run stay until
 * remove deletes them.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.core.statistic.domain.OrderPaymentSummary;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.OrderPaymentSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryAmountDTO;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.type.SummaryViewType;

import java.util.List;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.site.domain.Site;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class OrderPaymentSummaryProvider extends AbstractOrderStatisticProvider {

    @Override
    public int getPriority() {
        return SummaryViewType.ORDER_PAYMENT.getOrder();
    }

    @Override
    public void gather(Site site, OrderSummaryLock lock) {

        SimplePeriodDTO period = lock.getAvailableDates();

        List<EnumType> paymentTypes = PaymentType.getTypes(PaymentType.class);

        for (EnumType type : paymentTypes) {
            String paymentType = type.getType();

            OrderPaymentSummary summary = orderStatisticDao.create(OrderPaymentSummary.class);

            // Unlike the order and device providers, this one gathers no cancel or return figures
            // per payment type; only the count and checkout total are kept.
            OrderSummaryAmountDTO dto = orderStatisticDao.getCheckoutStatistic(site, lock, period, paymentType, null);

            summary.setTotalAmount(dto.getCheckoutTotal());
            summary.setTotalCount(dto.getCount());
            summary.setPaymentType(paymentType);

            summary.setPeriodicValues(lock);

            summary.setSite(site);
            summary.setSiteMarker(site.getSiteMarker());

            // Save failures are printed and swallowed, so the loop moves on to the next payment
            // type.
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
        // Deletes by the lock's year, month, day and hour alone, covering every site.
        String query = "delete from " + OrderPaymentSummary.class.getName() + " os " +
                "where os.periodicYear = :PERIODIC_YEAR  " +
                "and os.periodicMonth = :PERIODIC_MONTH  " +
                "and os.periodicDay = :PERIODIC_DAY  " +
                "and os.periodicHour = :PERIODIC_HOUR ";
        orderStatisticDao.executeStatisticQuery(new StatisticQueryContext(query, lock));
    }

    @Override
    public boolean isValidViewProvider(StatisticRequestDTO request) {
        // Matches only ORDER_PAYMENT; a request with a null view type would throw.
        return request.getViewType().equals(SummaryViewType.ORDER_PAYMENT);
    }

    @Override
    public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
        List<OrderPaymentSummaryResultDTO> result = orderStatisticDao.getOrderPaymentSummaries(request);
        StatisticViewDTO<OrderPaymentSummaryResultDTO> dto = new StatisticViewDTO<>(request, null, result);
        return dto;
    }
}
