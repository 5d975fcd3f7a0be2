/*
 * Persists a location as a JPA entity with joined-table inheritance and a shared second-level
 * cache region, and tells the admin layer how each field is shown and edited. Plain fields hold a
 * name, enumeration keys, coordinates and embedded address and phone values. Relations link to a
 * parent, a return location, a group, attribute rows, inventories, fulfillment options and child
 * links kept as separate xref rows. Two transient caches are built on first read: the active child
 * links, and then the hierarchy found by walking parent and child links recursively. No setter of
 * a persistent field resets either cache, but passing null to setFullHierarchicalLocations makes
 * the next read rebuild the hierarchy.
 */
package io.lanrara.core.location.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.embedded.Address;
import io.lanrara.common.jpa.domain.embedded.Phone;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.EvictCacheRegion;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumerationValueImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationAdornedTargetCollection;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationDataDrivenEnumeration;
import org.dalnovan.common.presentation.AdminPresentationMap;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.OptionFilterParam;
import org.dalnovan.common.presentation.OptionFilterParamType;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * <pre>
 *     Location 엔티티 구현체
 * </pre>
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(friendlyName = "LocationImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        additionalCustomCriteria = "ADMIN_CRITERIA_LOCATION",
        evictCacheRegionOnMerge = @EvictCacheRegion(value = "rcmLocationContextElements", contextual = true)
)
@AdminPresentationMergeOverrides({
        // Changes the admin metadata of the priority property for this entity: it becomes
        // editable, prominent, placed at grid position 3000, required, and visible everywhere.
        @AdminPresentationMergeOverride(name = "priority", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "readOnly",
                        booleanOverrideValue = false),
                @AdminPresentationMergeEntry(propertyType = "prominent",
                        overrideValue = "true"),
                @AdminPresentationMergeEntry(propertyType = "gridOrder",
                        intOverrideValue = 3000),
                @AdminPresentationMergeEntry(propertyType = "requiredOverride",
                        overrideValue = "REQUIRED"),
                @AdminPresentationMergeEntry(propertyType = "visibility",
                        overrideValue = "VISIBLE_ALL")
        })
})
public class LocationImpl implements Location, AdminMainEntity {

    // Primary key in column LOCATION_ID, assigned through the generator registered as LocationId.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "LocationId", columnName = "LOCATION_ID")
    protected Long id;

    /**
     * Location 이름
     */
    @Column(name = "LOCATION_NAME", nullable = false)
    @AdminPresentation(friendlyName = "LocationImpl_Name",
            order = 100, prominent = true,
            gridOrder = 100, requiredOverride = RequiredOverride.REQUIRED,
            translatable = true
    )
    protected String name;

