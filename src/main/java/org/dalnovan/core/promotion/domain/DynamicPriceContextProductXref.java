package org.dalnovan.core.promotion.domain;

import java.io.Serializable;

/**
 * Links a dynamic price context to a product by product id only.
 */
public interface DynamicPriceContextProductXref extends Serializable {

    public Long getId();

    public void setId(Long id);

    public DynamicPriceContext getDynamicPriceContext();

    /**
     * This takes no argument, so it cannot assign a context.
     */
    public void setDynamicPriceContext();

    public Long getProductId();

    public void setProductId(Long productId);

}
