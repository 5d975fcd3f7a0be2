/*
 * Creates, finds and merges inventory transfers and their items through the injected
 * PlatformEntityManager.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.InventoryTransferImpl;
import io.lanrara.core.inventory.domain.InventoryTransferItem;
import io.lanrara.core.inventory.service.type.InventoryTransferType;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("rcmInventoryTransferDao")
public class InventoryTransferDaoImpl implements InventoryTransferDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public InventoryTransfer findInventoryTransferById(Long id) {
        return em.find(InventoryTransferImpl.class, id);
    }

    @Override
    public InventoryTransfer create(InventoryTransferType inventoryTransferType) {
        // The entity class comes from the transfer type, so each type creates its own class. The
        // result is cast to InventoryTransfer.
        return (InventoryTransfer) em.create(inventoryTransferType.getEntityClass());
    }

    @Override
    public InventoryTransferItem createInventoryTransferItem() {
        return em.create(InventoryTransferItem.class);
    }

    @Override
    public InventoryTransfer save(InventoryTransfer transfer) {
        // Returns the merged instance, and callers should use it instead of the argument.
        return em.merge(transfer);
    }
}
