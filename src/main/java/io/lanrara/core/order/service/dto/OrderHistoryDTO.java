/*
 * Response holder for an order history: the order type and the search form that produced the
 * result, the matching placed orders, and an error object. Error and orders start non-null, as a
 * fresh ErrorDTO and an empty list, and each setter replaces the stored reference.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.order.service.type.OrderType;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryDTO implements ResponseHolder {

	private ErrorDTO error = new ErrorDTO();
	private OrderType orderType;
	private OrderSearchForm orderSearchForm;
	private List<PlacedOrderDTO> orders = new ArrayList<>();

	@Override
	public ErrorDTO getError() {
		return error;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public OrderSearchForm getOrderSearchForm() {
		return orderSearchForm;
	}

	public List<PlacedOrderDTO> getOrders() {
		return orders;
	}

	public void setError(final ErrorDTO error) {
		this.error = error;
	}

	public void setOrderType(final OrderType orderType) {
		this.orderType = orderType;
	}

	public void setOrderSearchForm(final OrderSearchForm orderSearchForm) {
		this.orderSearchForm = orderSearchForm;
	}

	public void setOrders(final List<PlacedOrderDTO> orders) {
		this.orders = orders;
	}
}
