/*
 * Stores one FulfilledItemSummary row for each fulfilled-item record the DAO returns for a site
 * and locked period, deletes those rows by period, and serves them back for the FULFILLED_ITEM
 * view. gather pulls the records, and saveFulfilledItems copies the quantity and item total, the
 * lock's periodic values and the site onto a fresh entity before saving it.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.core.statistic.domain.FulfilledItemSummary;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.FulfilledItemDTO;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.type.SummaryViewType;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.site.domain.Site;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class FulfilledItemSummaryProvider extends AbstractOrderStatisticProvider {

    @Override
    public int getPriority() {
        return SummaryViewType.FULFILLED_ITEM.getOrder();
    }

    @Override
    public void gather(Site site, OrderSummaryLock lock) {
        SimplePeriodDTO period = lock.getAvailableDates();

        List<FulfilledItemDTO> dtos = orderStatisticDao.getFulfilledItems(site, period);
        // A null or empty result writes nothing, leaving the period with no rows for this site.
        if (CollectionUtils.isNotEmpty(dtos)) {
            for (FulfilledItemDTO dto : dtos) {
                saveFulfilledItems(dto, site, lock);
            }
        }
    }

    private void saveFulfilledItems(FulfilledItemDTO dto, Site site, OrderSummaryLock lock) {
        FulfilledItemSummary summary = orderStatisticDao.create(FulfilledItemSummary.class);

        summary.setQuantity(dto.getQuantity());
        summary.setItemTotal(dto.getItemTotal());

        summary.setPeriodicValues(lock);

        summary.setSite(site);
        summary.setSiteMarker(site.getSiteMarker());

        // A failed save is printed and swallowed, so the remaining records in gather's loop are
        // still stored.
        try {
            orderStatisticDao.save(summary);
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void remove(OrderSummaryLock lock) {
        // Matches the lock's year, month, day and hour with no site condition, so one call clears
        // the slot for all sites.
        String query = "delete from " + FulfilledItemSummary.class.getName() + " os " +
                "where os.periodicYear = :PERIODIC_YEAR  " +
                "and os.periodicMonth = :PERIODIC_MONTH  " +
                "and os.periodicDay = :PERIODIC_DAY  " +
                "and os.periodicHour = :PERIODIC_HOUR ";
        orderStatisticDao.executeStatisticQuery(new StatisticQueryContext(query, lock));
    }

    @Override
    public boolean isValidViewProvider(StatisticRequestDTO request) {
        // Selects this provider only for the FULFILLED_ITEM view type; a request with a null view
        // type would throw here.
        return request.getViewType().equals(SummaryViewType.FULFILLED_ITEM);
    }

    @Override
    public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
        List<FulfilledItemDTO> result = orderStatisticDao.getFulfilledItemSummaries(request);
        // Wraps the DAO rows unchanged together with the request; the second constructor argument
        // is left null.
        StatisticViewDTO<FulfilledItemDTO> dto = new StatisticViewDTO<>(request, null, result);
        return dto;
    }
}
