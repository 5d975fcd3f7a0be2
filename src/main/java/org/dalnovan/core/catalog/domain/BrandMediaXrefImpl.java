/*
 * Maps one brand-to-media link in T_BRAND_MEDIA_XREF, one row per entry of BrandImpl's media map.
 * The brand field owns the BRAND_ID foreign key and must be set, while the media link cascades
 * every operation to the Media row.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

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
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BRAND_MEDIA_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(name = "브랜드 이미지",
        comment = "브랜드 별로 이미지 Asset 을 관리한다")
@AdminPresentationClass(friendlyName = "BrandMediaXrefImpl")
public class BrandMediaXrefImpl implements BrandMediaXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "BrandMediaXrefId", columnName = "BRAND_MEDIA_ID")
    protected Long id;

    /**
     * Hidden in every admin view. The value must equal this entry's key in
     * BrandImpl.brandMediaXrefs, and nullable=false makes a null key fail at insert.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    /**
     * Required owner. Only REFRESH cascades, so persisting or deleting this link never saves or
     * deletes the brand.
     */
    @ManyToOne(targetEntity = BrandImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @Description(name = "Brand ID", comment = "매핑된 Brand ID")
    @JoinColumn(name = "BRAND_ID")
    protected Brand brand;

    /**
     * Because of cascade ALL, persisting this link persists a new Media. Deleting it, including
     * through orphan removal in BrandImpl, deletes that Media too. There is no optional=false, so
     * a link without media is allowed.
     */
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name="MEDIA_ID")
    @Description(name = "Media ID", comment = "매핑된 Media ID")
    protected Media media;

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

    @Override
    public void setMedia(final Media media) {
        this.media = media;
    }
}
