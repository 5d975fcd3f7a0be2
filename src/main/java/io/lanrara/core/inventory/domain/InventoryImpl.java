/*
 * Models the stock of one SKU at one fulfillment location and derives how much of it can still be
 * ordered. Physical quantity and a held-back restrict quantity are stored columns. The reserved
 * quantity is summed in SQL from live rows of T_INVENTORY_RESERVE whenever the entity is loaded,
 * and getOrderableQuantity subtracts both from the physical quantity. changeQuantity and
 * addQuantity change only the in-memory quantity; nothing reaches the database until the
 * persistence context flushes. Named queries count rows by location or SKU and archive or
 * unarchive every inventory row of a location in one bulk update.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.Unique;
import org.dalnovan.common.presentation.client.ModifiableType;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.type.OperationType;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Formula;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * The archive and unarchive queries are JPQL bulk updates, so they run straight in the database
 * and skip any InventoryImpl objects already loaded or cached; reload those rows afterwards to see
 * the new flags.
 */
@NamedQueries(
        {@NamedQuery(name = "BC_COUNT_INVENTORY_FROM_LOCATION", query = "SELECT count(inv) FROM " +
                "io.lanrara.core.inventory.domain.InventoryImpl inv WHERE inv.location.id = :locationId"),
                @NamedQuery(name = "BC_COUNT_INVENTORY_FROM_SKU", query = "SELECT count(inv) FROM " +
                        "io.lanrara.core.inventory.domain.InventoryImpl inv WHERE inv.sku.id = :skuId"),
                @NamedQuery(name = "BC_READ_MINIMUM_INVENTORY_ID", query = "SELECT min(inv.id) FROM " +
                        "io.lanrara.core.inventory.domain.InventoryImpl inv "),
                @NamedQuery(name = "RCM_ARCHIVE_INVENTORY",
                        query = "update io.lanrara.core.inventory.domain.InventoryImpl inv " +
                                "set inv.archived = true, inv.active = false " +
                                "where inv.location.id = :locationId"),
                @NamedQuery(name = "RCM_UNARCHIVE_INVENTORY",
                        query = "update io.lanrara.core.inventory.domain.InventoryImpl inv " +
                                "set inv.archived = false, inv.active = true " +
                                "where inv.location.id = :locationId")
        })
