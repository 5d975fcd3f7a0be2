package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * A condition (an MVEL rule) under which a SKU fee applies.
 */
public interface SkuFeeRule extends Serializable {

    Long getId();

    /**
     * The MVEL expression as text; nothing here parses or checks it.
     */
    String getMatchRule();

    void setMatchRule(String matchRule);
}
