/*
 * Maps InventoryAlarmTarget onto T_INVENTORY_ALARM_TARGET, recording for a Sku whether an alarm
 * has gone out and by which method. The method type is kept as its string key and resolved to an
 * InventoryAlarmMethodType when read. The sent flag starts as false on new instances. A named bulk
 * update marks many targets sent or unsent by id in one statement.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;

/**
 * Joined inheritance; the named query sets the sent flag for every target whose id is in
 * targetIds, bypassing entities already loaded in the persistence context.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_ALARM_TARGET")
@NamedQueries(
        @NamedQuery(name = "BC_INVENTORY_ALARM_TARGET_SUCCESS",
                query = "UPDATE io.lanrara.core.inventory.domain.InventoryAlarmTarget target SET target.sent = :sent WHERE target.id in :targetIds")
)
public class InventoryAlarmTargetImpl implements InventoryAlarmTarget {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryAlarmTarget", columnName = "ALARM_ID")
    protected Long id;

    /**
     * Required Sku, fetched eagerly, so loading a target also loads its Sku; only refresh
     * cascades.
     */
    @ManyToOne(
            targetEntity = SkuImpl.class,
            optional = false,
            cascade = CascadeType.REFRESH,
            fetch = FetchType.EAGER
    )
    @JoinColumn(
            name = "SKU_ID",
            referencedColumnName = "SKU_ID"
    )
    @IndexField
    @Description(name = "SKU ID")
    protected Sku sku;

    /**
     * Defaults to false, so a new target is stored as not sent unless setSent is called.
     */
    @Column(name = "IS_SENT")
    @IndexField
    @Description(name = "발신 여부")
    protected Boolean sent = false;

    /**
     * Holds the InventoryAlarmMethodType key string; a null type is stored as null.
     */
    @Column(name = "METHOD_TYPE")
    @IndexField
    @Description(name = "메시지 유형")
    protected String inventoryAlarmMethodType;

    @Override
    public Boolean isSent() {
        // Treats a null column, for example one set through setSent(null), as not sent.
        return this.sent == null ? false : this.sent;
    }

    @Override
    public InventoryAlarmMethodType getInventoryAlarmMethodType() {
        // A null key gives null; otherwise getInstance resolves the key string to its
        // InventoryAlarmMethodType.
        return this.inventoryAlarmMethodType == null ? null : InventoryAlarmMethodType.getInstance(InventoryAlarmMethodType.class, this.inventoryAlarmMethodType);
    }

    @Override
    public void setInventoryAlarmMethodType(InventoryAlarmMethodType inventoryAlarmMethodType) {
        this.inventoryAlarmMethodType = inventoryAlarmMethodType == null ? null : inventoryAlarmMethodType.getType();
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Sku getSku() {
        return this.sku;
    }

    /**
     * Not part of the interface; returns the raw value, which may be null.
     */
    public Boolean getSent() {
        return this.sent;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setSku(final Sku sku) {
        this.sku = sku;
    }

    @Override
    public void setSent(final Boolean sent) {
        this.sent = sent;
    }
}
