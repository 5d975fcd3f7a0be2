/*
 * Manages per-sku alarm targets and the batch that walks them, notifies customers when stock
 * exists and records which targets were handled.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.domain.InventoryAlarmTarget;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

import java.util.List;

public interface InventoryAlarmTargetService {

    void addInventoryAlarmTarget(Long skuId, InventoryAlarmMethodType methodType);
    InventoryAlarmTarget findInventoryAlarmTargetBySku(Long skuId);
    void remove(InventoryAlarmTarget inventoryAlarmTarget);
    void removeInventoryAlarmTarget(Long skuId);

    Integer getCountInventoryAlarmTarget();
    List<InventoryAlarmTarget> getInventoryAlarmTargets(int pageSize, Long lastId);

    void notifyInventoryAlarmTargetByBatch();
    void updateSuccessInventoryAlarmTarget(List<Long> targetIds);
}
