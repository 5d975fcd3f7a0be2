package org.dalnovan.common.media.domain;

import java.io.Serializable;

/**
 * A media file (image, video) by its URL, with its title, alternative text and tags.
 */
public interface Media extends Serializable {

    /**
     * Null until the media is stored; MediaImpl gets it from the database on insert.
     */
    Long getId();

    void setId(Long id);

    String getUrl();

    void setUrl(String url);

    String getTitle();

    void setTitle(String title);

    String getAltText();

    void setAltText(String altText);

    String getTags();

    void setTags(String tags);

}
