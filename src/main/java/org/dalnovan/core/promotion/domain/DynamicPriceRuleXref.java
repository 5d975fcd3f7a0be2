/*
 * Contract for a keyed link from one DynamicPrice to one DynamicPriceRule; DynamicPriceInfoImpl
 * pairs each key with its rule's match expression.
 */
package org.dalnovan.core.promotion.domain;

import java.io.Serializable;

public interface DynamicPriceRuleXref extends Serializable {

    Long getId();

    void setId(final Long id);

    String getKey();

    void setKey(final String key);

    DynamicPrice getDynamicPrice();

    void setDynamicPrice(final DynamicPrice dynamicPrice);

    DynamicPriceRule getDynamicPriceRule();

    void setDynamicPriceRule(final DynamicPriceRule dynamicPriceRule);
}
