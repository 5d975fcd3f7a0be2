/*
 * Persists the link between a category and a media item under a key. It also stores the media's
 * kind and the address the media links to. The kind is kept in the column as its string code.
 * setType writes that code and getType converts it back to the enum on every read. The entity is
 * cached in the same region as categories.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;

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
import org.dalnovan.core.catalog.service.type.CategoryMediaType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity linking a category to a media (table T_CATEGORY_MEDIA_XREF).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CATEGORY_MEDIA_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCategories")
public class CategoryMediaXrefImpl implements CategoryMediaXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CategoryMediaXrefId", columnName = "CATEGORY_MEDIA_ID")
    protected Long id;

    /**
     * Required: a link row cannot exist without its category.
     */
    @ManyToOne(targetEntity = CategoryImpl.class, optional = false)
    @JoinColumn(name = "CATEGORY_ID")
    @IndexField
    protected Category category;

    /**
     * Stored as MAP_KEY, which lets a category hold several media told apart by this key.
     */
    @Column(name = "MAP_KEY")
    protected String key;

    @ManyToOne(targetEntity = MediaImpl.class)
    @JoinColumn(name = "MEDIA_ID")
    protected Media media;

    /**
     * Holds the enum's code, not its name or ordinal. Renaming a code breaks the mapping of rows
     * already saved.
     */
    @Column(name = "MEDIA_TYPE")
    protected String type;

    @Column(name = "LINK_URL")
    protected String linkUrl;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public Media getMedia() {
        return media;
    }

    @Override
    public void setMedia(Media media) {
        this.media = media;
    }

    @Override
    public CategoryMediaType getType() {
        // Converts the stored code on each call. A code the enum utility cannot match does not
        // come back as the intended type.
        return EnumTypeUtil.getEnumType(CategoryMediaType.class, type);
    }

    @Override
    public void setType(CategoryMediaType type) {
        // Null clears the column, and a later getType then receives a null code.
        this.type = type == null ? null : type.getType();
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