@Table(name = "T_INVENTORY")
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blInventoryElements")
@AdminPresentationClass(friendlyName = "InventoryImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class InventoryImpl implements Inventory, AdminMainEntity {

    // Ids come from a table-based generator keyed by the segment value InventoryImpl, so each
    // entity type draws from its own counter row.
    @Id
    @GeneratedValue(generator = "InventoryId")
    @GenericGenerator(
            name = "InventoryId",
            strategy = "org.dalnovan.common.persistence.IdOverrideTableGenerator",
            parameters = {@Parameter(name = "segment_value", value = "InventoryImpl"),
                    @Parameter(name = "entity_name", value = "io.lanrara.core.inventory.domain.InventoryImpl")}
    )
    @Column(name = "INV_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    // The SKU is loaded lazily and is required; ADD_ONLY lets the admin pick it only when the row
    // is created.
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = SkuImpl.class, optional = false)
    @JoinColumn(name = "SKU_ID", referencedColumnName = "SKU_ID")
    @AdminPresentation(friendlyName = "Sku", prominent = true, order = 1000,
            modifiableType = ModifiableType.ADD_ONLY,
            requiredOverride = RequiredOverride.REQUIRED,
            visibility = VisibilityEnum.GRID_HIDDEN)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected Sku sku;

    // The unique constraint on the SKU_ID and LOCATION_ID pair allows one inventory row per SKU
    // per location, so a second row for the same pair fails on insert. This side is eagerly
    // fetched, the JPA default for ManyToOne.
    @ManyToOne(targetEntity = LocationImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "LOCATION_ID")
    @Unique(name = "SKU_LOCATION_UNIQUE_CONSTRAINT", columnList = "SKU_ID, LOCATION_ID")
    @AdminPresentation(friendlyName = "InventoryImpl_FulfillmentLocation", order = 2000,
            prominent = true, requiredOverride = RequiredOverride.REQUIRED, gridOrder = 2000,
            modifiableType = ModifiableType.ADD_ONLY)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name", customCriteria = "DEDICATE_LOCATION_FROM_DOMAIN_ENTITY")
    protected Location location;

    // Starts at 0 for new rows, but setQuantity accepts null, and changeQuantity and addQuantity
    // read this field directly, so they need it non-null.
    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "InventoryImpl_Quantity", tooltip = "InventoryImpl_Quantity_Tooltip", order = 3000,
            prominent = true, requiredOverride = RequiredOverride.REQUIRED, gridOrder = 3000, defaultValue = "0")
    protected Integer quantity = 0;

    // Stock held back from sale; getOrderableQuantity subtracts it from quantity.
    @Column(name = "RESTRICT_QUANTITY")
    @AdminPresentation(friendlyName = "InventoryImpl_RestrictQuantity", tooltip = "InventoryImpl_RestrictQuantity_Tooltip", order = 4000,
            prominent = true, requiredOverride = RequiredOverride.REQUIRED, gridOrder = 4000, defaultValue = "0")
    protected Integer restrictQuantity = 0;

    // Not persisted and never assigned; the value always comes from getOrderableQuantity, which
    // exists so the admin can show it read-only.
    @Transient
    @AdminPresentation(friendlyName = "InventoryImpl_OrderableQuantity", tooltip = "InventoryImpl_OrderableQuantity_Tooltip", order = 5000,
            prominent = true, gridOrder = 5000,
            readOnly = true)
    protected Integer orderableQuantity;

    // Sums QUANTITY over reserve rows with the same INV_ID whose archive flag is null or false;
    // coalesce gives 0 when none match. Because it is a formula, it changes only when the entity
    // is reloaded, not when reserves are added in the same session.
    @Formula("(select coalesce(sum(f.QUANTITY), 0 ) from T_INVENTORY_RESERVE f where f.INV_ID = INV_ID and (f.IS_ARCHIVED is null or f.IS_ARCHIVED = false))")
    @Basic(fetch = FetchType.LAZY)
    @AdminPresentation(friendlyName = "InventoryImpl_ReservedQuantity", tooltip = "InventoryImpl_ReservedQuantity_Tooltip", order = 6000,
            readOnly = true)
    protected Integer reservedQuantity;

    // Transient and not set anywhere in this class, so it stays null unless other code assigns it.
    @Transient
    @Basic(fetch = FetchType.LAZY)
    @AdminPresentation(friendlyName = "InventoryImpl_FulfilledQuantity", tooltip = "InventoryImpl_FulfilledQuantity_Tooltip", order = 7000,
            readOnly = true)
    protected Integer fulfilledQuantity;

    // The reserve side owns this relation through its inventory field, so adding to this list
    // alone does not link or save a reserve. BatchSize loads the collections of up to 50
    // inventories in one query.
    @OneToMany(mappedBy = "inventory", targetEntity = InventoryReserveImpl.class)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blInventoryReserveElements")
    @BatchSize(size = 50)
    @AdminPresentationCollection(friendlyName = "InventoryImpl_InventoryReserves", order = 8000,
            excluded = true)
    protected List<InventoryReserve> inventoryReserves = new ArrayList<>();

    @OneToMany(mappedBy = "inventory", targetEntity = InventoryFulfillImpl.class)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blInventoryFulfillElements")
    @BatchSize(size = 50)
    @AdminPresentationCollection(friendlyName = "InventoryImpl_InventoryFulfills", order = 9000,
            excluded = true)
    protected List<InventoryFulfill> inventoryFulfills = new ArrayList<>();

    // Computes quantity minus restrict minus reserved and clamps it at zero. For example, 10 - 2 -
    // 5 gives 3, while 10 - 2 - 9 gives -1, which returns 0. All three getters turn null into 0,
    // so the subtraction never unboxes null.
    @Override
    public Integer getOrderableQuantity() {
        Integer orderableQuantity = this.getQuantity() - this.getRestrictQuantity() - this.getReservedQuantity();

        return orderableQuantity < 0 ? 0 : orderableQuantity;
    }

    @Override 
    public Integer getQuantity() {
        return quantity == null ? 0 : quantity;
    }

    @Override 
    public Integer getRestrictQuantity() {
        return restrictQuantity == null ? 0 : restrictQuantity;
    }

    @Override 
    public Integer getReservedQuantity() {
        return reservedQuantity == null ? 0 : reservedQuantity;
    }

    @Override
    public Integer changeQuantity(OperationType operationType, int quantity) throws InventoryUnavailableException {
        // Calls equals on operationType, so a null argument throws NullPointerException. Every
        // value other than INCREASE takes the decrease branch.
        if (operationType.equals(OperationType.INCREASE)) {
            this.quantity = this.quantity + quantity;
        } else {
            // Rejects a decrease larger than the current stock before changing anything. With 5 on
            // hand, a request of 7 throws and quantity stays 5, while a request of 5 leaves 0.
            if (this.quantity < quantity) {
                throw new InventoryUnavailableException("Not enough quantity. Request quantity is " + quantity + " and inventory " +
                        "origin quantity is " + this.quantity + ". Requested InventoryId is " + this.id.toString());
            }

            this.quantity = this.quantity - quantity;
        }

        // Returns the new in-memory quantity; restrict and reserved quantities are not checked
        // here.
        return this.quantity;
    }

    @Override
    public void addQuantity(int quantity) {
        // Adds the amount as given, with no availability check and no history, unlike
        // changeQuantity.
        this.quantity = this.quantity + quantity; 
    }
    
    // Builds the admin label as location name, then " :: ", then SKU name; it reads both
    // relations, so both must be set, and it loads the lazy SKU.
    public String getMainEntityName() {
        return getLocation().getName() + " :: " + getSku().getName();
    }

    @Override 
    public Long getId() {
        return id;
    }

    @Override 
    public Sku getSku() {
        return sku;
    }

    @Override 
    public Location getLocation() {
        return location;
    }

    public Integer getFulfilledQuantity() {
        return fulfilledQuantity;
    }

    @Override 
    public List<InventoryReserve> getInventoryReserves() {
        return inventoryReserves;
    }

    @Override 
    public List<InventoryFulfill> getInventoryFulfills() {
        return inventoryFulfills;
    }

    @Override 
    public void setId(final Long id) {
        this.id = id;
    }

    @Override 
    public void setSku(final Sku sku) {
        this.sku = sku;
    }

    @Override 
    public void setLocation(final Location location) {
        this.location = location;
    }

    @Override 
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    @Override 
    public void setRestrictQuantity(final Integer restrictQuantity) {
        this.restrictQuantity = restrictQuantity;
    }

    @Override 
    public void setInventoryReserves(final List<InventoryReserve> inventoryReserves) {
        this.inventoryReserves = inventoryReserves;
    }

    @Override 
    public void setInventoryFulfills(final List<InventoryFulfill> inventoryFulfills) {
        this.inventoryFulfills = inventoryFulfills;
    }
}
