/*
 * Declares a periodic, site-scoped record of fulfilled items, holding a quantity and an item
 * total.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.Periodic;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SiteMarker;

import java.math.BigDecimal;

public interface FulfilledItemSummary extends Historical, Periodic, SiteAware, SiteMarker, AvailableDatetime {
	Integer getQuantity();
	
	void setQuantity(final Integer quantity);
	
	BigDecimal getItemTotal();
	
	void setItemTotal(final BigDecimal itemTotal);
	
	/**
	 * No default body is given here, unlike DailySigninSummary and OrderStatistic, so each
	 * implementation must fill the periodic and availability fields from the lock itself.
	 */
	void setPeriodicValues(final OrderSummaryLock lock);
}
