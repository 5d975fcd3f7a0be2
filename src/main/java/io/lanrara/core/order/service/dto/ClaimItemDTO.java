/*
 * Describes one claimed item: the claim it belongs to, its refund amount, the quantity requested,
 * and the order item it was exchanged for. Fluent with-methods set these values and return the
 * same instance.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import lombok.Getter;

import org.dalnovan.common.money.Money;

@Getter
public class ClaimItemDTO extends ItemDTO<ClaimItemDTO> {

    protected Long claimItemId;
    protected Long claimId;
    protected Money refundAmount;
    protected OrderItemDTO exchangedOrderItem;
    protected Integer requestedQuantity;

    /**
     * The fulfillment group item id is a field inherited from ItemDTO, not declared in this class.
     */
    public ClaimItemDTO(Long claimItemId, Long claimId, Long fulfillmentGroupItemId) {
        this.claimItemId = claimItemId;
        this.claimId = claimId;
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
    }

    public ClaimItemDTO withRefundAmount(Money refundAmount) {
        this.refundAmount = refundAmount;
        return this;
    }

    public ClaimItemDTO withRequestedQuantity(Integer requestedQuantity) {
        this.requestedQuantity = requestedQuantity;
        return this;
    }

    /**
     * Adds to the current quantity instead of replacing it, so two calls with 2 and 3 raise the
     * quantity by 5.
     */
    public ClaimItemDTO withQuantity(int quantity) {
        this.quantity += quantity;
        return this;
    }

    public ClaimItemDTO withExchangedOrderItem(OrderItemDTO originOrderItem) {
        this.exchangedOrderItem = originOrderItem;
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
