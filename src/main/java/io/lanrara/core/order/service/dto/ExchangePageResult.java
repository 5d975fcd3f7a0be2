/*
 * Carries the response for one page of the exchange flow: the submitted ExchangeForm, an error
 * holder, payment configurations, applied payments and customer credits. The next page is derived
 * from the form's current page and the error state, not read from a field. The error holder and
 * the two payment-and-credit maps start non-null, while the configuration maps start as null.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.payment.service.dto.PaymentConfigDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.checkout.service.dto.PaymentForm;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.order.service.type.ExchangePageType;

import java.util.HashMap;
import java.util.Map;

public class ExchangePageResult implements ResponseHolder {

	protected ErrorDTO error = new ErrorDTO();
	protected String orderNumber;
	protected ExchangePageType page;
	protected ExchangePageType nextPage;

	protected ExchangeForm form;
	protected Map<String, PaymentConfigDTO> finalPaymentConfigs;
	protected Map<String, PaymentConfigDTO> extraPaymentConfigs;
	/**
	 * Starts empty, like customerCredits, so callers can add entries without a null check.
	 */
	protected Map<String, PaymentForm> appliedPayments = new HashMap<String, PaymentForm>();
	protected Map<String, CreditDTO> customerCredits = new HashMap<String, CreditDTO>();

	/**
	 * Requires a non-null form with a non-null page. On error the flow stays on the form's current
	 * page; otherwise it advances when a next page exists. On the last page it stays put, unlike
	 * ExchangeForm.setNextPage, which sets the page to null.
	 */
	public ExchangePageType getNextPage() {

		return this.error.isError()
				? this.form.getPage()
				: (this.form.getPage().isHasNext() ? this.form.getPage().getNext() : this.form.getPage());

	}

	public ErrorDTO getError() {
		return this.error;
	}

	public String getOrderNumber() {
		return this.orderNumber;
	}

	public ExchangeForm getForm() {
		return this.form;
	}

	public Map<String, PaymentConfigDTO> getFinalPaymentConfigs() {
		return this.finalPaymentConfigs;
	}

	public Map<String, PaymentConfigDTO> getExtraPaymentConfigs() {
		return this.extraPaymentConfigs;
	}

	public Map<String, PaymentForm> getAppliedPayments() {
		return this.appliedPayments;
	}

	public Map<String, CreditDTO> getCustomerCredits() {
		return this.customerCredits;
	}

	public void setError(final ErrorDTO error) {
		this.error = error;
	}

	public void setOrderNumber(final String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setForm(final ExchangeForm form) {
		this.form = form;
	}

	public void setFinalPaymentConfigs(final Map<String, PaymentConfigDTO> finalPaymentConfigs) {
		this.finalPaymentConfigs = finalPaymentConfigs;
	}

	public void setExtraPaymentConfigs(final Map<String, PaymentConfigDTO> extraPaymentConfigs) {
		this.extraPaymentConfigs = extraPaymentConfigs;
	}

	public void setAppliedPayments(final Map<String, PaymentForm> appliedPayments) {
		this.appliedPayments = appliedPayments;
	}

	public void setCustomerCredits(final Map<String, CreditDTO> customerCredits) {
		this.customerCredits = customerCredits;
	}
}
