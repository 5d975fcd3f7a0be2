/*
 * Read-only request to sync a credit's balance over an availableAt to availableUntil window,
 * optionally including its transactions and paged by the given Paging.
 */
package io.lanrara.core.credit.domain.dto;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;

@Getter
public class CreditSyncBalanceRequest implements Serializable {
	private Credit credit;
	private LocalDateTime availableAt;
	private LocalDateTime availableUntil;
	private boolean includeTransactions;
	private Paging paging;

	/**
	 * All five values are fixed here; there are getters only, so the request cannot change after
	 * it is created.
	 */
	public CreditSyncBalanceRequest(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil,
			boolean includeTransactions, Paging paging) {
		this.credit = credit;
		this.availableAt = availableAt;
		this.availableUntil = availableUntil;
		this.includeTransactions = includeTransactions;
		this.paging = paging;
	}
}
