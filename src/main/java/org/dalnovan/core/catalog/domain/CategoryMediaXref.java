package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.core.catalog.service.type.CategoryMediaType;

/**
 * Links a category to a media under a key (banner, icon, ...), with the kind of the media and
 * the address it links to.
 */
public interface CategoryMediaXref extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * Never null on a saved link; the mapping to the category is not optional.
     */
    Category getCategory();

    void setCategory(Category category);

    String getKey();

    void setKey(String key);

    /**
     * May be null; the media mapping is optional.
     */
    Media getMedia();

    void setMedia(Media media);

    CategoryMediaType getType();

    void setType(CategoryMediaType type);

    String getLinkUrl();

    void setLinkUrl(String linkUrl);
}
