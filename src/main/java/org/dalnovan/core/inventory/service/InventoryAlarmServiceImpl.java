/*
 * Implements InventoryAlarmService as a thin layer over InventoryAlarmDao, where each method
 * forwards to the DAO method of the same purpose. Writes (merge, persist, remove and the bulk
 * result update) are transactional on rcmTransactionManager, while reads are not. The two count
 * methods narrow the DAO's Long result to Integer and turn a null count into 0.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.dao.InventoryAlarmDao;
import io.lanrara.core.inventory.domain.InventoryAlarm;

import java.util.List;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InventoryAlarmServiceImpl implements InventoryAlarmService {

    @Autowired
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
    @Transactional(value = "rcmTransactionManager")
    public void merge(InventoryAlarm inventoryAlarm) {
        inventoryAlarmDao.merge(inventoryAlarm);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void persist(InventoryAlarm inventoryAlarm) {
        inventoryAlarmDao.persist(inventoryAlarm);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void remove(InventoryAlarm inventoryAlarm) {
        inventoryAlarmDao.remove(inventoryAlarm);
    }

    @Override
    public Integer getInventoryAlarmsCountByCustomer(Customer customer, Paging paging) {

        // A null count from the DAO becomes 0, so callers receive 0 rather than null; a count
        // above Integer.MAX_VALUE would wrap when narrowed by intValue.
        Long count = inventoryAlarmDao.getInventoryAlarmsCountByCustomer(customer, paging);
        if(count != null) {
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
        // lastId is handed to the DAO as the cursor from the previous page; the batch notifier in
        // InventoryAlarmTargetServiceImpl passes null for the first page.
        return inventoryAlarmDao.getInventoryAlarmsBySku(sku, pageSize, lastId);
    }

    @Override
    public Integer getInventoryAlarmsCountBySku(Sku sku) {

        Long count = inventoryAlarmDao.getInventoryAlarmsCountBySku(sku);
        if(count != null) {
            return count.intValue();
        }

        return 0;
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void updateInventoryAlarmResult(List<Long> targetIds, Boolean result) {
        // Applies one result flag to every listed alarm id in a single DAO call; the batch
        // notifier calls it once for successes and once for failures.
        inventoryAlarmDao.updateInventoryAlarmResult(targetIds, result);
    }
}
