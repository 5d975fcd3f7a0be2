package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * Links a SKU fee to one of its conditions under a key.
 */
public interface SkuFeeRuleXref extends Serializable {

    SkuFee getSkuFee();

    void setSkuFee(SkuFee skuFee);

    SkuFeeRule getSkuFeeRule();

    void setSkuFeeRule(SkuFeeRule skuFeeRule);

    String getKey();

    /**
     * Changing the key relinks the same condition under a different key for the same fee.
     */
    void setKey(String key);
}
