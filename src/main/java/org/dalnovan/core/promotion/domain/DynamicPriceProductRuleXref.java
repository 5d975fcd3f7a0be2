/*
 * Contract for a link that ties one DynamicPrice to one DynamicPriceProductRule under a string
 * key; it is implemented by the JPA entity DynamicPriceProductRuleXrefImpl.
 */
package org.dalnovan.core.promotion.domain;

import java.io.Serializable;
import io.lanrara.core.price.domain.DynamicPrice;

public interface DynamicPriceProductRuleXref extends Serializable {

    Long getId();

    void setId(final Long id);

    String getKey();

    void setKey(final String key);

    DynamicPrice getDynamicPrice();

    void setDynamicPrice(final DynamicPrice dynamicPrice);

    DynamicPriceProductRule getDynamicPriceProductRule();

    void setDynamicPriceProductRule(final DynamicPriceProductRule dynamicPriceProductRule);
}
