package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * Links a product option to a product; a product's options are reached only through these.
 */
public interface ProductOptionXref extends Serializable {

    Long getId();

    void setId(Long id);

    Product getProduct();

    void setProduct(Product product);

    /**
     * Many links may point at one option, so an option can be shared by several products.
     */
    ProductOption getProductOption();

    void setProductOption(ProductOption productOption);
}
