/*
 * Maps InventoryFulfill onto T_INVENTORY_FULFILL, linking one Inventory row to one
 * FulfillmentGroupItem with the quantity fulfilled. The fulfill type is written as a raw key
 * string and resolved to a FulfillType only when read. isComplete folds a null flag into false.
 * Rows are cached in a region of their own, separate from the inventory region.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.core.inventory.service.type.FulfillType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Non-strict read-write caching in its own region, so cached rows may briefly lag concurrent
 * updates.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_FULFILL")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blInventoryFulfillElements")
@AdminPresentationClass(friendlyName = "InventoryFulfillImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class InventoryFulfillImpl implements InventoryFulfill {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryFulfillId", columnName = "INV_FUL_ID")
    protected Long id;

    /**
     * Required, lazily loaded Inventory with no cascade, so the Inventory must already be
     * persisted before a fulfill row referencing it is saved.
     */
    @ManyToOne(fetch = FetchType.LAZY,
            targetEntity = InventoryImpl.class,
            optional = false
    )
    @JoinColumn(name = "INV_ID")
    @AdminPresentation(
            friendlyName = "InventoryFulfillImpl_Inventory",
            prominent = true,
            order = 1000,
            gridOrder = 1000,
            requiredOverride = RequiredOverride.REQUIRED
    )
    @AdminPresentationToOneLookup
    protected Inventory inventory;

    /**
     * Lazily loaded; the JPA mapping leaves the join nullable, while the admin form marks it
     * required.
     */
    @ManyToOne(fetch = FetchType.LAZY,
            targetEntity = FulfillmentGroupItemImpl.class,
            cascade = CascadeType.REFRESH
    )
    @JoinColumn(name = "FG_ITEM_ID")
    @AdminPresentation(
            friendlyName = "InventoryFulfillImpl_FulfillmentGroupItem",
            prominent = true,
            order = 1000,
            gridOrder = 1000,
            requiredOverride = RequiredOverride.REQUIRED
    )
    @AdminPresentationToOneLookup
    protected FulfillmentGroupItem fulfillmentGroupItem;

    /**
     * Admin forms prefill 0; the column itself has no default, so a row built in code keeps null
     * until set.
     */
    @Column(name = "QUANTITY")
    @AdminPresentation(
            friendlyName = "InventoryFulfillImpl_Quantity",
            order = 3000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED,
            gridOrder = 3000,
            defaultValue = "0"
    )
    protected Integer quantity;

    /**
     * Holds the FulfillType key string; read-only in admin and only written through
     * setFulfillType.
     */
    @Column(name = "FULFILL_TYPE")
    @AdminPresentation(
            friendlyName = "InventoryFulfillImpl_FulfillType",
            order = 4000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.core.inventory.service.type.FulfillType",
            gridOrder = 4000,
            defaultValue = "0",
            readOnly = true
    )
    protected String fulfillType;

    /**
     * Nullable in the column; isComplete reports null as false.
     */
    @Column(name = "IS_COMPLETE")
    @AdminPresentation(
            friendlyName = "InventoryFulfillImpl_Complete",
            tooltip = "InventoryFulfillImpl_Complete_Tooltip",
            order = 5000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED,
            gridOrder = 5000,
            defaultValue = "0",
            readOnly = true
    )
    protected Boolean complete;

    @Override
    public Boolean isComplete() {
        // Null means not complete.
        return this.complete == null ? false : this.complete;
    }

    @Override
    public FulfillType getFulfillType() {
        // A null key gives null; otherwise the stored string is resolved to its registered
        // FulfillType instance.
        return this.fulfillType == null ? null : FulfillType.getInstance(FulfillType.class, this.fulfillType);
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Inventory getInventory() {
        return this.inventory;
    }

    @Override
    public FulfillmentGroupItem getFulfillmentGroupItem() {
        return this.fulfillmentGroupItem;
    }

    @Override
    public Integer getQuantity() {
        return this.quantity;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setInventory(final Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public void setFulfillmentGroupItem(final FulfillmentGroupItem fulfillmentGroupItem) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * Stores the given string unchecked; a key is only resolved when getFulfillType is called.
     */
    @Override
    public void setFulfillType(final String fulfillType) {
        this.fulfillType = fulfillType;
    }

    @Override
    public void setComplete(final Boolean complete) {
        this.complete = complete;
    }
}
