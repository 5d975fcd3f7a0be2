/*
 * Links one DynamicPriceContext to one product, which it holds only as a product id rather than a
 * product entity.
 */
package org.dalnovan.core.promotion.domain;

import java.io.Serializable;

public interface DynamicPriceContextProductXref extends Serializable {

    public Long getId();

    public void setId(Long id);

    public DynamicPriceContext getDynamicPriceContext();

    public void setDynamicPriceContext(DynamicPriceContext dynamicPriceContext);

    public Long getProductId();

    public void setProductId(Long productId);

}
