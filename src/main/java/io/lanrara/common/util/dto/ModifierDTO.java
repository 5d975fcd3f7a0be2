package io.lanrara.common.util.dto;

import io.lanrara.common.util.type.ModifierType;

import java.io.Serializable;
import java.math.BigDecimal;

import org.dalnovan.common.money.Money;

/**
 * One modifier of a dynamic price: its id, how it changes the price, by how much, and whether it
 * applies to the current sale price or to the retail price.
 */
public class ModifierDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long modifierId;
    protected ModifierType modifierType;
    protected BigDecimal modifierValue;
    protected boolean useSalePrice;

    public ModifierDTO(Long modifierId, ModifierType modifierType, BigDecimal modifierValue, boolean useSalePrice) {
        this.modifierId = modifierId;
        this.modifierType = modifierType;
        this.modifierValue = modifierValue;
        this.useSalePrice = useSalePrice;
    }

    public Long getModifierId() {
        return modifierId;
    }

    public ModifierType getModifierType() {
        return modifierType;
    }

    public BigDecimal getModifierValue() {
        return modifierValue;
    }

    public boolean isUseSalePrice() {
        return useSalePrice;
    }

    /**
     * The new sale price: the sale price (or, when this modifier does not use the sale price, the
     * retail price) changed by this modifier. Without a modifier type the sale price stays.
     */
    public Money calculate(Money retailPrice, Money salePrice) {
        if (modifierType == null) {
            // The sale price is returned as given, even when null.
            return salePrice;
        }
        // A null sale price falls back to the retail price even when useSalePrice is set. The
        // modifier value goes to the type as it is and may be null.
        Money base = useSalePrice && salePrice != null ? salePrice : retailPrice;
        return modifierType.calculate(base, modifierValue);
    }
}
