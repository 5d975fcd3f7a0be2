/*
 * Collects the outcome of one credit operation: the request it answers, the credit it touched, an
 * optional transaction id, and an error holder. It also holds two maps that are created on the
 * first add call: amounts per affected transaction id, and free-form attributes.
 */
package io.lanrara.core.credit.domain.dto;

import io.lanrara.core.credit.domain.Credit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CreditOperationResult implements Serializable {
	private CreditOperationRequest request;
	private Credit credit;
	private Map<Long, BigDecimal> affectTransactions;
	private Map<String, Object> attributes;
	private Long creditTransactionId;
	private CreditOperationError error;

	public CreditOperationResult(CreditOperationRequest request, @Nullable Credit credit) {
		this.request = request;
		this.credit = credit;
	}

	/**
	 * Reports no error when no error object is set; otherwise it delegates to the error's own
	 * isError.
	 */
	public boolean isError() {
		return error == null ? false : error.isError();
	}

	/**
	 * Creates the map on first use. A repeated id replaces the earlier amount instead of summing
	 * it, e.g. adding id 7 with 10 and then with 4 leaves 4.
	 */
	public CreditOperationResult addAffectTransaction(Long id, BigDecimal amount) {
		if (affectTransactions == null) {
			affectTransactions = new HashMap<>();
		}
		affectTransactions.put(id, amount);

		return this;
	}

	public CreditOperationResult addAttribute(String key, Object value) {
		if (attributes == null) {
			attributes = new HashMap<>();
		}
		attributes.put(key, value);
		return this;
	}

	public CreditOperationResult withRequest(CreditOperationRequest request) {
		this.request = request;
		return this;
	}

	public CreditOperationResult withCredit(Credit credit) {
		this.credit = credit;
		return this;
	}

	public CreditOperationResult withAffectTransactions(Map<Long, BigDecimal> affectTransactions) {
		this.affectTransactions = affectTransactions;
		return this;
	}

	public CreditOperationResult withAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
		return this;
	}

	public CreditOperationResult withCreditTransactionId(Long creditTransactionId) {
		this.creditTransactionId = creditTransactionId;
		return this;
	}

	public CreditOperationResult withError(CreditOperationError error) {
		this.error = error;
		return this;
	}

}
