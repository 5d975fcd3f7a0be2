/*
 * Contract for an entity that joins one product to one guide, exposing its id and both ends
 * through getters and setters.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Product;

public interface ProductGuideXref extends Serializable, CatalogAware {
    Long getId();

    void setId(Long id);

    Product getProduct();

    void setProduct(Product product);

    Guide getGuide();

    void setGuide(Guide guide);
}
