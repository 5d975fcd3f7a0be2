package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * Links a product to a category, in the order of the category's products.
 */
public interface CategoryProductXref extends Serializable {

    Long getId();

    void setId(Long id);

    Category getCategory();

    void setCategory(Category category);

    Product getProduct();

    void setProduct(Product product);

    /**
     * May be null; the column has no not-null rule, so code that sorts by it has to place nulls.
     */
    Long getDisplayOrder();

    void setDisplayOrder(Long displayOrder);
}
