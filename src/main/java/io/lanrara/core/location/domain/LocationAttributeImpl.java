/*
 * Maps one row of T_LOCATION_ATTR to exactly one location; the mapped state here is only the row's
 * id and the required link to that location, read and written through plain accessors.
 */
package io.lanrara.core.location.domain;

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

/**
 * Additional name / value attribute of a location; cached in the same region as the locations so
 * they invalidate together.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_ATTR")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blLocationElements")
@Description(
        name = "매장 추가 속성",
        comment = "매장 정보에 정의되지 않은 추가 속성을 key / value 로 관리한다"
)
@AdminPresentationClass(friendlyName = "LocationAttributeImpl")
public class LocationAttributeImpl implements LocationAttribute {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "LocationAttributeId", columnName = "ATTR_ID")
    protected Long id;

    /**
     * optional = false makes the location required, so an attribute cannot be persisted without
     * one; cascade is REFRESH only, so saving or deleting an attribute never saves or deletes its
     * location.
     */
    @ManyToOne(targetEntity = LocationImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "LOCATION_ID")
    @Description(name = "Location ID", comment = "매핑된 Location ID")
    protected Location location;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void setLocation(final Location location) {
        this.location = location;
    }
}
