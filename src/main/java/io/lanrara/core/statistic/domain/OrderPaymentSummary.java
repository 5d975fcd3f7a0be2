/*
 * Declares a periodic, site-scoped record of order payments for one payment type, holding a total
 * amount and a count.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.Periodic;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SiteMarker;

import java.math.BigDecimal;

public interface OrderPaymentSummary extends Historical, Periodic, SiteAware, SiteMarker, AvailableDatetime {
	String getPaymentType();

	void setPaymentType(final String paymentType);
	
	BigDecimal getTotalAmount();

	void setTotalAmount(final BigDecimal totalAmount);
	
	Integer getTotalCount();

	void setTotalCount(final Integer totalCount);
	
	/**
	 * Left abstract with no default, so implementations must copy the lock's periodic parts and
	 * availability window themselves.
	 */
	void setPeriodicValues(final OrderSummaryLock lock);
}
