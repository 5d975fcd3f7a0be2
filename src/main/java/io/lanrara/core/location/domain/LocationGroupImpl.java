/*
 * Persists a named group of locations in T_LOCATION_GROUP, together with the sites it is tied to
 * through LocationGroupSiteXrefImpl rows and the locations that point back at it. Both collections
 * are the inverse side of a many-to-one on the child, so the child's locationGroup field decides
 * what is stored. Both collections cascade every operation and remove orphans, so the group
 * controls its children's lifecycle. The shared type is stored as a plain string and is turned
 * into a SharedType only when read.
 */
package io.lanrara.core.location.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.service.type.SharedType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationAdornedTargetCollection;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_GROUP")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(friendlyName = "LocationGroupImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class LocationGroupImpl implements LocationGroup {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "LocationGroupId", columnName = "SHARED_ID")
    protected Long id;

    @Column(name = "SHARED_NAME")
    @AdminPresentation(
            friendlyName = "FulfillmentLocationSharing_Name",
            gridOrder = 1000,
            order = 1000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED
    )
    protected String name;

    @Column(name = "SHARED_DESC")
    @Text
    @AdminPresentation(
            friendlyName = "FulfillmentLocationSharing_Description",
            gridOrder = 3000,
            order = 3000,
            fieldType = SupportedFieldType.STRING,
            largeEntry = true
    )
    protected String description;

    /**
     * This holds the raw enumeration key rather than a SharedType. The admin field offers DEDICATE
     * as its default value.
     */
    @Column(name = "SHARED_TYPE")
    @AdminPresentation(
            friendlyName = "LocationGroupImpl_SharedType",
            tooltip = "LocationGroupImpl_SharedType_Tooltip",
            order = 4000,
            prominent = true,
            gridOrder = 4000,
            requiredOverride = RequiredOverride.REQUIRED,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.common.service.type.SharedType",
            defaultValue = "DEDICATE"
    )
    protected String sharedType;

    /**
     * Adding an element to this list alone stores nothing, because mappedBy makes
     * LocationGroupSiteXrefImpl.locationGroup (column SHARE_ID) the owner, so set that field as
     * well. Removing an element deletes its row at flush through orphanRemoval. The list loads
     * sorted by priority, and uninitialized lists of up to 50 groups are fetched in one query.
     */
    @OneToMany(targetEntity = LocationGroupSiteXrefImpl.class, mappedBy = "locationGroup",
            orphanRemoval = true, cascade = CascadeType.ALL)
    @OrderBy("priority")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blLocationElements")
    @BatchSize(size = 50)
    @AdminPresentationAdornedTargetCollection(targetObjectProperty = "site", parentObjectProperty = "locationGroup",
            friendlyName = "LocationGroup_LocationGroupSiteXref", sortProperty = "priority",
            gridVisibleFields = {"name", "representUrl"}, order = 4000, customCriteria = "FRONT_SITE_ONLY")
    protected List<LocationGroupSiteXref> locationGroupSiteXrefs = new ArrayList<>();

    @JsonIgnore
    @OneToMany(mappedBy = "locationGroup", targetEntity = LocationImpl.class,
            cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blLocationElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "LocationGroupImpl_Locations", order = 50, excluded = true)
    protected List<Location> locations = new ArrayList<>();

    /**
     * This maps the stored key back through SharedType.getInstance. A null column returns null
     * without calling the lookup; any other key returns whatever getInstance gives for it.
     */
    @Override
    public SharedType getSharedType() {
        return this.sharedType == null ? null : SharedType.getInstance(SharedType.class, this.sharedType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public List<LocationGroupSiteXref> getLocationGroupSiteXrefs() {
        return locationGroupSiteXrefs;
    }

    @Override
    public List<Location> getLocations() {
        return locations;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setSharedType(String sharedType) {
        this.sharedType = sharedType;
    }

    /**
     * On a managed group, change the returned list instead of passing a new one. Hibernate tracks
     * an orphan-removal collection by its instance and can reject a replaced collection at flush.
     */
    @Override
    public void setLocationGroupSiteXrefs(List<LocationGroupSiteXref> locationGroupSiteXrefs) {
        this.locationGroupSiteXrefs = locationGroupSiteXrefs;
    }

    @JsonIgnore
    @Override
    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }
}
