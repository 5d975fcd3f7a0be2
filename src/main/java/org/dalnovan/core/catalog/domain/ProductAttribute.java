package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * A free-form name/value pair attached to a product.
 */
public interface ProductAttribute extends Serializable {

    Long getId();

    /**
     * Also the key of the attribute in its product's attribute map.
     */
    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    Product getProduct();

    void setProduct(Product product);
}
