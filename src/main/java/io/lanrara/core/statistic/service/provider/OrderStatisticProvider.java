/*
 * Contract for a statistic provider. It exposes a priority, gather to write summary rows for a
 * site and locked period, remove to delete a period's rows, and a view check paired with the view
 * builder.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;

import org.dalnovan.common.site.domain.Site;

public interface OrderStatisticProvider {

    public int getPriority();

    public void gather(Site site, OrderSummaryLock lock);

    public void remove(OrderSummaryLock lock);

    public boolean isValidViewProvider(StatisticRequestDTO request);

    public StatisticViewDTO getStatisticView(StatisticRequestDTO request);

}
