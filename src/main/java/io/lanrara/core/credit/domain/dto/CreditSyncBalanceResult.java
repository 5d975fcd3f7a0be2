/*
 * Wraps a balance sync outcome, with a continue flag set at construction and an internal-sync flag
 * that stays false unless set through the chained with method.
 */
package io.lanrara.core.credit.domain.dto;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class CreditSyncBalanceResult implements Serializable {

	private boolean shouldSyncInternalCredit;
	private CreditDTO result;
	private boolean continueOnHandled;

	public CreditSyncBalanceResult(CreditDTO result, boolean continueOnHandled) {
		this.result = result;
		this.continueOnHandled = continueOnHandled;
	}

	public CreditSyncBalanceResult withShouldSyncInternalCredit(boolean shouldSyncInternalCredit) {
		this.shouldSyncInternalCredit = shouldSyncInternalCredit;
		return this;
	}

	/**
	 * A missing result counts as an error; otherwise the result's own isError decides.
	 */
	public boolean isError() {
		return result != null ? result.isError() : true;
	}
}
