/*
 * Request entry naming the fulfillment group item and the quantity to claim, with an optional SKU
 * and the prorated payments split into the part that remains and the part being claimed. Lombok
 * generates the accessors and the no-argument constructor.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
public class ClaimItemRequestDTO implements Serializable {
    protected Long fulfillmentGroupItemId;
    /**
     * A primitive, so a request built with the no-argument constructor starts with a quantity of
     * 0.
     */
    protected int quantity;
    protected Long skuId;
    protected ProratedPaymentDTO remainPayment;
    protected ProratedPaymentDTO claimPayment;

    public ClaimItemRequestDTO(Long fulfillmentGroupItemId, int quantity) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        this.quantity = quantity;
    }

    /**
     * Fluent setter that returns the same request, so it can be chained after the two-argument
     * constructor.
     */
    public ClaimItemRequestDTO withSkuId(Long skuId) {
        this.skuId = skuId;
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
