/*
 * Persists one line of a stock transfer as a JPA entity: a required SKU, a quantity, a required
 * link to the parent transfer and an optional status string. The parent link is the owning side of
 * the parent's item list, so this field, not that list, writes the foreign key. The status getter
 * falls back to the parent's status when the item has none, and clone builds an unsaved copy
 * attached to a fulfillment transfer.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import org.dalnovan.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.order.domain.FulfillmentTransfer;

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
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_TRANSFER_ITEM")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blInventoryElements")
@AdminPresentationClass(friendlyName = "InventoryTransferImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class InventoryTransferItemImpl implements InventoryTransferItem {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryTransferItemId", columnName = "ITEM_ID")
    protected Long id;

    /**
     * Null means the item takes its transfer's status; see the getter below.
     */
    @AdminPresentation(friendlyName = "InventoryTransferImpl_InventoryTransferStatusType",
            order = 100,
            gridOrder = 100,
            prominent = true,
            broadleafEnumeration = "io.lanrara.core.inventory.service.type.InventoryTransferStatusType",
            modifiableType = ModifiableType.MODIFY_ONLY,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            requiredOverride = RequiredOverride.REQUIRED)
    protected String inventoryTransferStatusType;

    /**
     * Fetched lazily, so reading the SKU's fields on an item loaded in an earlier session may need
     * that session still open.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = SkuImpl.class, optional = false)
    @JoinColumn(name = "SKU_ID")
    @AdminPresentation(friendlyName = "Sku", prominent = true, order = 1000, modifiableType = ModifiableType.ADD_ONLY, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    protected Sku sku;

    /**
     * Owning side of the parent's mappedBy list: setting this field is what stores INV_TRANS_ID,
     * and it is hidden from the admin form.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = InventoryTransferImpl.class, optional = false)
    @JoinColumn(name = "INV_TRANS_ID")
    @AdminPresentation(excluded = true)
    protected InventoryTransfer inventoryTransfer;

    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "InventoryTransferItemImpl_Quantity",
            order = 2000,
            modifiableType = ModifiableType.ADD_ONLY,
            requiredOverride = RequiredOverride.REQUIRED)
    protected Integer quantity;

    @Override
    public InventoryTransferStatusType getInventoryTransferStatusType() {
        // An item with no status of its own needs a parent transfer here; for example, with a null
        // status under a transfer whose status is X this returns X, and once the item's status is
        // set, that value wins.
        if (inventoryTransferStatusType == null) {
            return inventoryTransfer.getInventoryTransferStatusType();
        }
        return EnumTypeUtil.getEnumType(InventoryTransferStatusType.class, inventoryTransferStatusType);
    }

    @Override
    public void setInventoryTransferStatusType(InventoryTransferStatusType inventoryTransferStatusType) {
        this.inventoryTransferStatusType = EnumTypeUtil.getType(inventoryTransferStatusType);
    }

    /**
     * The copy gets no id, so persisting it inserts a new row, and it shares the same SKU object;
     * it is linked to trans but not added to trans's item list.
     */
    @Override
    public InventoryTransferItem clone(FulfillmentTransfer trans) {
        InventoryTransferItem item = new InventoryTransferItemImpl();
        item.setInventoryTransfer(trans);
        item.setQuantity(getQuantity());
        // Copies through the getter, so a status the original only took from its parent becomes
        // the copy's own stored status.
        item.setInventoryTransferStatusType(getInventoryTransferStatusType());
        item.setQuantity(getQuantity());
        item.setSku(this.getSku());
        return item;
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
    public InventoryTransfer getInventoryTransfer() {
        return inventoryTransfer;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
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
    public void setInventoryTransfer(final InventoryTransfer inventoryTransfer) {
        this.inventoryTransfer = inventoryTransfer;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }
}
