/*
 * Declares storage operations for inventory alarms, which tie a customer to a SKU. It covers
 * creating, finding, merging and removing single alarms, listing a customer's alarms with a
 * matching count for page totals, counting and reading a SKU's alarms in batches, and a bulk write
 * of a result for a list of alarm ids.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.InventoryAlarm;

import java.util.List;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;

public interface InventoryAlarmDao {
	public InventoryAlarm create();
	public InventoryAlarm findInventoryAlarmById(Long inventoryAlarmId);
	public List<InventoryAlarm> getInventoryAlarmsByCustomer(Customer customer, Paging paging);
	public Long getInventoryAlarmsCountByCustomer(Customer customer, Paging paging);
	public InventoryAlarm persist(InventoryAlarm inventoryAlarm);
	public InventoryAlarm merge(InventoryAlarm inventoryAlarm);
	public void remove(InventoryAlarm inventoryAlarm);
	public InventoryAlarm findInventoryAlarmByCustomerAndSku(Customer customer, Long skuId);
	public Long getInventoryAlarmsCountBySku(Sku sku);
	public List<InventoryAlarm> getInventoryAlarmsBySku(Sku sku, int pageSize, Long lastId);
	public void updateInventoryAlarmResult(List<Long>targetIds, Boolean result);
}
