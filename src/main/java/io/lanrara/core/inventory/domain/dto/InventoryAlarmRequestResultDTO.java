/*
 * Reports the outcome of an alarm request as a ResponseHolder: either an ErrorDTO alone, or the
 * alarm's id, sku id, time window, notification type and target. Unlike InventoryAlarmDTO, it
 * holds the notification type as a NotificationType object rather than as its string, and it
 * carries no customer. Setters allow each field to be changed after construction.
 */
package io.lanrara.core.inventory.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.web.response.ResponseHolder;

public class InventoryAlarmRequestResultDTO implements ResponseHolder {

    /**
     * Initialized here so the success constructor, which never sets it, still exposes a non-null
     * error.
     */
    protected ErrorDTO            error = new ErrorDTO();
    protected Long                inventoryAlarmId;
    protected Long                skuId;
    protected String              startTime;
    protected String              endTime;
    protected NotificationType notificationType;
    protected String              target;

    /**
     * Error variant; every other field stays null.
     */
    public InventoryAlarmRequestResultDTO(ErrorDTO error) {
        this.error = error;
    }

    /**
     * Success variant: the error keeps its default fresh ErrorDTO, and all six arguments are
     * stored as given. startTime and endTime pass through as unparsed strings.
     */
    public InventoryAlarmRequestResultDTO(Long inventoryAlarmId, Long skuId, String startTime, String endTime, NotificationType notificationType, String target) {
        this.inventoryAlarmId = inventoryAlarmId;
        this.skuId = skuId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.notificationType = notificationType;
        this.target = target;
    }

    public ErrorDTO getError() {
        return this.error;
    }

    public Long getInventoryAlarmId() {
        return this.inventoryAlarmId;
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

    public NotificationType getNotificationType() {
        return this.notificationType;
    }

    public String getTarget() {
        return this.target;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setInventoryAlarmId(final Long inventoryAlarmId) {
        this.inventoryAlarmId = inventoryAlarmId;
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

    public void setNotificationType(final NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public void setTarget(final String target) {
        this.target = target;
    }
}
