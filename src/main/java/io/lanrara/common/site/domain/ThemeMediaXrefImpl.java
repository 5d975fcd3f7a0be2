/*
 * Maps a theme's image asset. Each row holds its own id and a key, and joins many-to-one to a
 * media row that carries the url, title, alt text and tags. Every Media accessor except the id
 * goes to that joined media through getOrCreateMedia, so even a read on a new entry first creates
 * an empty MediaImpl. Because the join cascades all operations, persisting, merging or removing
 * this entry does the same to its media.
 */
package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;

/**
 * A media (image) of a site theme under its key (table T_THEME_MEDIA_XREF); its url, title, alt
 * text and tags are those of the media, which is created with it.
 */
@Entity
@Table(name = "T_THEME_MEDIA_XREF")
@Description(name = "테마 이미지", comment = "테마 별 이미지 Asset")
public class ThemeMediaXrefImpl implements Media {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "ThemeMediaXrefId", columnName = "THEME_MEDIA_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    @Column(name = "MAP_KEY")
    @Description(name = "매핑Key")
    protected String key;

    /**
     * Cascades every operation, so the MediaImpl that getOrCreateMedia makes for a new entry is
     * saved along with it without a separate persist.
     */
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name = "MEDIA_ID")
    @Description(name = "Media ID")
    protected Media media;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    @Override
    public String getUrl() {
        // A read also creates the media when none is set, so a new entry returns whatever a fresh
        // MediaImpl holds instead of failing with a NullPointerException.
        return getOrCreateMedia().getUrl();
    }

    @Override
    public void setUrl(String url) {
        getOrCreateMedia().setUrl(url);
    }

    @Override
    public String getTitle() {
        return getOrCreateMedia().getTitle();
    }

    @Override
    public void setTitle(String title) {
        getOrCreateMedia().setTitle(title);
    }

    @Override
    public String getAltText() {
        return getOrCreateMedia().getAltText();
    }

    @Override
    public void setAltText(String altText) {
        getOrCreateMedia().setAltText(altText);
    }

    @Override
    public String getTags() {
        return getOrCreateMedia().getTags();
    }

    @Override
    public void setTags(String tags) {
        getOrCreateMedia().setTags(tags);
    }

    /**
     * Creates the media the first time any delegating accessor runs; after setMedia(null), the
     * next accessor call makes a fresh one.
     */
    private Media getOrCreateMedia() {
        if (media == null) {
            media = new MediaImpl();
        }
        return media;
    }
}
