/*
 * Declares storage-level operations on InventoryAlarm records: create, lookup by id or by customer
 * and SKU, persist, merge and remove. It also covers paged listing and counting per customer,
 * SKU-scoped listing driven by a page size and a last-seen id, and a bulk result update over a
 * list of alarm ids.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.InventoryAlarm;

import java.util.List;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;

public interface InventoryAlarmService {

    InventoryAlarm create();

    InventoryAlarm findInventoryAlarmById(Long inventoryAlarmId);

    void merge(InventoryAlarm inventoryAlarm);

    void persist(InventoryAlarm inventoryAlarm);

    void remove(InventoryAlarm inventoryAlarm);

    Integer getInventoryAlarmsCountByCustomer(Customer customer, Paging paging);

    List<InventoryAlarm> getInventoryAlarmsByCustomer(Customer customer, Paging paging);

    InventoryAlarm findInventoryAlarmByCustomerAndSku(Customer customer, Long skuId);

    Integer getInventoryAlarmsCountBySku(Sku sku);

    List<InventoryAlarm> getInventoryAlarmsBySku(Sku sku, int pageSize, Long lastId);

    void updateInventoryAlarmResult(List<Long> targetIds, Boolean result);
}
