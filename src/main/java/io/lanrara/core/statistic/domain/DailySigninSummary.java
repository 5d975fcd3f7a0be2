/*
 * Describes a per-day sign-in count record, split by device type, that is also historical,
 * periodic, site-scoped and bounded by an availability window. The static getAvailableDates turns
 * an OrderSummaryLock's year, month, day and hour into a whole-day window. The default
 * setPeriodicValues copies those four parts from the lock and then stores that window, so one call
 * fills both the periodic and availability fields.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.Periodic;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.common.util.type.DeviceType;

import java.time.LocalDateTime;

public interface DailySigninSummary extends Historical, Periodic, SiteAware, SiteMarker, AvailableDatetime {
	DeviceType getDeviceType();
	
	void setDeviceType(final DeviceType deviceType);
	
	Integer getTotalCount();
	
	void setTotalCount(final Integer totalCount);

	/**
	 * Builds the start time from the lock's four periodic parts through Integer.valueOf, with
	 * minute 0; a value out of range for a date or hour makes LocalDateTime.of throw.
	 */
	static SimplePeriodDTO getAvailableDates(final OrderSummaryLock lock) {
		LocalDateTime availableAt = LocalDateTime.of(Integer.valueOf(lock.getPeriodicYear())
			, Integer.valueOf(lock.getPeriodicMonth()), Integer.valueOf(lock.getPeriodicDay()), Integer.valueOf(lock.getPeriodicHour()), 0);
		// Hour 0 selects the previous day: a lock for day 10 at hour 0 gives a window starting at
		// day 9, 00:00, while any other hour, such as 13 on day 10, is cut back to day 10, 00:00.
		if(availableAt.getHour() == 0) {
			availableAt = availableAt.minusDays(1);
		}else {
			availableAt = availableAt.withHour(0);
		}
		
		// The window closes at the end of the same day that availableAt starts, as computed by
		// LocalDateTimeUtil.getEndOfDay.
		final LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfDay(availableAt);
		
		return new SimplePeriodDTO(availableAt, availableUntil);
	}
	
	/**
	 * Unlike OrderStatistic, which takes the window straight from the lock, this recomputes it
	 * through getAvailableDates after copying the periodic parts unchanged.
	 */
	default void setPeriodicValues(final OrderSummaryLock lock) {
		this.setPeriodicYear(lock.getPeriodicYear());
		this.setPeriodicMonth(lock.getPeriodicMonth());
		this.setPeriodicDay(lock.getPeriodicDay());
		this.setPeriodicHour(lock.getPeriodicHour());
		final SimplePeriodDTO period = getAvailableDates(lock);
		this.setAvailableAt(period.getAvailableAt());
		this.setAvailableUntil(period.getAvailableUntil());
	}
}
