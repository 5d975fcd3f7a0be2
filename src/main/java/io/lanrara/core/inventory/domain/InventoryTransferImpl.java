/*
 * Maps a stock transfer between two locations as a JPA entity, with admin presentation annotations
 * that set how each field is shown, ordered and required in the admin forms. The cause and status
 * are kept as plain strings in the entity and converted to and from their enum types through
 * EnumTypeUtil in every getter and setter. The transfer owns its line items: the item list
 * cascades all operations with orphan removal, and its setter edits that same list object in
 * place. Each item points back through its own inventoryTransfer field, which is the side that
 * holds the join column, so callers must set it on each item they add.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import org.dalnovan.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.service.type.InventoryTransferCauseType;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Joined inheritance keeps any subclass's extra columns in its own table, joined to
 * T_INVENTORY_TRANSFER by primary key; the entity shares the blInventoryElements cache region with
 * the item entity.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_TRANSFER")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blInventoryElements")
@AdminPresentationClass(friendlyName = "InventoryTransferImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class InventoryTransferImpl implements InventoryTransfer {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryTransferId", columnName = "INV_TRANS_ID")
    protected Long id;

    /**
     * Holds the cause as a string; code outside persistence should go through the enum getter and
     * setter below rather than this field.
     */
    @Column(name = "CAUSE_TYPE")
    @AdminPresentation(friendlyName = "InventoryTransferImpl_CauseType",
            order = 100,
            gridOrder = 100,
            prominent = true,
            broadleafEnumeration = "io.lanrara.core.inventory.service.type.InventoryTransferCauseType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            modifiableType = ModifiableType.ADD_ONLY,
            requiredOverride = RequiredOverride.REQUIRED)
    protected String inventoryTransferCauseType;

    @AdminPresentation(friendlyName = "InventoryTransferImpl_InventoryTransferStatusType",
            order = 200,
            gridOrder = 100,
            prominent = true,
            broadleafEnumeration = "io.lanrara.core.inventory.service.type.InventoryTransferStatusType",
            modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            requiredOverride = RequiredOverride.REQUIRED)
    protected String inventoryTransferStatusType;

    /**
     * Required, and cascades only REFRESH, so persisting or merging a transfer never persists or
     * merges the location; it must already exist as a stored row.
     */
    @ManyToOne(targetEntity = LocationImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "SOURCE_LOCATION_ID")
    @AdminPresentation(friendlyName = "InventoryTransferImpl_SourceLocation",
            order = 2000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED,
            gridOrder = 2000,
            modifiableType = ModifiableType.ADD_ONLY)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name", customCriteria = "DEDICATE_LOCATION_FROM_DOMAIN_ENTITY")
    protected Location sourceLocation;

    /**
     * Mapped like the source location, with the same required flag, REFRESH-only cascade and
     * lookup criteria, but through its own join column.
     */
    @ManyToOne(targetEntity = LocationImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "TARGET_LOCATION_ID")
    @AdminPresentation(friendlyName = "InventoryTransferImpl_TargetLocation",
            order = 3000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED,
            gridOrder = 3000,
            modifiableType = ModifiableType.ADD_ONLY)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name", customCriteria = "DEDICATE_LOCATION_FROM_DOMAIN_ENTITY")
    protected Location targetLocation;

    @Column(name = "REQ_MESSAGE")
    @Text
    @AdminPresentation(friendlyName = "InventoryTransferImpl_Message",
            order = 4000,
            largeEntry = true,
            fieldType = SupportedFieldType.HTML_BASIC)
    protected String message;

    /**
     * Marked required in the admin form, but the column itself has no nullable constraint here.
     */
    @Column(name = "DESIRED_DATE")
    @AdminPresentation(friendlyName = "InventoryTransferImpl_DesiredDate",
            order = 5000,
            prominent = true,
            gridOrder = 5000,
            modifiableType = ModifiableType.ADD_ONLY,
            requiredOverride = RequiredOverride.REQUIRED)
    protected LocalDateTime desiredDate;

    /**
     * Starts as an empty list so the getter and setter can work on it before any load; the setter
     * never replaces this list object. BatchSize 50 lets Hibernate load the items of up to 50
     * transfers in one query.
     */
    @OneToMany(mappedBy = "inventoryTransfer", targetEntity = InventoryTransferItemImpl.class,
            cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blInventoryElements")
    @BatchSize(size = 50)
    @AdminPresentationCollection(friendlyName = "InventoryTransferImpl_InventoryTransferItems", order = 8000)
    protected List<InventoryTransferItem> inventoryTransferItems = new ArrayList<>();

    @Override
    public InventoryTransferCauseType getInventoryTransferCauseType() {
        // Converts the stored string back to the enum on each call, so the enum is never cached in
        // the entity.
        return EnumTypeUtil.getEnumType(InventoryTransferCauseType.class, inventoryTransferCauseType);
    }

    @Override
    public void setInventoryTransferCauseType(InventoryTransferCauseType inventoryTransferCauseType) {
        this.inventoryTransferCauseType = EnumTypeUtil.getType(inventoryTransferCauseType);
    }

    @Override
    public InventoryTransferStatusType getInventoryTransferStatusType() {
        return EnumTypeUtil.getEnumType(InventoryTransferStatusType.class, inventoryTransferStatusType);
    }

    @Override
    public void setInventoryTransferStatusType(InventoryTransferStatusType inventoryTransferStatusType) {
        this.inventoryTransferStatusType = EnumTypeUtil.getType(inventoryTransferStatusType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Location getSourceLocation() {
        return sourceLocation;
    }

    @Override
    public Location getTargetLocation() {
        return targetLocation;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public LocalDateTime getDesiredDate() {
        return desiredDate;
    }

    @Override
    public List<InventoryTransferItem> getInventoryTransferItems() {
        return inventoryTransferItems;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setSourceLocation(final Location sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    @Override
    public void setTargetLocation(final Location targetLocation) {
        this.targetLocation = targetLocation;
    }

    @Override
    public void setMessage(final String message) {
        this.message = message;
    }

    @Override
    public void setDesiredDate(final LocalDateTime desiredDate) {
        this.desiredDate = desiredDate;
    }

    /**
     * Replaces the contents of the list Hibernate manages in place, so with orphanRemoval the items
     * that are no longer in it are removed.
     */
    @Override
    public void setInventoryTransferItems(final List<InventoryTransferItem> inventoryTransferItems) {
        // Without this check, passing the list returned by the getter would clear it first and
        // then add nothing back, leaving the transfer with no items.
        if (this.inventoryTransferItems == inventoryTransferItems) {
            return;
        }
        // Clearing the managed list instead of assigning a new one lets orphan removal delete, on
        // flush, each item no longer present.
        this.inventoryTransferItems.clear();
        // A null argument leaves the list empty, so every current item becomes an orphan and is
        // removed.
        if (inventoryTransferItems != null) {
            this.inventoryTransferItems.addAll(inventoryTransferItems);
        }
    }
}
