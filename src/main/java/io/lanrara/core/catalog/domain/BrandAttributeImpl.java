/*
 * JPA entity for one free-form brand attribute, stored in its own table and cached in the same
 * region as the brand. Each row points back to a required brand, and BrandImpl loads these rows
 * into its attribute map as the inverse side of that link.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BRAND_ATTR")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(
        name = "브랜드 추가 속성",
        comment = "브랜드 정보에 정의되지 않은 추가 속성을 key / value 로 관리한다"
)
@AdminPresentationClass(friendlyName = "BrandAttributeImpl")
public class BrandAttributeImpl implements BrandAttribute {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "BrandAttributeId", columnName = "ATTR_ID")
    protected Long id;

    /**
     * Owning side of BrandImpl.brandAttributes: set this field, not just the brand's map, for the
     * link to be stored. Only REFRESH cascades, so saving an attribute does not cascade to the
     * brand, and optional=false makes the brand required.
     */
    @ManyToOne(targetEntity = BrandImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "BRAND_ID")
    @Description(name = "Brand ID", comment = "매핑된 Brand ID")
    protected Brand brand;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Brand getBrand() {
        return brand;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setBrand(final Brand brand) {
        this.brand = brand;
    }
}
