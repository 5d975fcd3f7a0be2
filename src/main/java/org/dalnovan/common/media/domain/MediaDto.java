/*
 * Holds a media item's id, URL, title, alternative text and tags as plain serializable data. It is
 * filled from a Media through the copying constructor, or field by field through the setters, and
 * it carries no persistence mapping.
 */
package org.dalnovan.common.media.domain;

import java.io.Serializable;

/**
 * A media file as plain data, copied from a {@link Media}.
 */
public class MediaDto implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    protected String url;

    protected String title;

    protected String altText;

    protected String tags;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public MediaDto() {
    }

    public MediaDto(Media media) {
        // A null media gives the same empty object as the no-argument constructor, rather than
        // failing.
        if (media != null) {
            this.id = media.getId();
            this.url = media.getUrl();
            this.title = media.getTitle();
            this.altText = media.getAltText();
            this.tags = media.getTags();
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

}
