/*
 * Enumerates three ways stock can be adjusted: by an administrator in the admin tool, through an
 * API, or by spreadsheet upload. Each way carries a sort order, a type code, a friendly name, a
 * description and a message key.
 */
package io.lanrara.core.inventory.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class InventoryAlarmMethodType extends EnumType<InventoryAlarmMethodType> {
    /**
     * The order values 10, 20 and 30 are spaced apart, so a new constant can sit between two
     * existing ones without renumbering.
     */
    public static final InventoryAlarmMethodType ADMIN = new InventoryAlarmMethodType(10, "ADMIN", "Admin", "관리도구에서 관리자가 직접 재고를 조정", "global.type.inventory.alarm.method.type.admin");
    public static final InventoryAlarmMethodType API = new InventoryAlarmMethodType(20, "API", "API", "API 를 통해 재고를 조정", "global.type.inventory.alarm.method.type.api");
    public static final InventoryAlarmMethodType EXCEL = new InventoryAlarmMethodType(30, "EXCEL", "Excel", "관리도구에서 엑셀 업로드를 통해 재고를 조정", "global.type.inventory.alarm.method.type.excel");

    public InventoryAlarmMethodType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
