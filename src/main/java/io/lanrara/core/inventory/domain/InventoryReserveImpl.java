/*
 * Maps one reservation of stock against an InventoryImpl row in T_INVENTORY_RESERVE. Each row
 * links to its inventory and carries the order id, fulfillment group item id, reserved quantity,
 * reserve type and confirmed flag. The inventory's reservedQuantity formula sums QUANTITY over
 * rows of this table that share its INV_ID and are not archived. Inserting, archiving or deleting
 * a reserve therefore changes that inventory's orderable quantity once the inventory is reloaded.
 * An entity listener registered on the class takes part in its lifecycle events.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.inventory.service.listener.InventoryReserveEntityListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Shares the cache region named on InventoryImpl's reserve collection, so entity and collection
 * entries live in one region.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_RESERVE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blInventoryReserveElements")
@NamedQueries({@NamedQuery(name = "BC_COUNT_INVENTORY_RESERVE_FROM_INVENTORY", query = "SELECT count(ir) FROM " +
        "io.lanrara.core.inventory.domain.InventoryReserveImpl ir WHERE ir.inventory.id = :inventoryId")
})
@EntityListeners(InventoryReserveEntityListener.class)
@AdminPresentationClass(friendlyName = "InventoryReserveImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class InventoryReserveImpl implements InventoryReserve {

    // Ids come from a table-based generator under the segment InventoryReserveImpl; the column is
    // INV_FUL_ID.
    @Id
    @GeneratedValue(generator = "InventoryReserveId")
    @GenericGenerator(
            name = "InventoryReserveId",
            strategy = "org.dalnovan.common.persistence.IdOverrideTableGenerator",
            parameters = {@Parameter(name = "segment_value", value = "InventoryReserveImpl"),
                    @Parameter(name = "entity_name", value = "io.lanrara.core.inventory.domain.InventoryReserveImpl")
            }
    )
    @Column(name = "INV_FUL_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    // The owning side of InventoryImpl.inventoryReserves; its INV_ID column is the one the
    // inventory's reservedQuantity formula matches on. It is required and loaded lazily.
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = InventoryImpl.class, optional = false)
    @JoinColumn(name = "INV_ID")
    @IndexField
    @AdminPresentation(friendlyName = "InventoryReserveImpl_Inventory", prominent = true, order = 1000,
            gridOrder = 1000,
            requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup
    protected Inventory inventory;

    @Column(name = "FG_ITEM_ID")
    @IndexField
    @AdminPresentation(friendlyName = "InventoryReserveImpl_ReservementGroupItem", prominent = true, order = 1000,
            gridOrder = 1000)
    protected Long fulfillmentGroupItemId;

    // A plain id, not a relation, so order lookups by it stay within this table.
    @Column(name = "ORDER_ID")
    @IndexField
    protected Long orderId;

    // Unlike the inventory quantities, this has no Java default and getQuantity returns it as
    // stored, so it can be null.
    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "InventoryReserveImpl_Quantity", order = 3000,
            prominent = true, requiredOverride = RequiredOverride.REQUIRED, gridOrder = 3000, defaultValue = "0")
    protected Integer quantity;

    // Stored as a string and shown in the admin as a ReserveType enumeration, read-only there;
    // only the implementation exposes it.
    @Column(name = "RESERVE_TYPE")
    @AdminPresentation(friendlyName = "InventoryReserveImpl_ReserveType", order = 4000,
            prominent = true, requiredOverride = RequiredOverride.REQUIRED,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.core.inventory.service.type.ReserveType",
            gridOrder = 4000,
            defaultValue = "0",
            readOnly = true)
    protected String reserveType;

    // New reserves start unconfirmed; the column is indexed and hidden from the admin form.
    @Column(name = "IS_CONFIRMED")
    @IndexField
    @AdminPresentation(friendlyName = "InventoryReserveImpl_Perform", tooltip = "InventoryReserveImpl_Perform_Tooltip", order = 5000,
            prominent = true, requiredOverride = RequiredOverride.REQUIRED, gridOrder = 5000,
            defaultValue = "0",
            readOnly = true,
            excluded = true)
    protected Boolean confirmed = false;

    // Maps a null flag to false, so callers can test the result without a null check.
    @Override
    public Boolean isConfirmed() {
        return confirmed == null ? false : confirmed;
    }

    @Override 
    public Long getId() {
        return id;
    }

    @Override 
    public Inventory getInventory() {
        return inventory;
    }

    @Override 
    public Long getFulfillmentGroupItemId() {
        return fulfillmentGroupItemId;
    }

    @Override 
    public Long getOrderId() {
        return orderId;
    }

    @Override 
    public Integer getQuantity() {
        return quantity;
    }

    // Not part of the InventoryReserve interface, so code holding only that interface cannot read
    // the reserve type.
    public String getReserveType() {
        return reserveType;
    }

    @Override 
    public void setId(Long id) {
        this.id = id;
    }

    @Override 
    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override 
    public void setFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
    }

    @Override 
    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    @Override 
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setReserveType(String reserveType) {
        this.reserveType = reserveType;
    }

    @Override 
    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }
}
