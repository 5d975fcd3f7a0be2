/*
 * Carries an inventory alarm in serializable form. The one constructor copies its id, customer,
 * sku id, notification type string, target, time window and timestamps from an InventoryAlarm
 * entity. The with-methods then overwrite single fields and return the same instance, so
 * adjustments chain after construction, and plain getters read them back. Jackson writes the two
 * LocalDateTime fields in the pattern set on them, while startTime and endTime stay as raw
 * strings.
 */
package io.lanrara.core.inventory.domain.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.core.inventory.domain.InventoryAlarm;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

public class InventoryAlarmDTO implements Serializable {

    protected Long    id;
    protected Customer customer;
    protected Long skuId;
    protected String  notificationType;
    protected String  target;
    protected String  startTime;
    protected String  endTime;
    /**
     * Jackson renders this timestamp as year-month-day, then a space, then hour-minute-second, and
     * sentAt below uses the same pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime createAt;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime sentAt;

    public InventoryAlarmDTO withCustomer(Customer customer) {
        this.customer = customer;
        return this;
    }

    public InventoryAlarmDTO withSkuId(Long skuId) {
        this.skuId = skuId;
        return this;
    }

    public InventoryAlarmDTO withNotificationType(String notificationType) {
        this.notificationType = notificationType;
        return this;
    }

    public InventoryAlarmDTO withTarget(String target) {
        this.target = target;
        return this;
    }

    public InventoryAlarmDTO withSentAt(LocalDateTime sentAt) {
        this.sentAt  = sentAt;
        return this;
    }

    /**
     * This is the only constructor, so every instance starts from an entity. It flattens the sku
     * to its id and the notification type to its getType() string. A null sku or notification type
     * on the entity throws NullPointerException here. The entity's getCreatedAt feeds the field
     * named createAt.
     */
    public InventoryAlarmDTO(InventoryAlarm inventoryAlarm) {
        this.id               = inventoryAlarm.getId();
        this.customer         = inventoryAlarm.getCustomer();
        this.skuId            = inventoryAlarm.getSku().getId();
        this.notificationType = inventoryAlarm.getNotificationType().getType();
        this.target           = inventoryAlarm.getTarget();
        this.sentAt           = inventoryAlarm.getSentAt();
        this.startTime        = inventoryAlarm.getStartTime();
        this.endTime          = inventoryAlarm.getEndTime();
        this.createAt         = inventoryAlarm.getCreatedAt();
    }

    public InventoryAlarmDTO withStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public InventoryAlarmDTO withEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public InventoryAlarmDTO withCreateAt(LocalDateTime createAt) {
        this.createAt = createAt;
        return this;
    }

    public Long getId() {
        return this.id;
    }

    public Customer getCustomer() {
        return this.customer;
    }

    public Long getSkuId() {
        return this.skuId;
    }

    public String getNotificationType() {
        return this.notificationType;
    }

    public String getTarget() {
        return this.target;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public LocalDateTime getCreateAt() {
        return this.createAt;
    }

    public LocalDateTime getSentAt() {
        return this.sentAt;
    }
}
