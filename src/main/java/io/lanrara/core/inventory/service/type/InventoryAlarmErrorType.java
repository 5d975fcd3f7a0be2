/*
 * Error catalog for restock-alarm requests. Each constant pairs an error code, a user message and
 * a message key with an HTTP status, and getStatus() returns that status to meet the ErrorType
 * contract. Every constant passes the same order value, 100, to the base constructor, so order
 * does not tell them apart.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class InventoryAlarmErrorType extends EnumType<InventoryAlarmErrorType> implements ErrorType {

  /**
   * A missing alarm or SKU record reports 404, while a missing SKU id in the request is reported
   * as a bad request (400).
   */
  public static final InventoryAlarmErrorType INVENTORY_ALARM_NOT_FOUND
      = new InventoryAlarmErrorType("INVENTORY_ALARM_NOT_FOUND", "Inventory alarm has not founded", "재고 알람 정보를 찾을 수 없습니다.", "global.type.catalog.error.inventory.alarm.not.found", HttpStatus.NOT_FOUND.value());
  public static final InventoryAlarmErrorType INVENTORY_ALARM_SKU_NOT_FOUND
      = new InventoryAlarmErrorType("INVENTORY_ALARM_SKU_NOT_FOUND", "Sku has not founded", "재고 알람 대상 아이템 정보를 찾을 수 없습니다.", "global.type.catalog.error.inventory.alarm.sku.not.found", HttpStatus.NOT_FOUND.value());
  public static final InventoryAlarmErrorType INVENTORY_ALARM_SKU_ID_NOT_FOUND
      = new InventoryAlarmErrorType("INVENTORY_ALARM_SKU_ID_NOT_FOUND", "Sku Id has not founded", "재고 알람 대상 아이템 정보를 찾을 수 없습니다.", "global.type.catalog.error.inventory.alarm.sku.id.not.found", HttpStatus.BAD_REQUEST.value());
  public static final InventoryAlarmErrorType INVENTORY_ALARM_ALREADY_REGISTERED
      = new InventoryAlarmErrorType("INVENTORY_ALARM_ALREADY_REGISTERED", "Inventory alarm already registered", "이미 재입고 알람을 신청하셨습니다.", "global.type.catalog.error.inventory.alarm.already.registered", HttpStatus.BAD_REQUEST.value());
  /**
   * Anonymous customers get 401, the only constant here whose status is neither 404 nor 400.
   */
  public static final InventoryAlarmErrorType INVENTORY_ALARM_ANONYMOUS_CUSTOMER_NOT_ALLOWED
      = new InventoryAlarmErrorType("INVENTORY_ALARM_ANONYMOUS_CUSTOMER_NOT_ALLOWED", "Anonymous Customer not allowed", "재입고 알람은 회원만 신청 가능합니다.", "global.type.catalog.error.inventory.alarm.anonymous.customer.not.allowed", HttpStatus.UNAUTHORIZED.value());
  public static final InventoryAlarmErrorType INVENTORY_ALARM_SKU_HAS_STOCK
      = new InventoryAlarmErrorType("INVENTORY_ALARM_SKU_HAS_STOCK", "Sku has stock", "해당 아이템의 재고가 있습니다.", "global.type.catalog.error.inventory.alarm.sku.has.stock", HttpStatus.BAD_REQUEST.value());
  public static final InventoryAlarmErrorType NOT_OWNED_CUSTOMER
      = new InventoryAlarmErrorType("NOT_OWNED_CUSTOMER", "Not owned customer", "본인의 재입고 알람 정보만 수정할 수 있습니다.", "global.type.catalog.error.inventory.alarm.not.owned.customer", HttpStatus.BAD_REQUEST.value());

  /**
   * HTTP status as a plain int, taken from HttpStatus.value() in each constant, e.g. 404 for
   * NOT_FOUND.
   */
  protected int status;

  /**
   * Order is fixed at 100, so each constant supplies only its code, texts, message key and status.
   */
  public InventoryAlarmErrorType(String type, String friendlyType, String description, String messageKey, int status) {
    super(100, type, friendlyType, description, messageKey);
    this.status = status;
  }

  @Override
  public int getStatus() {
    return status;
  }
}
