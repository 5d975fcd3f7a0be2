/*
 * Data access facade for stock alarms: creating and saving, lookups by id, by customer with paging
 * and by customer plus sku, per-sku counts and pages, and a bulk write of send results by alarm
 * id.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.InventoryAlarm;

import java.util.List;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;

public interface InventoryAlarmService {

    InventoryAlarm create();
    InventoryAlarm findInventoryAlarmById(Long inventoryAlarmId);
    InventoryAlarm merge(InventoryAlarm inventoryAlarm);
    InventoryAlarm persist(InventoryAlarm inventoryAlarm);
    void remove(InventoryAlarm inventoryAlarm);

    Integer getInventoryAlarmsCountByCustomer(Customer customer, Paging paging);
    List<InventoryAlarm> getInventoryAlarmsByCustomer(Customer customer, Paging paging);
    InventoryAlarm findInventoryAlarmByCustomerAndSku(Customer customer, Long skuId);

    Integer getInventoryAlarmsCountBySku(Sku sku);
    /**
     * Callers pass null as lastId for the first page, then the id of the last alarm of the
     * previous page.
     */
    List<InventoryAlarm> getInventoryAlarmsBySku(Sku sku, int pageSize, Long lastId);

    void updateInventoryAlarmResult(List<Long> targetIds, Boolean result);
}
