package io.lanrara.core.inventory.service.listener;

import io.lanrara.common.util.ApplicationContextHolder;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryImpl;
import io.lanrara.core.inventory.domain.InventoryReserve;

import javax.persistence.EntityManagerFactory;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;

/**
 * Keeps an inventory's reserved quantity current: the inventory reads that quantity from its
 * reserve rows by a formula when it is loaded, and is kept in the second-level cache, so once a
 * reserve row is stored, changed or removed, its inventory is evicted from the cache and the next
 * load sums the rows anew.
 */
public class InventoryReserveEntityListener {

    @PostPersist
    @PostUpdate
    @PostRemove
    public void evictInventory(Object entity) {
        // Anything but a reserve is ignored.
        if (!(entity instanceof InventoryReserve)) {
            return;
        }
        Inventory inventory = ((InventoryReserve) entity).getInventory();
        // Without an inventory id there is no cache entry to evict.
        if (inventory == null || inventory.getId() == null) {
            return;
        }
        // Outside a running Spring context, such as before startup completes, eviction is skipped.
        if (ApplicationContextHolder.getApplicationContext() == null) {
            return;
        }
        EntityManagerFactory emf = ApplicationContextHolder.getBean(EntityManagerFactory.class);
        if (emf != null) {
            // Evicted under InventoryImpl, the class the inventory is cached as.
            emf.getCache().evict(InventoryImpl.class, inventory.getId());
        }
    }
}
