/*
 * JPA entity that links a brand to one media item under a key, and also acts as a Media itself by
 * passing the url, title, alt text and tags getters and setters through to the wrapped media. Each
 * of those calls first creates an empty MediaImpl when none is set, so they never meet a null
 * media. clone copies those four media fields into a new ThemeMediaXrefImpl, and unwrap hands out
 * the wrapped media.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.site.domain.ThemeMediaXrefImpl;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.util.UnknownUnwrapTypeException;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 브랜드 매핑 이미지 정보 조회
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BRAND_MEDIA_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(
        name = "브랜드 이미지",
        comment = "브랜드 별로 이미지 Asset 을 관리한다"
)
@AdminPresentationClass(friendlyName = "BrandMediaXrefImpl")
public class BrandMediaXrefImpl implements BrandMediaXref, Media {
    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "BrandMediaXrefId", columnName = "BRAND_MEDIA_ID")
    protected Long id;

    /**
     * Map key used by BrandImpl's media map; the column is not null, so every link needs one, and
     * the admin hides the field.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    @Description(name = "매핑Key", comment = "브랜드에 매핑된 미디어 별로 문자열 Key를 지정한다.")
    protected String key;

    /**
     * Owning side of BrandImpl.brandMediaXrefs; the brand is required, and only REFRESH cascades
     * to it.
     */
    @ManyToOne(targetEntity = BrandImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @Description(name = "Brand ID", comment = "매핑된 Brand ID")
    @JoinColumn(name = "BRAND_ID")
    @AdminPresentation(excluded = true)
    protected Brand brand;

    /**
     * Every cascade type applies, so saving or deleting the link saves or deletes the media too;
     * it can be null until a delegating Media method fills it in.
     */
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name = "MEDIA_ID")
    @Description(name = "Media ID", comment = "매핑된 Media ID")
    protected Media media;


    /**
     * Like each delegating accessor below, this creates the media on demand, so even a read on a
     * link without media attaches a new empty MediaImpl.
     */
    @Override
    public String getUrl() {
        createEntityInstance();

        return media.getUrl();
    }

    @Override
    public void setUrl(String url) {
        createEntityInstance();
        media.setUrl(url);
    }

    @Override
    public String getTitle() {
        createEntityInstance();

        return media.getTitle();
    }

    @Override
    public void setTitle(String title) {
        createEntityInstance();
        media.setTitle(title);
    }

    @Override
    public String getAltText() {
        createEntityInstance();

        return media.getAltText();
    }

    @Override
    public void setAltText(String altText) {
        createEntityInstance();
        media.setAltText(altText);
    }

    @Override
    public String getTags() {
        createEntityInstance();

        return media.getTags();
    }

    @Override
    public void setTags(String tags) {
        createEntityInstance();
        media.setTags(tags);

    }

    /**
     * Copies only alt text, tags, title and url, leaving out id, key and brand, into a
     * ThemeMediaXrefImpl; the getters it calls can create media on this link as a side effect.
     */
    @Override
    public Media clone() {
        Media media = new ThemeMediaXrefImpl();
        media.setAltText(getAltText());
        media.setTags(getTags());
        media.setTitle(getTitle());
        media.setUrl(getUrl());

        return media;
    }

    /**
     * Creates the wrapped media only when it is null; an existing media is kept as it is.
     */
    protected void createEntityInstance() {
        if (media == null) {
            this.media = new MediaImpl();
        }
    }

    /**
     * Only Media.class itself qualifies, because equals is used; a subtype such as MediaImpl.class
     * gives false.
     */
    @SuppressWarnings("rawtypes")
    public boolean isUnwrappableAs(Class unwrapType) {
        return Media.class.equals(unwrapType);
    }

    /**
     * Does not create the media first, so it returns null when none is set; any type other than
     * Media.class throws UnknownUnwrapTypeException.
     */
    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> unwrapType) {
        if (isUnwrappableAs(unwrapType)) {
            return (T) media;
        }

        throw new UnknownUnwrapTypeException(unwrapType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Brand getBrand() {
        return brand;
    }

    @Override
    public Media getMedia() {
        return media;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setKey(final String key) {
        this.key = key;
    }

    @Override
    public void setBrand(final Brand brand) {
        this.brand = brand;
    }

    /**
     * Replaces the wrapped media that every delegating accessor reads and writes.
     */
    @Override
    public void setMedia(final Media media) {
        this.media = media;
    }
}
