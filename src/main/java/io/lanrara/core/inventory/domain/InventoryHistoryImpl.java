/*
 * Persists one record of an inventory quantity change in T_INVENTORY_HISTORY: the inventory it
 * touched, the service that asked for it, the quantity before the change, the quantity requested
 * and the quantity actually changed. The fields are plain ids and numbers, not entity references,
 * so a record keeps no join to the inventory row. The change direction is stored as a string
 * column and exposed as the InventoryManageType enum through EnumTypeUtil, so callers only ever
 * see the enum.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.service.type.InventoryManageType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;

/**
 * JOINED inheritance means any subclass entity adds its own table joined to T_INVENTORY_HISTORY by
 * primary key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_HISTORY")
@AdminPresentationClass(friendlyName = "InventoryHistoryImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class InventoryHistoryImpl implements InventoryHistory {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryHistoryId", columnName = "INV_FUL_ID")
    protected Long id;

    /**
     * Holds the raw inventory id rather than a relation, so loading a history row never loads the
     * inventory.
     */
    @Column(name = "INV_ID")
    @Description(name = "재고 ID")
    protected Long inventoryId;

    @Column(name = "REQUESTED_ID")
    @Description(name = "요청한 서비스 ID")
    protected Long requestedServiceId;

    @Column(name = "PREV_QUANTITY")
    @Description(name = "이전 재고량")
    protected Integer previousQuantity;

    @Column(name = "REQ_QUANTITY")
    @Description(name = "요청한 재고량")
    protected Integer requestedQuantity;

    @Column(name = "CHANGED_QUANTITY")
    @Description(name = "변경된 재고량")
    protected Integer changedQuantity;

    /**
     * Kept as a String column so the stored value stays readable; code should set it through the
     * enum setter below so it holds a value EnumTypeUtil can map back.
     */
    @Column(name = "MANAGE_TYPE")
    @Description(name = "재고 변경 유형(+/-)")
    protected String inventoryManageType;

    @Override
    public InventoryManageType getInventoryManageType() {
        // Converts the stored string back into the enum on every call, so the column value and the
        // getter always agree.
        return EnumTypeUtil.getEnumType(InventoryManageType.class, this.inventoryManageType);
    }

    @Override
    public void setInventoryManageType(InventoryManageType inventoryManageType) {
        // Stores the enum's type string instead of its ordinal, so reordering the enum constants
        // does not change what is stored.
        this.inventoryManageType = EnumTypeUtil.getType(inventoryManageType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getInventoryId() {
        return inventoryId;
    }

    @Override
    public Long getRequestedServiceId() {
        return requestedServiceId;
    }

    @Override
    public Integer getPreviousQuantity() {
        return previousQuantity;
    }

    @Override
    public Integer getRequestedQuantity() {
        return requestedQuantity;
    }

    @Override
    public Integer getChangedQuantity() {
        return changedQuantity;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setInventoryId(final Long inventoryId) {
        this.inventoryId = inventoryId;
    }

    @Override
    public void setRequestedServiceId(final Long requestedServiceId) {
        this.requestedServiceId = requestedServiceId;
    }

    @Override
    public void setPreviousQuantity(final Integer previousQuantity) {
        this.previousQuantity = previousQuantity;
    }

    @Override
    public void setRequestedQuantity(final Integer requestedQuantity) {
        this.requestedQuantity = requestedQuantity;
    }

    @Override
    public void setChangedQuantity(final Integer changedQuantity) {
        this.changedQuantity = changedQuantity;
    }
}
