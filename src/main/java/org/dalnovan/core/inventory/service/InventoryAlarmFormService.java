/*
 * Declares the customer-facing operations for stock-alarm requests. An alarm can be created or
 * updated from a submitted form, and either call may reject the form with an
 * InventoryAlarmException. One customer's alarms can be listed as DTOs a page at a time.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmDTO;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmForm;

import java.util.List;

import org.dalnovan.core.inventory.service.exception.InventoryAlarmException;
import org.dalnovan.profile.core.domain.Customer;

public interface InventoryAlarmFormService {

    void createInventoryAlarm(InventoryAlarmForm inventoryAlarmForm) throws InventoryAlarmException;

    void updateInventoryAlarm(InventoryAlarmForm inventoryAlarmForm) throws InventoryAlarmException;

    List<InventoryAlarmDTO> getInventoryAlarmDTOs(Customer customer, Paging paging);
}
