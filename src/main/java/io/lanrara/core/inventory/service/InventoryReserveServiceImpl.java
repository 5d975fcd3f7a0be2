/*
 * Implements the reserve service mostly by delegating to the DAO, with rcmTransactionManager
 * transactions on writes and empty-input guards on the two fulfillment steps. fulfillInventory
 * loads the reserves of the given items and handles each one not yet archived. For each, it
 * creates a FULFILLED fulfill record that copies the reserve's inventory and quantity, then
 * archives the reserve so a repeat call skips it. deliverInventory then marks the fulfill rows of
 * the chosen items complete with one bulk update. Each runs in its own transaction, so a runtime
 * failure partway rolls back the fulfills and archive flags together.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.core.inventory.dao.InventoryReserveDao;
import io.lanrara.core.inventory.domain.InventoryFulfill;
import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.service.type.FulfillType;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.persistence.EntityConfiguration;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InventoryReserveServiceImpl implements InventoryReserveService {

    @Autowired
    protected InventoryReserveDao inventoryReserveDao;

    @Autowired
    protected FulfillmentGroupService fulfillmentGroupService;

    @Autowired
    protected EntityConfiguration entityConfiguration;

    @Override
    public InventoryReserve findInventoryReserveById(Long id) {
        return inventoryReserveDao.findInventoryReserveById(id);
    }

    @Override
    public InventoryReserve create() {
        // EntityConfiguration builds the instance from the interface name, so the concrete entity
        // class comes from that configuration rather than from this code.
        return (InventoryReserve) entityConfiguration.createEntityInstance(InventoryReserve.class.getName());
    }

    @Override
    @Transactional("rcmTransactionManager")
    public InventoryReserve save(InventoryReserve inventoryReserve) {
        // Callers must keep the returned instance, since the DAO returns a merged copy for
        // unmanaged input.
        return inventoryReserveDao.save(inventoryReserve);
    }

    @Override
    public InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        return inventoryReserveDao.findInventoryReserveByFulfillmentGroupItemId(fulfillmentGroupItemId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void archive(Long reserveId) throws Exception {
        inventoryReserveDao.archive(reserveId);
    }

    @Override
    public List<InventoryReserve> getInventoryReserveByFulfillmentGroupItemIds(List<Long> fulfillmentGroupItemIds) {
        // Unlike fulfillInventory, this has no empty check; the list goes straight into the DAO's
        // IN query.
        return inventoryReserveDao.getInventoryReserveByFulfillmentGroupItems(fulfillmentGroupItemIds);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void fulfillInventory(List<Long> fulfillmentGroupItemIds) {
        // A null or empty list returns without querying anything.
        if(CollectionUtils.isNotEmpty(fulfillmentGroupItemIds)){
            List<InventoryReserve> reserves= getInventoryReserveByFulfillmentGroupItemIds(fulfillmentGroupItemIds);
            if(CollectionUtils.isNotEmpty(reserves)){
                // Creates one fulfill per reserve with the same inventory and quantity; reserves
                // already archived were fulfilled before and are skipped.
                for(InventoryReserve reserve : reserves) {
                    if(reserve.isArchived()) {
                        continue;
                    }
                    Long fulfillmentGroupItemId = reserve.getFulfillmentGroupItemId();
                    // Each item is fetched by its own lookup, so there is one query per unarchived
                    // reserve.
                    FulfillmentGroupItem item = fulfillmentGroupService.findFulfillmentGroupItemById(fulfillmentGroupItemId);

                    InventoryFulfill fulfill = inventoryReserveDao.createInventoryFulfill();
                    fulfill.setFulfillmentGroupItem(item);
                    fulfill.setFulfillType(FulfillType.FULFILLED.getType());
                    fulfill.setInventory(reserve.getInventory());
                    fulfill.setQuantity(reserve.getQuantity());

                    inventoryReserveDao.persistInventoryFulfill(fulfill);
                    // Example: given reserves for items 1, 2 and 3, where only item 2's reserve is
                    // already archived, fulfills are created for 1 and 3. All three reserves end
                    // up archived.
                    inventoryReserveDao.archive(reserve.getId());
                }
            }
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deliverInventory(List<Long> targetedFulfillmentGroupItemIds) {
        // A null or empty list skips the bulk update entirely.
        if(CollectionUtils.isNotEmpty(targetedFulfillmentGroupItemIds)){
            inventoryReserveDao.deliverInventory(targetedFulfillmentGroupItemIds);
        }
    }

}
