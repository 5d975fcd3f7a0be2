/*
 * Lists the channels through which stock is adjusted: the admin tool, the API and an Excel upload
 * in the admin tool. They are EnumType constants ordered 10, 20 and 30, each with its own message
 * key, and the class adds no state beyond its base.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

public class InventoryAlarmMethodType extends EnumType<InventoryAlarmMethodType> {

  public static final InventoryAlarmMethodType ADMIN
      = new InventoryAlarmMethodType(10, "ADMIN", "Admin", "관리도구에서 관리자가 직접 재고를 조정", "global.type.inventory.alarm.method.type.admin");
  public static final InventoryAlarmMethodType API
      = new InventoryAlarmMethodType(20, "API", "API", "API 를 통해 재고를 조정", "global.type.inventory.alarm.method.type.api");
  public static final InventoryAlarmMethodType EXCEL
      = new InventoryAlarmMethodType(30, "EXCEL", "Excel", "관리도구에서 엑셀 업로드를 통해 재고를 조정", "global.type.inventory.alarm.method.type.excel");

  public InventoryAlarmMethodType(int order, String type, String friendlyType, String description, String messageKey) {
    super(order, type, friendlyType, description, messageKey);
  }

}
