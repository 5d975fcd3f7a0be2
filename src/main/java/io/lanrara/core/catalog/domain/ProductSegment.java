package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.List;

import org.dalnovan.common.media.domain.Media;

/**
 * A named group of products (for a campaign, a showcase, ...), found by its alias, shown in its
 * period, with an image and the products mapped to it.
 */
public interface ProductSegment extends EssentialEntity, Alias, Priority, AvailableDatetime, SoftDelete {

    @Override
    Long getId();

    /**
     * In ProductSegmentImpl this returns the name translated for the current locale when a
     * translation exists, so it can differ from what setName stored.
     */
    @Override
    String getName();

    @Override
    void setName(String name);

    String getDescription();

    void setDescription(String description);

    Media getImage();

    void setImage(Media image);

    /**
     * URL of the image, or null without one.
     */
    String getImageUrl();

    /**
     * Number of products mapped to the segment.
     */
    Integer getMappingCount();

    void setMappingCount(Integer mappingCount);

    /**
     * ProductSegmentImpl returns its managed list itself, kept in priority order.
     */
    List<ProductSegmentProductXref> getProductSegmentProductXrefs();

    void setProductSegmentProductXrefs(List<ProductSegmentProductXref> productSegmentProductXrefs);

}
