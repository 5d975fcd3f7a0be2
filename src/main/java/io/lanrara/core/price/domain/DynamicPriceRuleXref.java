/*
 * Contract for the link between a DynamicPrice and one DynamicPriceRule stored under a string key;
 * it is serializable and extends AuditCreated.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

public interface DynamicPriceRuleXref extends Serializable, AuditCreated {
    public Long getId();

    public void setId(Long id);

    public String getKey();

    public void setKey(String key);

    public DynamicPrice getDynamicPrice();

    public void setDynamicPrice(DynamicPrice dynamicPrice);

    public DynamicPriceRule getDynamicPriceRule();

    public void setDynamicPriceRule(DynamicPriceRule dynamicPriceRule);

}
