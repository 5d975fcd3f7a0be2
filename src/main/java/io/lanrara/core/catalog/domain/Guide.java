/*
 * Contract for a guide entry: an id, name, type, icon media and description. It adds a derived
 * icon URL that has no setter, and the product cross-reference types in this package point to it.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.core.catalog.service.type.GuideType;

import java.io.Serializable;

import org.dalnovan.common.media.domain.Media;

public interface Guide extends Serializable, CatalogAware, Alias {
    /**
     * GuideImpl's cache annotation reads this constant, while the cross-reference entities spell
     * out the same literal.
     */
    String CACHE_REGION_NAME = "blProducts";

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    /**
     * Read-only; the implementation derives it from the icon.
     */
    String getIconUrl();

    GuideType getGuideType();

    void setGuideType(GuideType guideType);

    Media getIcon();

    void setIcon(Media icon);

    String getDescription();

    void setDescription(String description);
}
