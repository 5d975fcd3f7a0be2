/*
 * Brand attribute contract: a generic Attribute tied by id to its owning Brand.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.Attribute;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

public interface BrandAttribute extends EssentialEntity, Attribute {

    @Override
    Long getId();

    void setId(Long id);

    Brand getBrand();

    void setBrand(Brand brand);
}
