/*
 * Holds the persisted columns behind OrderStatistic's counters and totals as a JPA mapped
 * superclass, so each entity that extends it gets these ten columns in its own table. Accessors
 * read and write the fields directly, with no checks or defaults. The periodic, site and
 * availability accessors that the extended interfaces require are not implemented here, so
 * concrete subclasses must supply them.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class OrderStatisticImpl implements OrderStatistic {
	/**
	 * Count columns are Integer wrappers with no initializer, so they hold null, not 0, until set;
	 * code that adds them up must handle null.
	 */
	@Column(name="CHECKOUT_COUNT")
	@Description(name="결제 수")
	protected Integer checkoutCount;
	
	/**
	 * Amount columns use precision 19 and scale 5, which allows up to 14 digits before the decimal
	 * point and 5 after, so 12345.5 is held as 12345.50000.
	 */
	@Column(name="CHECKOUT_TOTAL", precision=19, scale=5)
	@Description(name="결제액 합계")
	protected BigDecimal checkoutTotal;
	
	@Column(name="CANCELLED_COUNT")
	@Description(name="취소 수")
	protected Integer cancelledCount;
	
	@Column(name="CANCELLED_TOTAL", precision=19, scale=5)
	@Description(name="취소 금액 합계")
	protected BigDecimal cancelledTotal;
	
	/**
	 * Return requests and completed returns are kept apart: this pair counts requests, while
	 * RETURNED_COUNT and RETURNED_TOTAL below count finished returns.
	 */
	@Column(name="RETURN_REQ_COUNT")
	@Description(name="반품 요청 수")
	protected Integer returnRequestCount;
	
	@Column(name="RETURN_REQ_TOTAL", precision=19, scale=5)
	@Description(name="반품 요청 금액 합계")
	protected BigDecimal returnRequestTotal;
	
	@Column(name="RETURNED_COUNT")
	@Description(name="반품 완료 수")
	protected Integer returnedCount;
	
	@Column(name="RETURNED_TOTAL", precision=19, scale=5)
	@Description(name="반품 완료 금액 합계")
	protected BigDecimal returnedTotal;
	
	/**
	 * Exchanges are tracked only at the request stage; there is no column for completed exchanges.
	 */
	@Column(name="EXCHANGE_REQ_COUNT")
	@Description(name="교환 요청 수")
	protected Integer exchangeRequestCount;
	
	@Column(name="EXCHANGE_REQ_TOTAL", precision=19, scale=5)
	@Description(name="교환 요청 금액 합계")
	protected BigDecimal exchangeRequestTotal;
	
	/**
	 * Each getter returns the field as stored, so a value that was never set comes back as null.
	 */
	@Override
	public Integer getCheckoutCount() {
		return checkoutCount;
	}
	
	@Override
	public BigDecimal getCheckoutTotal() {
		return checkoutTotal;
	}
	
	@Override
	public Integer getCancelledCount() {
		return cancelledCount;
	}
	
	@Override
	public BigDecimal getCancelledTotal() {
		return cancelledTotal;
	}
	
	@Override
	public Integer getReturnRequestCount() {
		return returnRequestCount;
	}
	
	@Override
	public BigDecimal getReturnRequestTotal() {
		return returnRequestTotal;
	}
	
	@Override
	public Integer getReturnedCount() {
		return returnedCount;
	}
	
	@Override
	public BigDecimal getReturnedTotal() {
		return returnedTotal;
	}
	
	@Override
	public Integer getExchangeRequestCount() {
		return exchangeRequestCount;
	}
	
	@Override
	public BigDecimal getExchangeRequestTotal() {
		return exchangeRequestTotal;
	}
	
	/**
	 * Each setter assigns the argument without validation, so null and negative values are stored
	 * as given.
	 */
	@Override
	public void setCheckoutCount(final Integer checkoutCount) {
		this.checkoutCount = checkoutCount;
	}
	
	@Override
	public void setCheckoutTotal(final BigDecimal checkoutTotal) {
		this.checkoutTotal = checkoutTotal;
	}
	
	@Override
	public void setCancelledCount(final Integer cancelledCount) {
		this.cancelledCount = cancelledCount;
	}
	
	@Override
	public void setCancelledTotal(final BigDecimal cancelledTotal) {
		this.cancelledTotal = cancelledTotal;
	}
	
	@Override
	public void setReturnRequestCount(final Integer returnRequestCount) {
		this.returnRequestCount = returnRequestCount;
	}
	
	@Override
	public void setReturnRequestTotal(final BigDecimal returnRequestTotal) {
		this.returnRequestTotal = returnRequestTotal;
	}
	
	@Override
	public void setReturnedCount(final Integer returnedCount) {
		this.returnedCount = returnedCount;
	}
	
	@Override
	public void setReturnedTotal(final BigDecimal returnedTotal) {
		this.returnedTotal = returnedTotal;
	}
	
	@Override
	public void setExchangeRequestCount(final Integer exchangeRequestCount) {
		this.exchangeRequestCount = exchangeRequestCount;
	}
	
	@Override
	public void setExchangeRequestTotal(final BigDecimal exchangeRequestTotal) {
		this.exchangeRequestTotal = exchangeRequestTotal;
	}
}
