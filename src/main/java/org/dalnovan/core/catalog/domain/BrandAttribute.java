/*
 * Ties an inherited Attribute to one Brand and exposes the entity id used to store it.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.Attribute;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

public interface BrandAttribute extends EssentialEntity, Attribute {

    Long getId();

    Brand getBrand();

    void setId(Long id);

    void setBrand(Brand brand);
}
