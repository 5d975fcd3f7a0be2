/*
 * Contract for a named fee amount of a given fee type; SkuImpl.getFees collects these through its
 * fee xrefs.
 */
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.service.type.SkuFeeType;

/**
 * A fee charged on top of a SKU's price.
 */
public interface SkuFee extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    /**
     * Null when no amount is set.
     */
    Money getAmount();

    void setAmount(Money amount);

    SkuFeeType getFeeType();

    void setFeeType(SkuFeeType feeType);
}
