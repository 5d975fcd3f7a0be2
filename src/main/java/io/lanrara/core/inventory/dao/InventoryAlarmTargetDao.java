/*
 * Declares storage for alarm targets: lookup by SKU id, create, persist, merge and remove, plus a
 * count, batch reads that resume after a given last id, and a bulk success update for a list of
 * ids.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.core.inventory.domain.InventoryAlarmTarget;

import java.util.List;

public interface InventoryAlarmTargetDao {
	public InventoryAlarmTarget findInventoryAlarmTargetBySku(Long skuId);
	public InventoryAlarmTarget create();
	public void persist(InventoryAlarmTarget target);
	public void merge(InventoryAlarmTarget target);
	public void remove(InventoryAlarmTarget target);

	public Long getCountInventoryAlarmTarget();
	public List<InventoryAlarmTarget> getInventoryAlarmTargets(int pageSize, Long lastId);
	public void updateSuccessInventoryAlarmTarget(List<Long> targetIds);
}
