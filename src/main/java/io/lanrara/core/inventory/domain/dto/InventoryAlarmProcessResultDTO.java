/*
 * Returns either the id of a processed inventory alarm or an error, as a ResponseHolder.
 */
package io.lanrara.core.inventory.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

public class InventoryAlarmProcessResultDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();
    protected Long     inventoryAlarmId;

    /**
     * Leaves inventoryAlarmId null, which is how this variant differs from the success one.
     */
    public InventoryAlarmProcessResultDTO(ErrorDTO error) {
        this.error = error;
    }

    /**
     * Keeps the default ErrorDTO created at field initialization.
     */
    public InventoryAlarmProcessResultDTO(Long inventoryAlarmId) {
        this.inventoryAlarmId = inventoryAlarmId;
    }

    public ErrorDTO getError() {
        return this.error;
    }

    public Long getInventoryAlarmId() {
        return this.inventoryAlarmId;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setInventoryAlarmId(final Long inventoryAlarmId) {
        this.inventoryAlarmId = inventoryAlarmId;
    }
}
