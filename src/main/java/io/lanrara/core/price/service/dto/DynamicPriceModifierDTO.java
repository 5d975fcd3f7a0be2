/*
 * Describes one modifier: its type and value, two flags for combining with other modifiers and
 * using the sale price, and an optional map of named rule expressions.
 */
package io.lanrara.core.price.service.dto;

import io.lanrara.common.util.type.ModifierType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class DynamicPriceModifierDTO implements Serializable {

    protected Long modifierId;
    protected Map<String, String> ruleExpressions;
    protected ModifierType modifierType;
    protected BigDecimal modifierValue;
    protected boolean combineOthers;
    protected boolean useSalePrice;

    /**
     * The two booleans come before the map with combineOthers first, so swapping them at a call
     * site still compiles but stores the flags crosswise.
     */
    public DynamicPriceModifierDTO(Long modifierId, ModifierType modifierType, BigDecimal modifierValue, boolean combineOthers, boolean useSalePrice, Map<String, String> ruleExpressions) {
        this.modifierId = modifierId;
        this.modifierType = modifierType;
        this.modifierValue = modifierValue;
        this.combineOthers = combineOthers;
        this.useSalePrice = useSalePrice;
        this.ruleExpressions = ruleExpressions;
    }

    public boolean hasRuleExpressions() {
        // MapUtils.isNotEmpty treats a null map as empty, so this is false both for null and for a
        // map with no entries.
        return MapUtils.isNotEmpty(this.ruleExpressions);
    }

    public Long getModifierId() {
        return modifierId;
    }

    public Map<String, String> getRuleExpressions() {
        return ruleExpressions;
    }

    public ModifierType getModifierType() {
        return modifierType;
    }

    public BigDecimal getModifierValue() {
        return modifierValue;
    }

    public boolean isCombineOthers() {
        return combineOthers;
    }

    public boolean isUseSalePrice() {
        return useSalePrice;
    }
}
