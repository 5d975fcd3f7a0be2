/*
 * Holds an alarm request's inputs (alarm id, customer, sku id, time window strings, notification
 * type and target) together with an ErrorDTO that records the request's outcome. Fields are set
 * either through with-methods, which return the same form for chaining, or through void setters;
 * startTime and endTime have only setters. isError reads the attached error's status to tell
 * whether the form failed.
 */
package io.lanrara.core.inventory.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

public class InventoryAlarmForm implements Serializable {

    protected Long    inventoryAlarmId;
    protected Customer customer;
    protected Long skuId;
    protected String  startTime;
    protected String  endTime;
    protected String  notificationType;
    protected String  target;
    /**
     * Starts as a fresh ErrorDTO, so a form never passed through withErrorDTO or setError still
     * has a non-null error object.
     */
    protected ErrorDTO error = new ErrorDTO();

    public InventoryAlarmForm withInventoryAlarmId(Long inventoryAlarmId) {
        this.inventoryAlarmId = inventoryAlarmId;
        return this;
    }

    public InventoryAlarmForm withCustomer(Customer customer) {
        this.customer = customer;
        return this;
    }

    public InventoryAlarmForm withSkuId(Long skuId) {
        this.skuId = skuId;
        return this;
    }

    public InventoryAlarmForm withNotificationType(String notificationType) {
        this.notificationType = notificationType;
        return this;
    }

    public InventoryAlarmForm withTarget(String target) {
        this.target = target;
        return this;
    }

    /**
     * True only when an error is attached and its status exceeds 203. A status of 200 or 203 gives
     * false, 204 or 400 gives true, and a null error also gives false.
     */
    public boolean isError() {
        return (this.error != null && this.error.getStatus() > 203);
    }

    /**
     * Replaces the default error object; passing null makes isError return false.
     */
    public InventoryAlarmForm withErrorDTO(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public Long getInventoryAlarmId() {
        return this.inventoryAlarmId;
    }

    public Customer getCustomer() {
        return this.customer;
    }

    public Long getSkuId() {
        return this.skuId;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getNotificationType() {
        return this.notificationType;
    }

    public String getTarget() {
        return this.target;
    }

    public ErrorDTO getError() {
        return this.error;
    }

    public void setInventoryAlarmId(final Long inventoryAlarmId) {
        this.inventoryAlarmId = inventoryAlarmId;
    }

    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    public void setSkuId(final Long skuId) {
        this.skuId = skuId;
    }

    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    public void setNotificationType(final String notificationType) {
        this.notificationType = notificationType;
    }

    public void setTarget(final String target) {
        this.target = target;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }
}
