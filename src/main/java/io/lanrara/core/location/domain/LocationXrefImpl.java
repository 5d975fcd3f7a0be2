/*
 * Maps a single row of T_LOCATION_XREF, which links a parent location to a child location. A
 * parent's child list is the set of rows whose parentLocation points to it, so this class owns
 * both foreign keys. Both ends are required, and only refresh cascades to them, so saving or
 * deleting a link never saves or deletes a location.
 */
package io.lanrara.core.location.domain;

import com.google.common.base.MoreObjects;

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
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * <pre>
 *     Location X-Ref 엔티티 구현체
 * </pre>
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_XREF")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(friendlyName = "LocationXrefImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class LocationXrefImpl implements LocationXref {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "LocationXrefId", columnName = "LOCATION_XREF_ID")
    protected Long id;

    /**
     * Owning side of LocationImpl.allChildLocationXrefs (mappedBy parentLocation); it must be set
     * before the link is persisted.
     */
    @ManyToOne(targetEntity = LocationImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PARENT_LOCATION_ID")
    @Description(name = "상위 Location")
    protected Location parentLocation;

    /**
     * The location reached from the parent; LocationImpl checks its isActive value before listing
     * it as a child.
     */
    @ManyToOne(targetEntity = LocationImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "CHILD_LOCATION_ID")
    @Description(name = "하위 Location")
    protected Location childLocation;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Location getParentLocation() {
        return parentLocation;
    }

    @Override
    public Location getChildLocation() {
        return childLocation;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setParentLocation(Location parentLocation) {
        this.parentLocation = parentLocation;
    }

    @Override
    public void setChildLocation(Location childLocation) {
        this.childLocation = childLocation;
    }

    @Override
    public String toString() {
        // Prints both ends through their own toString, which for LocationImpl shows only id and
        // fulfillmentType, so it never recurses back into the links.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("parentLocation", parentLocation)
                .add("childLocation", childLocation)
                .toString();
    }
}
