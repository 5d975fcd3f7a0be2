/*
 * Implements the alarm service by forwarding each call to the alarm DAO. Writes (merge, persist,
 * remove and the bulk result update) are marked transactional on the shared transaction manager.
 * Reads carry no annotation of their own, so they join a caller's transaction when one is open.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.dao.InventoryAlarmDao;
import io.lanrara.core.inventory.domain.InventoryAlarm;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInventoryAlarmService")
public class InventoryAlarmServiceImpl implements InventoryAlarmService {

    @Resource(name = "rcmInventoryAlarmDao")
    protected InventoryAlarmDao inventoryAlarmDao;

    @Override
    public InventoryAlarm create() {
        return inventoryAlarmDao.create();
    }

    @Override
    public InventoryAlarm findInventoryAlarmById(Long inventoryAlarmId) {
        return inventoryAlarmDao.findInventoryAlarmById(inventoryAlarmId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public InventoryAlarm merge(InventoryAlarm inventoryAlarm) {
        return inventoryAlarmDao.merge(inventoryAlarm);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public InventoryAlarm persist(InventoryAlarm inventoryAlarm) {
        return inventoryAlarmDao.persist(inventoryAlarm);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(InventoryAlarm inventoryAlarm) {
        inventoryAlarmDao.remove(inventoryAlarm);
    }

    @Override
    public Integer getInventoryAlarmsCountByCustomer(Customer customer, Paging paging) {
        // The DAO count is a Long that may be null; null becomes 0, and any other value is
        // narrowed with intValue.
        Long count = inventoryAlarmDao.getInventoryAlarmsCountByCustomer(customer, paging);
        if (count != null) {
            return count.intValue();
        }
        return 0;
    }

    @Override
    public List<InventoryAlarm> getInventoryAlarmsByCustomer(Customer customer, Paging paging) {
        return inventoryAlarmDao.getInventoryAlarmsByCustomer(customer, paging);
    }

    @Override
    public InventoryAlarm findInventoryAlarmByCustomerAndSku(Customer customer, Long skuId) {
        return inventoryAlarmDao.findInventoryAlarmByCustomerAndSku(customer, skuId);
    }

    @Override
    public List<InventoryAlarm> getInventoryAlarmsBySku(Sku sku, int pageSize, Long lastId) {
        return inventoryAlarmDao.getInventoryAlarmsBySku(sku, pageSize, lastId);
    }

    @Override
    public Integer getInventoryAlarmsCountBySku(Sku sku) {
        // Same null-to-zero rule as the customer count.
        Long count = inventoryAlarmDao.getInventoryAlarmsCountBySku(sku);
        if (count != null) {
            return count.intValue();
        }
        return 0;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void updateInventoryAlarmResult(List<Long> targetIds, Boolean result) {
        // One call writes the same result to every id in the list, which is why the batch splits
        // ids into a success list and a fail list and calls this once for each.
        inventoryAlarmDao.updateInventoryAlarmResult(targetIds, result);
    }
}
