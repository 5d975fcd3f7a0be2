/*
 * Makes a featured product editable, adding its id, its category, and setters for its product,
 * message and sequence.
 */
package org.dalnovan.core.catalog.domain;

/**
 * A product featured in a category.
 */
public interface FeaturedProduct extends PromotableProduct {

    Long getId();

    void setId(Long id);

    Category getCategory();

    void setCategory(Category category);

    void setProduct(Product product);

    void setPromotionMessage(String promotionMessage);

    void setSequence(Long sequence);
}
