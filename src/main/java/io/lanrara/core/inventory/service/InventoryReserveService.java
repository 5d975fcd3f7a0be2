/*
 * Declares the inventory reserve service: lookups, creation, saving, archiving in place of
 * deletion, and two steps on fulfillment group items. The first step turns their reserves into
 * fulfill records, and the second marks those records complete.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.domain.InventoryReserve;

import java.util.List;

public interface InventoryReserveService {

    InventoryReserve findInventoryReserveById(Long id);

    InventoryReserve create();

    InventoryReserve save(InventoryReserve inventoryReserve);

    InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId);
    // 재고 예약을 삭제하지 않고 보관(Archive) 처리
    void archive(Long reserveId) throws Exception;

    List<InventoryReserve> getInventoryReserveByFulfillmentGroupItemIds(List<Long> fulfillmentGroupItemIds);

    void fulfillInventory(List<Long> fulfillmentGroupItemIds);

    void deliverInventory(List<Long> targetedFulfillmentGroupItemIds);
}
