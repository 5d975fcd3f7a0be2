/*
 * Accumulates expected credit for one customer, grouped by credit type, along with a running
 * total. An instance built from an ErrorDTO instead has no customer id, only the error.
 */
package io.lanrara.core.credit.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.money.Money;

@Setter
@Getter
public class ExpectedCreditDTO implements ResponseHolder {

	protected Long customerId;

	protected Map<String, CreditAmountDTO> amounts = new HashMap<>();

	protected Money totalExpectedAmount = new Money();

	protected ErrorDTO error;

	public ExpectedCreditDTO(ErrorDTO error) {
		this.error = error;
	}

	public ExpectedCreditDTO(Long customerId) {
		this.customerId = customerId;
	}

	/**
	 * The credit type string is the map key. The first amount passed for a type is stored as
	 * given; each later amount of that type is added through the stored entry's addAmount, whose
	 * return value is ignored. The total grows by every amount passed in: adding 10 and then 5 of
	 * the same type leaves one entry and a total 15 higher.
	 */
	public ExpectedCreditDTO addAmount(CreditAmountDTO amount) {
		String type = amount.getCreditType().getType();
		if (amounts.containsKey(type)) {
			CreditAmountDTO value = amounts.get(type);
			value.addAmount(amount.getAmount());
			amounts.put(type, value);
		} else {
			amounts.put(amount.getCreditType().getType(), amount);
		}
		totalExpectedAmount = totalExpectedAmount.add(amount.getAmount());
		return this;
	}

	@Override
	public String toString() {
		return StringUtil.toJson(this);
	}
}
