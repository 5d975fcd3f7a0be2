/*
 * Collects price modifiers in insertion order and applies them as a chain to a Sku's sale price,
 * while the retail price and option adjustment prices pass through unmodified.
 */
package io.lanrara.core.price.service.dto;

import io.lanrara.common.util.dto.ModifierDTO;
import io.lanrara.common.util.type.ModifierType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.ProductOptionValueImpl;
import org.dalnovan.core.catalog.domain.Sku;

public class DynamicPriceCalculator implements Serializable {

    /**
     * Starts empty and has no setter, and getModifiers hands out this same list, so changes made
     * through it affect later calculations.
     */
    private List<ModifierDTO> modifiers = new ArrayList<>();

    public DynamicPriceCalculator addModifier(Long modifierId, ModifierType modifierType, BigDecimal modifierValue, boolean useSalePrice) {
        modifiers.add(new ModifierDTO(modifierId, modifierType, modifierValue, useSalePrice));
        return this;
    }

    public Money calculateRetailPrice(Sku sku) {
        return sku.getDefaultPrice(false);
    }

    public Money calculateAdjustmentPrice(ProductOptionValueImpl productOptionValueImpl, Money priceAdjustment) {
        return priceAdjustment;
    }

    /**
     * Each modifier receives the untouched retail price plus the sale price left by the previous
     * modifier, and its output is truncated before the next step; with no modifiers the Sku's
     * default sale price is returned as is.
     */
    public Money calculateSalePrice(Sku sku) {
        Money retailPrice = sku.getDefaultPrice(false);
        Money salePrice = sku.getDefaultPrice(true);
        for (ModifierDTO modifier : CollectionUtils.emptyIfNull(this.modifiers)) {
            salePrice = modifier.calculate(retailPrice, salePrice).getTruncatedAmount();
        }
        return salePrice;
    }

    public boolean isModified() {
        return CollectionUtils.isNotEmpty(modifiers);
    }

    /**
     * Returns null rather than an empty list when no modifier was added.
     */
    public List<Long> getModifierIds() {
        if (CollectionUtils.isEmpty(this.modifiers)) {
            return null;
        }
        return this.modifiers.stream().map(ModifierDTO::getModifierId).collect(Collectors.toList());
    }

    public List<ModifierDTO> getModifiers() {
        return modifiers;
    }
}
