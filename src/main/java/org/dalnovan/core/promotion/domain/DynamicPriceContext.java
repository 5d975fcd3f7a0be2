/*
 * Defines a priced context that points to a DynamicPriceInfo by id and carries a decimal modifier
 * value and type, keyed context rules, rule values by RuleIdentifierType, and product links.
 * updatePrices turns a price into the adjusted one by passing it and the modifier value to the
 * modifier type's calculate.
 */
package org.dalnovan.core.promotion.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.util.type.ModifierType;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.RuleIdentifierType;

public interface DynamicPriceContext extends
        EssentialEntity,
        SoftDelete,
        AvailableDatetime,
        Priority,
        CatalogAware,
        MarketingMessage{

    public static final String CACHE_REGION_NAME = "blDynamicPriceContextElements";

    public String getName();

    public void setName(String name);

    public Long getDynamicPriceInfoId();

    public void setDynamicPriceInfoId(Long dynamicPriceInfoId);

    /**
     * Unlike DynamicPrice, whose modifier value is an Integer, the context keeps it as a
     * BigDecimal.
     */
    public BigDecimal getModifierValue();

    public void setModifierValue(BigDecimal modifierValue);

    public ModifierType getModifierType();

    /**
     * Unlike getModifierType, the setter takes the type as a String.
     */
    public void setModifierType(String modifierType);

    public Map<String, DynamicPriceContextRule> getDynamicPriceContextRules();

    public void setDynamicPriceContextRules(Map<String, DynamicPriceContextRule> dynamicPriceContextRule);

    public Map<RuleIdentifierType, String> getDynamicPriceContextRuleValues();

    public List<DynamicPriceContextProductXref> getDynamicPriceContextProductXrefs();

    public void setDynamicPriceContextProductXrefs(List<DynamicPriceContextProductXref> dynamicPriceContextProductXrefs);

    /**
     * getModifierType must return a non-null value here, since calculate is called on it directly.
     */
    default Money updatePrices(Money price) {
        return this.getModifierType().calculate(price, this.getModifierValue());
    }
}
