/*
 * Carries an inventory alarm error, given either as an error type or as a plain message, together
 * with the alarm form it concerns, so a handler can read the form back through
 * getInventoryAlarmForm.
 */
package org.dalnovan.core.inventory.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmForm;

import org.dalnovan.core.inventory.service.type.InventoryAlarmErrorType;

public class InventoryAlarmException extends ErrorTypeException {

    protected InventoryAlarmForm inventoryAlarmForm;

    public InventoryAlarmException(InventoryAlarmErrorType errorType) {
        super(errorType);
    }

    public InventoryAlarmException(InventoryAlarmErrorType errorType, InventoryAlarmForm inventoryAlarmForm) {
        super(errorType);
        // The caller's form gets an ErrorDTO built from the same error type before it is stored,
        // so the form itself carries the error; a null form throws NullPointerException here.
        inventoryAlarmForm.withErrorDTO(new ErrorDTO(errorType));
        this.inventoryAlarmForm = inventoryAlarmForm;
    }

    /**
     * No ErrorDTO is attached to the form in this message-only constructor.
     */
    public InventoryAlarmException(String message, InventoryAlarmForm inventoryAlarmForm) {
        super(message);
        this.inventoryAlarmForm = inventoryAlarmForm;
    }

    public InventoryAlarmForm getInventoryAlarmForm() {
        return this.inventoryAlarmForm;
    }

}
