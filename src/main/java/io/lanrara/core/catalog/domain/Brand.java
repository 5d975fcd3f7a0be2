/*
 * Contract for a brand that makes products: name and description plus media, product links and
 * free-form attributes, with read-only views that flatten the media and attribute maps into plain
 * values.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.List;
import java.util.Map;

import org.dalnovan.common.media.domain.Media;

/**
 * 상품을 제조한 브랜드 정보
 *
 */

public interface Brand extends EssentialEntity, SoftDelete, SiteMarker, Alias {

    String CACHE_REGION_NAME = "blProducts";
    /**
     * Set through a static method rather than a literal; the value is the query cache region
     * string.
     */
    Object CACHE_QUERY_REGION_NAME = initCacheQueryRegionName();

    static Object initCacheQueryRegionName() {
        return "query.Catalog";
    }

    @Override
    String getName();

    @Override
    void setName(String name);

    String getDescription();
    void setDescription(String description);

    Map<String, BrandMediaXref> getBrandMediaXrefs();

    void setBrandMediaXrefs(Map<String, BrandMediaXref> brandMediaXrefs);

    List<BrandProductXref> getBrandProductXrefs();

    void setBrandProductXrefs(List<BrandProductXref> brandProductXrefs);

    Map<String, BrandAttribute> getBrandAttributes();

    void setBrandAttributes(Map<String, BrandAttribute> brandAttributes);

    Map<String, Media> getBrandMedia();

    /**
     * Media stored under the logoImage key; getRepImage reads repImage the same way.
     */
    Media getLogoImage();

    Media getRepImage();

    Map<String, String> getBrandAttributeValues();

}
