package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

/**
 * What related products are asked for: those of a product or of a category (when both are given,
 * the category's), of a kind, and whether the products promoted in the parent categories count
 * as well (cumulative results).
 */
public class RelatedProductDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long productId;

    protected Long categoryId;

    /**
     * Primitive, so it is false unless set, and only directly promoted products count by default.
     */
    protected boolean cumulativeResults;

    /**
     * Defaults to featured when no type is set. Setting null clears it.
     */
    protected RelatedProductType type = RelatedProductType.FEATURED;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isCumulativeResults() {
        return cumulativeResults;
    }

    public void setCumulativeResults(boolean cumulativeResults) {
        this.cumulativeResults = cumulativeResults;
    }

    public RelatedProductType getType() {
        return type;
    }

    public void setType(RelatedProductType type) {
        this.type = type;
    }
}
