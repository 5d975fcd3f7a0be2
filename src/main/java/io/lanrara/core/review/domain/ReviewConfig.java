/*
 * Declares a review configuration: name, description, the ordered review fields it asks for, and
 * the categories and products it is linked to.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.List;

import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;

public interface ReviewConfig extends EssentialEntity, SoftDelete {
    @Override
    String getName();
    @Override
    void setName(String name);
    String getDescription();
    void setDescription(String description);
    List<ReviewField> getReviewFields();
    void setReviewFields(List<ReviewField> reviewFields);

    /**
     * A null field list counts as zero, so hasFields is false for both a null list and an empty
     * one.
     */
    default int getFieldCount() {
        return getReviewFields() != null ? getReviewFields().size() : 0;
    }

    default boolean hasFields() {
        return getFieldCount() > 0;
    }

    List<Category> getCategories();
    void setCategories(List<Category> categories);
    List<Product> getProducts();
    void setProducts(List<Product> products);
}
