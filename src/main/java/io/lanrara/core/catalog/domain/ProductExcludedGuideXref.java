/*
 * Contract for a product-to-guide link with an id and both ends exposed through getters and
 * setters. Its members match ProductGuideXref one for one.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Product;

public interface ProductExcludedGuideXref extends Serializable, CatalogAware {
    Long getId();

    void setId(Long id);

    Product getProduct();

    void setProduct(Product product);

    Guide getGuide();

    void setGuide(Guide guide);
}
