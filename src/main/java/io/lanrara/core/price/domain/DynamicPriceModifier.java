package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.type.ModifierType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.rule.HasRule;

/**
 * A price adjustment attached to a DynamicPrice. Its product rules are held as keyed xrefs.
 */
public interface DynamicPriceModifier extends EssentialEntity, Priority, HasRule {

    DynamicPrice getDynamicPrice();

    void setDynamicPrice(DynamicPrice dynamicPrice);

    /**
     * Gets the friendly name of this modifier
     *
     * @return the modifier name
     */
    @Override
    String getName();

    /**
     * Sets the friendly name of this modifier
     *
     * @param name
     */
    @Override
    void setName(String name);

    /**
     * Gets the combine with others flag
     *
     * @return a boolean indicating if this modifier combines with others
     */
    Boolean getCombineOthers();

    void setCombineOthers(Boolean combineOthers);

    Boolean getUseSalePrice();

    void setUseSalePrice(Boolean useSalePrice);

    /**
     * Gets the {@link ModifierType} for this modifier
     */
    ModifierType getModifierType();

    void setModifierType(ModifierType modifierType);

    /**
     * Gets the modification value of this modifier
     */
    BigDecimal getModifierValue();

    void setModifierValue(BigDecimal modifierValue);

    Map<String, DynamicPriceModifierRuleXref> getDynamicPriceModifierRuleXrefs();

    void setDynamicPriceModifierRuleXrefs(Map<String, DynamicPriceModifierRuleXref> dynamicPriceModifierRuleXrefs);

    /**
     * Returns a new map of key to match rule expression, and an empty map when there are no xrefs.
     * Changing the returned map does not change this modifier.
     */
    default Map<String, String> getRuleExpressions() {
        Map<String, String> ruleExpressions = new HashMap<>();
        if (MapUtils.isNotEmpty(getDynamicPriceModifierRuleXrefs())) {
            // Each xref must have a rule, otherwise this throws a NullPointerException.
            getDynamicPriceModifierRuleXrefs().forEach((key, value) -> ruleExpressions.put(key, value.getDynamicPriceModifierRule().getMatchRule()));
        }
        return ruleExpressions;
    }
}
