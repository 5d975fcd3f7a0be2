package io.lanrara.core.inventory.dao;

import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.InventoryTransferItem;
import io.lanrara.core.inventory.service.type.InventoryTransferType;

/**
 * Data access for inventory transfers (재고이동) and their items.
 */
public interface InventoryTransferDao {

    /**
     * 재고이동정보를 조회한다.
     * @param id - ID
     * @return 재고이동정보
     */
    InventoryTransfer findInventoryTransferById(Long id);

    /**
     * 재고이동정보를 생성한다.
     * @param inventoryTransferType - 재고이동유형
     * @return 재고이동정보
     */
    InventoryTransfer create(InventoryTransferType inventoryTransferType);

    /**
     * 재고이동항목을 생성한다.
     * @return 재고이동항목
     */
    InventoryTransferItem createInventoryTransferItem();

    /**
     * 재고이동정보를 저장한다.
     * @param transfer - 재고이동정보
     * @return 저장된 재고이동정보
     */
    InventoryTransfer save(InventoryTransfer transfer);
}
