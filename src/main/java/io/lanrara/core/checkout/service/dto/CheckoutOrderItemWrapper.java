/*
 * Describes which order items to check out: explicit item requests, selected item ids or all
 * items, plus an optional exchange order id. The with-methods return this so a wrapper can be
 * built in one chain.
 */
package io.lanrara.core.checkout.service.dto;

import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

@Schema(title = "주문 상품 정보")
public class CheckoutOrderItemWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<CartOperationForm> orderItemRequests = new ArrayList<>();
    /**
     * Defaults to false; isDirectCheckout unboxes it, so it must not be set to null.
     */
    protected Boolean checkoutAll = false;
    protected Long exchangeOrderId;
    protected Long[] checkoutOrderItemIds;

    public CheckoutOrderItemWrapper withOrderItemRequests(List<CartOperationForm> orderItemRequests) {
        this.orderItemRequests = orderItemRequests;
        return this;
    }

    public CheckoutOrderItemWrapper withCheckoutAll(Boolean checkoutAll) {
        this.checkoutAll = checkoutAll;
        return this;
    }

    public CheckoutOrderItemWrapper withExchangeOrderId(Long exchangeOrderId) {
        this.exchangeOrderId = exchangeOrderId;
        return this;
    }

    /**
     * True when all items are checked out, or item requests are present, or item ids are given;
     * with the defaults and no ids, for example, it is false.
     */
    public boolean isDirectCheckout() {
        return getCheckoutAll() || CollectionUtils.isNotEmpty(getOrderItemRequests()) || ArrayUtils.isNotEmpty(getCheckoutOrderItemIds());
    }

    public List<CartOperationForm> getOrderItemRequests() {
        return orderItemRequests;
    }

    public Boolean getCheckoutAll() {
        return checkoutAll;
    }

    public Long getExchangeOrderId() {
        return exchangeOrderId;
    }

    public Long[] getCheckoutOrderItemIds() {
        return checkoutOrderItemIds;
    }

    public void setOrderItemRequests(final List<CartOperationForm> orderItemRequests) {
        this.orderItemRequests = orderItemRequests;
    }

    public void setCheckoutAll(final Boolean checkoutAll) {
        this.checkoutAll = checkoutAll;
    }

    public void setExchangeOrderId(final Long exchangeOrderId) {
        this.exchangeOrderId = exchangeOrderId;
    }

    public void setCheckoutOrderItemIds(final Long[] checkoutOrderItemIds) {
        this.checkoutOrderItemIds = checkoutOrderItemIds;
    }
}
