/*
 * Signals an inventory alarm error of a given InventoryAlarmErrorType, optionally carrying the
 * form involved. The two-argument constructor first attaches an ErrorDTO for the same error type
 * to the form, so readers of the form get the error with it; a null form fails there with
 * NullPointerException.
 */
package io.lanrara.core.inventory.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmForm;
import io.lanrara.core.inventory.service.type.InventoryAlarmErrorType;

public class InventoryAlarmException extends ErrorTypeException {

    protected InventoryAlarmForm inventoryAlarmForm;

    public InventoryAlarmException(InventoryAlarmErrorType errorType) {
        super(errorType);
    }

    public InventoryAlarmException(InventoryAlarmErrorType errorType, InventoryAlarmForm inventoryAlarmForm) {
        super(errorType);

        inventoryAlarmForm.withErrorDTO(new ErrorDTO(errorType));
        this.inventoryAlarmForm = inventoryAlarmForm;
    }

    public InventoryAlarmForm getInventoryAlarmForm() {
        return inventoryAlarmForm;
    }
}
