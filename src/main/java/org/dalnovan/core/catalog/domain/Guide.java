/*
 * Describes a named catalog guide with a GuideType classification and a description, adding
 * catalog and alias traits from its parent types.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.CatalogAware;

import java.io.Serializable;

import org.dalnovan.core.catalog.service.type.GuideType;

public interface Guide extends Serializable, CatalogAware, Alias {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    GuideType getGuideType();

    void setGuideType(GuideType guideType);

    String getDescription();

    void setDescription(String description);
}
