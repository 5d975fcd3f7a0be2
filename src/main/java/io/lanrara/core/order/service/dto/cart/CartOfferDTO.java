/*
 * Records one offer applied to a cart item, including a running discount total that callers can
 * increase.
 */
package io.lanrara.core.order.service.dto.cart;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.type.OfferType;

@AllArgsConstructor
@ToString
@EqualsAndHashCode
@Getter
public class CartOfferDTO implements Serializable {
    protected Long offerId;
    protected String offerCode;
    protected String offerName;
    protected OfferType offerType;
    protected int quantity;
    protected Money discountTotal;

    public CartOfferDTO addDiscountTotal(Money discount) {
        // discountTotal must already be set, for example by the constructor, because it is
        // dereferenced; the sum replaces the old value and this object is returned for chaining.
        this.discountTotal = this.discountTotal.add(discount);
        return this;
    }
}
