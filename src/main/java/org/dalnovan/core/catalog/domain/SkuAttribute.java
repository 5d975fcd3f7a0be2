package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * A free-form name/value pair attached to a SKU.
 */
public interface SkuAttribute extends Serializable {

    Long getId();

    /**
     * Also the key under which the SKU's attribute map holds this attribute.
     */
    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    Sku getSku();

    void setSku(Sku sku);
}
