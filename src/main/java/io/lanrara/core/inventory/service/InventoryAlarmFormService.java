/*
 * Contract for creating and changing a stock alarm from a submitted form, either of which can fail
 * with InventoryAlarmException, and for listing one customer's alarms as DTOs for a given page.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmDTO;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmForm;
import io.lanrara.core.inventory.service.exception.InventoryAlarmException;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface InventoryAlarmFormService {
    public InventoryAlarm createInventoryAlarm(InventoryAlarmForm inventoryAlarmForm) throws InventoryAlarmException;
    public InventoryAlarm updateInventoryAlarm(InventoryAlarmForm inventoryAlarmForm) throws InventoryAlarmException;

    public List<InventoryAlarmDTO> getInventoryAlarmDTOs(Customer customer, Paging paging);
}
