/*
 * Describes a soft-deletable, site-marked catalog brand with a name and a description. It also
 * holds three child collections: media keyed by string, linked products in a list and attributes
 * keyed by string. Each setter replaces a whole collection.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.List;
import java.util.Map;

public interface Brand extends EssentialEntity, SoftDelete, SiteMarker {

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    Map<String, BrandMediaXref> getBrandMediaXrefs();

    void setBrandMediaXrefs(Map<String, BrandMediaXref> mediaMap);

    List<BrandProductXref> getBrandProductXrefs();

    void setBrandProductXrefs(List<BrandProductXref> brandProductXrefs);

    Map<String, BrandAttribute> getBrandAttributes();

    void setBrandAttributes(Map<String, BrandAttribute> brandAttributes);
}
