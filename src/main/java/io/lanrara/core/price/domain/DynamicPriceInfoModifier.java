package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.util.type.ModifierType;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Snapshot of one dynamic price modifier, held by a DynamicPriceInfo and stored with its type,
 * value and rules.
 */
public interface DynamicPriceInfoModifier extends Historical {

    /**
     * @return the dynamicPriceInfo
     */
    DynamicPriceInfo getDynamicPriceInfo();

    /**
     * @param dynamicPriceInfo the dynamicPriceInfo to set
     */
    void setDynamicPriceInfo(DynamicPriceInfo dynamicPriceInfo);

    /**
     * @return the modifierType
     */
    ModifierType getModifierType();

    /**
     * @param modifierType the modifierType to set
     */
    void setModifierType(ModifierType modifierType);

    /**
     * @return the modifierValue
     */
    BigDecimal getModifierValue();

    /**
     * @param modifierValue the modifierValue to set
     */
    void setModifierValue(BigDecimal modifierValue);

    /**
     * @return the ruleValue
     */
    String getRuleValue();

    /**
     * @param ruleValue the ruleValue to set
     */
    void setRuleValue(String ruleValue);

    /**
     * Parses the stored rule text back into a map of key to rule.
     */
    Map<String, String> getRuleValueMap();

    void setDynamicPriceInfoModifierRuleXrefs(Map<String, DynamicPriceModifierRuleXref> dynamicPriceRuleXrefs);

    /**
     * Copies type, value and rules from the given modifier into this instance and returns the same
     * instance, not a new one.
     */
    DynamicPriceInfoModifier build(DynamicPriceModifier modifier);
}
