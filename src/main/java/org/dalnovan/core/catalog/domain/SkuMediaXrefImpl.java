/*
 * Maps the link between a SKU and a media under a key to T_SKU_MEDIA_XREF. SkuImpl holds these in
 * a map keyed by the key column, and its getPrimaryAssetUrl looks up the entry stored under the
 * primary key to find the SKU's image.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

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
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity linking a SKU to a media under a key (table T_SKU_MEDIA_XREF).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SKU_MEDIA_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class SkuMediaXrefImpl implements SkuMediaXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SkuMediaXrefId", columnName = "SKU_MEDIA_ID")
    protected Long id;

    /**
     * Required; owns the SKU_ID join column that SkuImpl's skuMedia collection is mapped by.
     */
    @ManyToOne(targetEntity = SkuImpl.class, optional = false)
    @JoinColumn(name = "SKU_ID")
    @IndexField
    protected Sku sku;

    /**
     * Cascade ALL carries persist, merge and remove from this link to its media, so saving a link
     * with a new media saves the media and removing the link removes it too.
     */
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name = "MEDIA_ID")
    protected Media media;

    /**
     * Required, since it is the map key on the SKU side; two links of one SKU with the same key
     * leave only one in that map.
     */
    @Column(name = "MAP_KEY", nullable = false)
    protected String key;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Sku getSku() {
        return sku;
    }

    @Override
    public void setSku(Sku sku) {
        this.sku = sku;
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
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }
}
