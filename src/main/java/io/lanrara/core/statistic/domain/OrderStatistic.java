/*
 * Declares the shared order counters and amount totals for checkouts, cancellations, return
 * requests, completed returns and exchange requests. OrderSummary and OrderDeviceSummary extend
 * it, and OrderStatisticImpl stores its values. The default setPeriodicValues fills the periodic
 * parts and the availability window from an OrderSummaryLock in one step.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.Periodic;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.util.dto.SimplePeriodDTO;

import java.math.BigDecimal;

public interface OrderStatistic extends Historical, Periodic, SiteAware, SiteMarker, AvailableDatetime {
	/**
	 * Cache region names for statistic entities and their queries; as interface constants they are
	 * implicitly public, static and final.
	 */
	String CACHE_REGION_NAME="rcmStatisticElements";
	String CACHE_QUERY_REGION_NAME="rcmStatisticQueryElements";
	
	Integer getCheckoutCount();

	void setCheckoutCount(final Integer checkoutCount);

	BigDecimal getCheckoutTotal();

	void setCheckoutTotal(final BigDecimal checkoutTotal);

	Integer getCancelledCount();

	void setCancelledCount(final Integer cancelledCount);

	BigDecimal getCancelledTotal();

	void setCancelledTotal(final BigDecimal cancelledTotal);

	Integer getReturnRequestCount();

	void setReturnRequestCount(final Integer returnRequestCount);

	BigDecimal getReturnRequestTotal();

	void setReturnRequestTotal(final BigDecimal returnRequestTotal);

	Integer getReturnedCount();

	void setReturnedCount(final Integer returnedCount);

	BigDecimal getReturnedTotal();

	void setReturnedTotal(final BigDecimal returnedTotal);

	Integer getExchangeRequestCount();

	void setExchangeRequestCount(final Integer exchangeRequestCount);

	BigDecimal getExchangeRequestTotal();

	void setExchangeRequestTotal(final BigDecimal exchangeRequestTotal);
	
	/**
	 * The window is taken as is from lock.getAvailableDates() instead of being recomputed as
	 * DailySigninSummary does, so it always matches what the lock reports.
	 */
	default void setPeriodicValues(final OrderSummaryLock lock) {
		final SimplePeriodDTO dto = lock.getAvailableDates();
		this.setPeriodicYear(lock.getPeriodicYear());
		this.setPeriodicMonth(lock.getPeriodicMonth());
		this.setPeriodicDay(lock.getPeriodicDay());
		this.setPeriodicHour(lock.getPeriodicHour());
		this.setAvailableAt(dto.getAvailableAt());
		this.setAvailableUntil(dto.getAvailableUntil());
	}
}
