package io.lanrara.common.util.dto;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * One group of the parts that an amount is split into (see
 * {@link io.lanrara.common.util.MoneyUtil#rounding(Money, int)}): the amount of each part and how
 * many parts have it.
 */
public class RoundMoneyDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Money unitPrice;
    protected Integer quantity;

    public RoundMoneyDTO() {
    }

    public RoundMoneyDTO(Money unitPrice, Integer quantity) {
        this.unitPrice = unitPrice;
        this.quantity = quantity;
    }

    public Money getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Money unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * The amount of the group: the part's amount times the number of parts (null without an
     * amount).
     */
    public Money getTotalAmount() {
        // Without a unit price the result is null, whatever the quantity.
        if (unitPrice == null) {
            return null;
        }
        // A null quantity counts as 0 parts rather than raising an error.
        return unitPrice.multiply(quantity == null ? 0 : quantity.intValue());
    }
}
