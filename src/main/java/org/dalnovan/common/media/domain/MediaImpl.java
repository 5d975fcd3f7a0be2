/*
 * Maps media items to rows of T_MEDIA. The database assigns the id on insert, and there are
 * columns for the URL, title, alternative text and tags. It is the persistent form of the Media
 * type that MediaDto copies from.
 */
package org.dalnovan.common.media.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The media entity.
 */
@Entity
@Table(name = "T_MEDIA")
public class MediaImpl implements Media {

    private static final long serialVersionUID = 1L;

    /**
     * With IDENTITY generation, the database assigns the id at insert, so a new instance has a
     * null id until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "MEDIA_ID")
    protected Long id;

    /**
     * URLs may run up to 1024 characters, while the other string columns keep the provider's
     * default length.
     */
    @Column(name = "URL", length = 1024)
    protected String url;

    @Column(name = "TITLE")
    protected String title;

    @Column(name = "ALT_TEXT")
    protected String altText;

    @Column(name = "TAGS")
    protected String tags;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getAltText() {
        return altText;
    }

    @Override
    public void setAltText(String altText) {
        this.altText = altText;
    }

    @Override
    public String getTags() {
        return tags;
    }

    @Override
    public void setTags(String tags) {
        this.tags = tags;
    }

}
