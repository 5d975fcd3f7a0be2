/*
 * Describes a lock record keyed by an hourly period, held as year, month, day and hour strings,
 * plus the key of the node that created it, and turns that period into a time window.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.util.dto.SimplePeriodDTO;

import java.time.LocalDateTime;

public interface OrderSummaryLock extends AuditCreated {

    String getNodeKey();

    void setNodeKey(String nodeKey);

    String getPeriodicYear();

    void setPeriodicYear(String periodicYear);

    String getPeriodicMonth();

    void setPeriodicMonth(String periodicMonth);

    String getPeriodicDay();

    void setPeriodicDay(String periodicDay);

    String getPeriodicHour();

    void setPeriodicHour(String periodicHour);


    /**
     * The window covers the whole hour before the stored one, so hour "00" gives the previous
     * day's 23:00 through 23:59:59.999999999. Parts that cannot be parsed, or are out of range,
     * throw.
     */
    default SimplePeriodDTO getAvailableDates() {
        LocalDateTime availableAt = LocalDateTime.of(Integer.valueOf(getPeriodicYear()),
                Integer.valueOf(getPeriodicMonth()),
                Integer.valueOf(getPeriodicDay()),
                Integer.valueOf(getPeriodicHour()),
                0
        ).minusHours(1L);
        LocalDateTime availableUntil = availableAt.withMinute(59).withSecond(59).withNano(999999999);

        return new SimplePeriodDTO(availableAt, availableUntil);
    }

    OrderSummaryLock clone();
}
