/*
 * Declares operations on per-SKU notification targets: registering or re-arming a target with a
 * method type, lookup and removal by SKU, and paged counting and listing. It also declares a batch
 * run that notifies subscribers of restocked SKUs and a call that marks processed targets as
 * successful.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.core.inventory.domain.InventoryAlarmTarget;
import io.lanrara.core.inventory.domain.type.InventoryAlarmMethodType;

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
