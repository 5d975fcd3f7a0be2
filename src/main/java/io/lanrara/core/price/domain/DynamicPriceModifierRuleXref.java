/*
 * Links a DynamicPriceModifier to one DynamicPriceModifierRule under a string key; that key is the
 * map key of the modifier's xref map and the key handed to InlineRuleUtil when rules are
 * flattened.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

import org.dalnovan.common.rule.SimpleRule;

public interface DynamicPriceModifierRuleXref extends Serializable, AuditCreated, SimpleRule {

    Long getId();

    void setId(Long id);

    String getKey();

    void setKey(String key);

    DynamicPriceModifier getDynamicPriceModifier();

    void setDynamicPriceModifier(DynamicPriceModifier dynamicPriceModifier);

    DynamicPriceModifierRule getDynamicPriceModifierRule();

    void setDynamicPriceModifierRule(DynamicPriceModifierRule dynamicPriceModifierRule);
}