    // Stored as the raw enumeration key; getFulfillmentType turns it into a FulfillmentType, and
    // the admin form starts new records at PHYSICAL_SHIP.
    @Column(name = "FULFILLMENT_TYPE")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_FulfillmentType",
            tooltip = "LocationImpl_FulfillmentType_Tooltip",
            order = 700, requiredOverride = RequiredOverride.REQUIRED,
            prominent = true,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "org.dalnovan.core.order.service.type.FulfillmentType",
            defaultValue = "PHYSICAL_SHIP")
    protected String fulfillmentType;

    // Options come from data-driven enumeration values whose type key equals LOCATION_CUSTOM_TYPE;
    // the annotation shows each option's key as its label and stores its display field as the
    // value.
    @Column(name = "CUSTOM_TYPE")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_CustomType",
            tab = "Tab_Advanced", tabOrder = 1100,
            order = 6100,
            fieldType = SupportedFieldType.DATA_DRIVEN_ENUMERATION,
            helpText = "LocationImpl_CustomType_HelpText")
    @AdminPresentationDataDrivenEnumeration(optionCanEditValues = true,
            optionListEntity = DataDrivenEnumerationValueImpl.class,
            optionFilterParams = {@OptionFilterParam(param = "type.key", value = "LOCATION_CUSTOM_TYPE", paramType = OptionFilterParamType.STRING)},
            optionDisplayFieldName = "key",
            optionValueFieldName = "display")
    protected String customType;

    // Same option setup as customType, but filtered to values whose type key equals
    // LOCATION_CUSTOM_TAXONOMY.
    @Column(name = "CUSTOM_TAXONOMY")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_CustomTaxonomy",
            order = 6200,
            tab = "Tab_Advanced", tabOrder = 1100,
            fieldType = SupportedFieldType.DATA_DRIVEN_ENUMERATION,
            helpText = "LocationImpl_CustomTaxonomy_HelpText"
    )
    @AdminPresentationDataDrivenEnumeration(optionCanEditValues = true,
            optionListEntity = DataDrivenEnumerationValueImpl.class,
            optionFilterParams = {@OptionFilterParam(param = "type.key", value = "LOCATION_CUSTOM_TAXONOMY", paramType = OptionFilterParamType.STRING)},
            optionDisplayFieldName = "key",
            optionValueFieldName = "display"
    )
    protected String customTaxonomy;

    // Starts as false in Java and in the admin form, but the column allows null;
    // isAutomaticInventory maps a null here to false, while getAutomaticInventory returns it as
    // stored.
    @Column(name = "IS_AUTOMATIC")
    @AdminPresentation(friendlyName = "LocationImpl_IsAutomaticInventory",
            tab = "Tab_Advanced", tabOrder = 1100,
            order = 6300, defaultValue = "false",
            tooltip = "LocationImpl_IsAutomaticInventory_Tooltip"
    )
    protected Boolean automaticInventory = false;

    // Self-reference held in PARENT_LOCATION_ID and followed upward by
    // getFullHierarchicalLocations. It is kept apart from the xref rows, so setting it adds no
    // child link to the parent, and vice versa. The admin lookup uses the NOT_SELF_REFERENCE
    // criteria and shows the name.
    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "PARENT_LOCATION_ID")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_ParentLocation",
            tooltip = "LocationImpl_ParentLocation_Tooltip",
            tab = "Tab_Advanced", tabOrder = 1100,
            order = 6500)
    @AdminPresentationToOneLookup(
            lookupDisplayProperty = "name",
            customCriteria = "NOT_SELF_REFERENCE"
    )
    protected Location parentLocation;

    // Another self-reference, in RETURN_LOCATION_ID, with the same lookup criteria; no hierarchy
    // method in this class reads it.
    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "RETURN_LOCATION_ID")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_ReturnLocation",
            tooltip = "LocationImpl_ReturnLocation_Tooltip",
            tab = "Tab_Advanced", tabOrder = 1100,
            order = 6600)
    @AdminPresentationToOneLookup(
            lookupDisplayProperty = "name",
            customCriteria = "NOT_SELF_REFERENCE"
    )
    protected Location returnLocation;

    // Group reference held in the SHARED_ID column and picked in the admin form by name.
    @ManyToOne(targetEntity = LocationGroupImpl.class)
    @JoinColumn(name = "SHARED_ID")
    @IndexField
    @AdminPresentation(friendlyName = "LocationImpl_LocationGroup",
            tooltip = "LocationImpl_LocationGroup_Tooltip",
            tab = "Tab_Advanced", tabOrder = 1100,
            order = 6700)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected LocationGroup locationGroup;

    // Shown with latitude in the Address group of the Address tab, which has a very high tab
    // order.
    @Column(name = "LONGITUDE")
    @AdminPresentation(friendlyName = "LocationImpl_Longitude", tooltip = "LocationImpl_Longitude_Tooltip",
            order = 100, tab = "Tab_Address",
            tabOrder = 100000000,
            group = @AdminPresentationGroup(name = "Group_Address", order = 410)
    )
    protected Double longitude;

    @Column(name = "LATITUDE")
    @AdminPresentation(friendlyName = "LocationImpl_Latitude", tooltip = "LocationImpl_Latitude_Tooltip",
            order = 200, tab = "Tab_Address",
            tabOrder = 100000000,
            group = @AdminPresentationGroup(name = "Group_Address", order = 410)
    )
    protected Double latitude;

    // Columns come from the embedded Address type; getFullAddress reads its full address from
    // here.
    @Embedded
    protected Address address;

    // Not persisted and hidden from admin forms; getFullAddress computes its result from address
    // and does not read this field.
    @Transient
    @AdminPresentation(excluded = true)
    protected String fullAddress;

    // Columns come from the embedded Phone type; getPhoneNumber reads from here.
    @Embedded
    protected Phone phone;

    // Not persisted and hidden from admin forms; getPhoneNumber computes its result from phone and
    // does not read this field.
    @Transient
    @AdminPresentation(excluded = true)
    protected String phoneNumber;

    // Keyed by each attribute's name property, so two attributes with the same name cannot both
    // sit in the map. Cascade ALL with orphan removal means that removing an entry deletes its
    // row. The attributes load in batches of 50.
    @OneToMany(mappedBy = "location", targetEntity = LocationAttributeImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blLocationElements")
    @MapKey(name = "name")
    @BatchSize(size = 50)
    @AdminPresentationMap(friendlyName = "LocationImpl_LocationAttributes",
            tab = "Tab_Advanced",
            tabOrder = 1100,
            order = 1000,
            deleteEntityUponRemove = true,
            forceFreeFormKeys = true,
            keyPropertyFriendlyName = "Attribute_Name"
    )
    protected Map<String, LocationAttribute> locationAttributes = new HashMap<>();

    /**
     * 하위 Location
     */
    @OneToMany(targetEntity = LocationXrefImpl.class, mappedBy = "parentLocation", orphanRemoval = true,
            cascade = {CascadeType.MERGE, CascadeType.PERSIST, CascadeType.REFRESH})
    @OrderBy(value = "priority")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blLocationElements")
    @BatchSize(size = 50)
    @AdminPresentationAdornedTargetCollection(targetObjectProperty = "childLocation",
            parentObjectProperty = "parentLocation", friendlyName = "Location_allChildLocationTitle",
            sortProperty = "priority",
            gridVisibleFields = {"name", "fulfillmentType"},
            order = 4000)
    protected List<LocationXref> allChildLocationXrefs = new ArrayList<>();

    // Read-only side of the inventory's location link: there is no cascade, it is left out of
    // JSON, and it is excluded from admin forms. Batch size 20 limits the number of loading
    // queries.
    @JsonIgnore
    @OneToMany(mappedBy = "location", targetEntity = InventoryImpl.class)
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "LocationImpl_Inventories",
            order = 50, excluded = true
    )
    protected List<Inventory> inventories = new ArrayList<>();

    // Owned through each xref's location property; cascade ALL with orphan removal, so dropping an
    // xref from this list deletes that row when the entity is saved.
    @JsonIgnore
    @OneToMany(mappedBy = "location", targetEntity = FulfillmentOptionLocationXrefImpl.class,
            cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blLocationElements")
    @BatchSize(size = 20)
    @AdminPresentationAdornedTargetCollection(targetObjectProperty = "fulfillmentOption",
            parentObjectProperty = "location", friendlyName = "LocationImpl_FulfillmentOptions",
            gridVisibleFields = "name", order = 1000)
    protected List<FulfillmentOptionLocationXref> fulfillmentOptionLocationXrefs = new ArrayList<>();

    @Transient
    protected Boolean childXrefSorted = false;

    // Transient cache of the active child links, filled by getChildCategoryXrefs. It is not
    // persisted, so each loaded instance starts empty.
    @Transient
    protected List<LocationXref> childLocationXrefs = new ArrayList<>();

    // Transient cache for the no-argument getFullHierarchicalLocations; null means it has not been
    // computed yet.
    @Transient
    protected List<Location> fullHierarchicalLocations;


    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public FulfillmentType getFulfillmentType() {
        // A null key stays null; any other key is looked up as a FulfillmentType instance.
        return fulfillmentType == null ? null : FulfillmentType.getInstance(FulfillmentType.class, fulfillmentType);
    }

    @Override
    public String getCustomType() {
        return customType;
    }

    @Override
    public String getCustomTaxonomy() {
        return customTaxonomy;
    }

    public Boolean getAutomaticInventory() {
        return automaticInventory;
    }

    public Location getParentLocation() {
        return parentLocation;
    }

    @Override
    public Location getReturnLocation() {
        return returnLocation;
    }

    @Override
    public LocationGroup getLocationGroup() {
        return locationGroup;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Address getAddress() {
        return address;
    }

    @Override
    public String getFullAddress() {
        // Without an embedded address there is nothing to format, so the result is null.
        if (address == null) return null;
        return address.getFullAddress();
    }

    @Override
    public Phone getPhone() {
        return phone;
    }

    @Override
    public Boolean isAutomaticInventory() {
        // Gives false both when the flag is false and when it is null.
        return BooleanUtils.toBooleanDefaultIfNull(automaticInventory, false);
    }

    @Override
    public String getPhoneNumber() {
        if (phone == null) return null;
        // Without an embedded phone the result is null and not an empty string.
        return phone.getFullPhoneNumber();
    }

    @Override
    public List<LocationXref> getAllChildLocationXrefs() {
        return allChildLocationXrefs;
    }

    @Override
    public List<Inventory> getInventories() {
        return inventories;
    }

    @Override
    public List<FulfillmentOptionLocationXref> getFulfillmentOptionLocationXrefs() {
        return fulfillmentOptionLocationXrefs;
    }

    @Override
    public Map<String, LocationAttribute> getLocationAttributes() {
        return locationAttributes;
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
    public void setFulfillmentType(String fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    @Override
    public void setCustomType(String customType) {
        this.customType = customType;
    }

    @Override
    public void setCustomTaxonomy(String customTaxonomy) {
        this.customTaxonomy = customTaxonomy;
    }

    @Override
    public void setAutomaticInventory(Boolean automaticInventory) {
        this.automaticInventory = automaticInventory;
    }

    public void setParentLocation(Location parentLocation) {
        this.parentLocation = parentLocation;
    }

    @Override
    public void setReturnLocation(Location returnLocation) {
        this.returnLocation = returnLocation;
    }

    @Override
    public void setLocationGroup(LocationGroup locationGroup) {
        this.locationGroup = locationGroup;
    }

    @Override
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public void setPhone(Phone phone) {
        this.phone = phone;
    }

    @Override
    public void setAllChildLocationXrefs(List<LocationXref> allChildLocationXrefs) {
        this.allChildLocationXrefs = allChildLocationXrefs;
    }

    @Override
    @JsonIgnore
    public void setInventories(List<Inventory> inventories) {
        this.inventories = inventories;
    }

    @Override
    @JsonIgnore
    public void setFulfillmentOptionLocationXrefs(List<FulfillmentOptionLocationXref> fulfillmentOptionLocationXrefs) {
        this.fulfillmentOptionLocationXrefs = fulfillmentOptionLocationXrefs;
    }

    public Boolean getChildXrefSorted() {
        return childXrefSorted;
    }

    public List<LocationXref> getChildLocationXrefs() {
        return childLocationXrefs;
    }

    @Override
    public void setLocationAttributes(Map<String, LocationAttribute> locationAttributes) {
        this.locationAttributes = locationAttributes;
    }

    @Override
    public List<Location> getChildLocations() {
        // Returns a new list on each call, so callers may change it without touching the cached
        // xrefs.
        final List<Location> locations = new ArrayList<>();
        // Returns an empty list when no child link points to an active location.
        if (CollectionUtils.isNotEmpty(getChildCategoryXrefs())) {
            for (LocationXref xref : getChildCategoryXrefs()) {
                locations.add(xref.getChildLocation());
            }
        }
        return locations;
    }

    protected List<LocationXref> getChildCategoryXrefs() {
        // Fills the cache only while it is empty. After the first fill, later changes to
        // allChildLocationXrefs are not seen, and if no child is active the full list is scanned
        // again on every call.
        if (childLocationXrefs.isEmpty()) {
            for (LocationXref xref : allChildLocationXrefs) {
                // Keeps only links whose child location reports isActive as true; the list keeps
                // the priority order that the mapping sorts by.
                if (xref.getChildLocation().isActive()) {
                    childLocationXrefs.add(xref);
                }
            }
        }
        // Read-only view of the cache, so callers cannot add to or remove from it.
        return Collections.unmodifiableList(childLocationXrefs);
    }

    @Override
    public List<Location> getFullHierarchicalLocations() {
        // Builds the hierarchy once, starting from this location, and keeps it until
        // setFullHierarchicalLocations replaces it.
        if (fullHierarchicalLocations == null) {
            fullHierarchicalLocations = getFullHierarchicalLocations(null);
        }

        return fullHierarchicalLocations;
    }

    @Override
    public List<Location> getFullHierarchicalLocations(List<Location> currentHierarchy) {
        // A null argument starts a new walk, and this location becomes the first element;
        // recursive calls pass the shared list instead.
        if (currentHierarchy == null) {
            currentHierarchy = new ArrayList<>();

            currentHierarchy.add(this);
        }

        // Collected into a list so that parents are handled the same way as children; at most one
        // parent exists, through parentLocation.
        List<Location> myParentLocations = new ArrayList<>();
        if (getParentLocation() != null) {
            myParentLocations.add(getParentLocation());
        }

        for (Location location : myParentLocations) {
            // The contains check, which uses equals, adds each location only once and stops
            // cycles. Example: for A with parent P, P's active children A and B, and A's active
            // child C, the result is [A, P, B, C].
            if (!currentHierarchy.contains(location)) {
                currentHierarchy.add(location);
                location.getFullHierarchicalLocations(currentHierarchy);
            }
        }

        // Children are visited after the parents, and only active ones are included, through
        // getChildLocations.
        for (Location location : getChildLocations()) {
            if (!currentHierarchy.contains(location)) {
                currentHierarchy.add(location);
                location.getFullHierarchicalLocations(currentHierarchy);
            }
        }

        return currentHierarchy;
    }

    @Override
    public boolean isAssociatedLocation(Location other) {
        List<Location> groups = getFullHierarchicalLocations();
        // True for this location itself as well, because the hierarchy always begins with this;
        // the check uses the cached hierarchy.
        return groups.contains(other);
    }

    @Override
    public String getMainEntityName() {
        return this.getName();
    }

    // Replaces the cached hierarchy; passing null forces the next no-argument call to walk the
    // links again.
    public void setFullHierarchicalLocations(List<Location> fullHierarchicalLocations) {
        this.fullHierarchicalLocations = fullHierarchicalLocations;
    }

    @Override
    public String toString() {
        // Reads only the two plain fields, so printing never loads a relation or a collection.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("fulfillmentType", fulfillmentType)
                .toString();
    }
}
