/*
 * Join record pairing one Brand with one Product, with its own id and creation audit data.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

public interface BrandProductXref extends Serializable, AuditCreated {

    Long getId();

    void setId(Long id);

    Product getProduct();

    void setProduct(Product product);

    Brand getBrand();

    void setBrand(Brand brand);
}
