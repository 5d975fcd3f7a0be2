/*
 * Defines the fixed set of inventory alarm error constants as an EnumType subclass that also
 * implements ErrorType. Each constant pairs a type code, an English label, a localized description
 * and a message key with an HTTP status code taken from Spring's HttpStatus.
 * InventoryAlarmException uses these constants to build its ErrorDTO, and getStatus exposes the
 * numeric code, for example 404 for the not-found cases.
 */
package org.dalnovan.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class InventoryAlarmErrorType extends EnumType<InventoryAlarmErrorType> implements ErrorType {

    /**
     * Arguments are, in order: the type code, an English label, a localized description, a message
     * key and the integer HTTP status code.
     */
    public static final InventoryAlarmErrorType INVENTORY_ALARM_NOT_FOUND = new InventoryAlarmErrorType(
        "INVENTORY_ALARM_NOT_FOUND", "Inventory alarm has not founded", "재고 알람 정보를 찾을 수 없습니다.", "global.type.catalog.error.inventory.alarm.not.found",
        HttpStatus.NOT_FOUND.value()
    );

    public static final InventoryAlarmErrorType INVENTORY_ALARM_SKU_NOT_FOUND = new InventoryAlarmErrorType(
        "INVENTORY_ALARM_SKU_NOT_FOUND", "Sku has not founded", "재고 알람 대상 아이템 정보를 찾을 수 없습니다.", "global.type.catalog.error.inventory.alarm.sku.not.found",
        HttpStatus.NOT_FOUND.value()
    );

    /**
     * A missing SKU id maps to 400 Bad Request, while a missing SKU record maps to 404, because
     * the former is a fault in the request itself.
     */
    public static final InventoryAlarmErrorType INVENTORY_ALARM_SKU_ID_NOT_FOUND = new InventoryAlarmErrorType(
        "INVENTORY_ALARM_SKU_ID_NOT_FOUND", "Sku Id has not founded", "재고 알람 대상 아이템 정보를 찾을 수 없습니다.", "global.type.catalog.error.inventory.alarm.sku.id.not.found",
        HttpStatus.BAD_REQUEST.value()
    );

    public static final InventoryAlarmErrorType INVENTORY_ALARM_ALREADY_REGISTERED = new InventoryAlarmErrorType(
        "INVENTORY_ALARM_ALREADY_REGISTERED", "Inventory alarm already registered", "이미 재입고 알람을 신청하셨습니다.",
        "global.type.catalog.error.inventory.alarm.already.registered", HttpStatus.BAD_REQUEST.value()
    );

    /**
     * Anonymous customers get 401 Unauthorized rather than 400.
     */
    public static final InventoryAlarmErrorType INVENTORY_ALARM_ANONYMOUS_CUSTOMER_NOT_ALLOWED = new InventoryAlarmErrorType(
        "INVENTORY_ALARM_ANONYMOUS_CUSTOMER_NOT_ALLOWED", "Anonymous Customer not allowed", "재입고 알람은 회원만 신청 가능합니다.",
        "global.type.catalog.error.inventory.alarm.anonymous.customer.not.allowed", HttpStatus.UNAUTHORIZED.value()
    );

    public static final InventoryAlarmErrorType INVENTORY_ALARM_SKU_HAS_STOCK = new InventoryAlarmErrorType(
        "INVENTORY_ALARM_SKU_HAS_STOCK", "Sku has stock", "해당 아이템의 재고가 있습니다.",
        "global.type.catalog.error.inventory.alarm.sku.has.stock", HttpStatus.BAD_REQUEST.value()
    );

    /**
     * Holds the integer value of an HttpStatus, for example 400 for BAD_REQUEST.
     */
    protected int status;

    /**
     * Passes the fixed value 100 to the EnumType constructor ahead of the four strings, and keeps
     * the status in this class's own field.
     */
    public InventoryAlarmErrorType(String type, String friendlyType, String description, String messageKey, int status) {
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
