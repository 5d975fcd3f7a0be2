/*
 * Holds one rule of a DynamicPriceContext as a RuleIdentifierType plus a string value; the
 * identifier type is read as a RuleIdentifierType but written as a String.
 */
package org.dalnovan.core.promotion.domain;

import java.io.Serializable;

import org.dalnovan.common.presentation.RuleIdentifierType;

public interface DynamicPriceContextRule extends Serializable {

    public Long getId();

    public void setId(Long id);

    public DynamicPriceContext getDynamicPriceContext();

    public void setDynamicPriceContext(DynamicPriceContext dynamicPriceContext);

    public RuleIdentifierType getRuleIdentifierType();

    public void setRuleIdentifierType(String ruleIdentifierType);

    public String getValue();

    public void setValue(String value);
}
