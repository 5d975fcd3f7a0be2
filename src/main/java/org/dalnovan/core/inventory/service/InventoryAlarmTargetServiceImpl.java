/*
 * Runs the restock notification batch, in which a target row per SKU queues that SKU for
 * notification. addInventoryAlarmTarget creates or re-arms the row with sent=false.
 * notifyInventoryAlarmTargetByBatch walks the targets in keyset pages. For each active SKU,
 * notifyInventoryAlarmTarget checks physical-ship stock and, if there is any, sends one message
 * per stored alarm for that SKU, recording each alarm's success or failure through
 * InventoryAlarmService. Targets whose SKU had stock are then marked successful in one update at
 * the end of the run.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.common.notification.domain.dto.MessageDTO;
import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.core.inventory.dao.InventoryAlarmTargetDao;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.InventoryAlarmTarget;
import io.lanrara.core.inventory.domain.type.InventoryAlarmMethodType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InventoryAlarmTargetServiceImpl implements InventoryAlarmTargetService {

    @Autowired
    protected InventoryAlarmTargetDao inventoryAlarmTargetDao;

    @Autowired
    protected CatalogService catalogService;

    @Autowired
    protected NotifyService notifyService;

    @Autowired
    protected InventoryService inventoryService;

    @Autowired
    protected InventoryAlarmService inventoryAlarmService;

    /**
     * Page size for both the target walk and the per-SKU alarm walk, taken from
     * platform.config.inventory.alarm.target.page.size and defaulting to 10; it is read through
     * getPageSize so subclasses can override it.
     */
    @Value("${platform.config.inventory.alarm.target.page.size:10}")
    protected int pageSize;

    private static final String INVENTORY_ALARM_MESSAGE_ALIAS = "inventoryAlarm";
    private static final String INVENTORY_ALARM_ENDPOINT_TYPE = "INVENTORY_ALARM";

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void addInventoryAlarmTarget(Long skuId, InventoryAlarmMethodType methodType) {

        // Works as an upsert keyed by SKU id: a repeat call updates the existing row instead of
        // creating another.
        InventoryAlarmTarget target = findInventoryAlarmTargetBySku(skuId);

        if(target == null) {
            Sku sku = catalogService.findSkuById(skuId);
            target = inventoryAlarmTargetDao.create();
            target.setSku(sku);
            target.setInventoryAlarmMethodType(methodType);
            target.setSent(false);
            inventoryAlarmTargetDao.persist(target);
        }
        else {
            target.setInventoryAlarmMethodType(methodType);
            // Both paths set sent to false and store the given method type, whatever the row held
            // before.
            target.setSent(false);
            inventoryAlarmTargetDao.merge(target);
        }

    }

    @Override
    public InventoryAlarmTarget findInventoryAlarmTargetBySku(Long skuId) {
        return inventoryAlarmTargetDao.findInventoryAlarmTargetBySku(skuId);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void remove(InventoryAlarmTarget inventoryAlarmTarget) {
        inventoryAlarmTargetDao.remove(inventoryAlarmTarget);
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void removeInventoryAlarmTarget(Long skuId) {

        InventoryAlarmTarget inventoryAlarmTarget = findInventoryAlarmTargetBySku(skuId);
        // Removing an SKU that has no target does nothing rather than raising an error.
        if(inventoryAlarmTarget != null) {
            remove(inventoryAlarmTarget);
        }
    }

    @Override
    public Integer getCountInventoryAlarmTarget() {
        Long count = inventoryAlarmTargetDao.getCountInventoryAlarmTarget();
        if(count != null) {
            return count.intValue();
        }
        return 0;
    }

    @Override
    public List<InventoryAlarmTarget> getInventoryAlarmTargets(int pageSize, Long lastId) {
        return inventoryAlarmTargetDao.getInventoryAlarmTargets(pageSize, lastId);
    }

    @Override
    public void notifyInventoryAlarmTargetByBatch() {

        // The count is taken once before the loop and only bounds the number of pages, while an
        // empty page ends the walk early.
        int totalCount = getCountInventoryAlarmTarget();
        int pageSize = getPageSize();
        Long lastId = null;

        List<Long> successTargetIds = new ArrayList<>();

        // With 25 targets and a page size of 10, pages 0, 1 and 2 run (0, 10 and 20 are below 25),
        // and page 3 stops because 30 is not.
        for(int page = 0; page * pageSize < totalCount; page++) {

            List<InventoryAlarmTarget> targets = getInventoryAlarmTargets(pageSize, lastId);

            if(CollectionUtils.isEmpty(targets)) {
                break;
            }

            // The last id of this page becomes the keyset cursor for the next page. An empty page
            // ends the loop above.
            lastId = targets.get(targets.size() - 1).getId();

            for(InventoryAlarmTarget target : CollectionUtils.emptyIfNull(targets)) {

                Sku sku = target.getSku();

                // Inactive SKUs are skipped, and their targets are left out of the success list.
                if(sku.isActive()) {
                    boolean sent = notifyInventoryAlarmTarget(sku);

                    if(sent) {
                        successTargetIds.add(target.getId());
                    }
                }
            }
        }

        // Success marks are written in one call after every page is processed, so if the run
        // throws midway none of this run's target marks are written.
        if(CollectionUtils.isNotEmpty(successTargetIds)) {
            updateSuccessInventoryAlarmTarget(successTargetIds);
        }
    }

    protected boolean notifyInventoryAlarmTarget(Sku sku) {

        Integer quantity = inventoryService.getTotalAvailableQuantity(sku.getId(), null, FulfillmentType.PHYSICAL_SHIP, false);

        // Alarms are sent only when physical-ship stock is above zero, and only then is true
        // returned, so a target without stock stays queued.
        if(quantity > 0) {

            // Alarms for the SKU are paged with the same count-bounded, last-id cursor scheme as
            // the outer target walk.
            int totalCount = inventoryAlarmService.getInventoryAlarmsCountBySku(sku);
            int pageSize = getPageSize();
            Long lastId = null;
            List<Long> successTargetIds = new ArrayList<>();
            List<Long> failTargetIds = new ArrayList<>();

            for(int page = 0; page * pageSize < totalCount; page++) {

                List<InventoryAlarm> alarms = inventoryAlarmService.getInventoryAlarmsBySku(sku, pageSize, lastId);

                if(CollectionUtils.isEmpty(alarms)) {
                    break;
                }

                lastId = alarms.get(alarms.size() - 1).getId();

                for(InventoryAlarm alarm : CollectionUtils.emptyIfNull(alarms)) {

                    // Each message goes to the alarm's own recipient with its notification type
                    // under the customer's site discriminator. It uses the template alias and
                    // endpoint type derived from that type and carries the SKU in its model as
                    // "sku".
                    MessageDTO messageDTO = new MessageDTO(alarm.getNotificationType(), alarm.getCustomer().getSiteDiscriminator())
                            .withRecipient(alarm.getTarget())
                            .withTemplateAlias(getInventoryAlarmMessageAlias(alarm.getNotificationType()))
                            .withEndpointType(getInventoryAlarmEndpointType(alarm.getNotificationType()))
                            .addModelMap("sku", sku);

                    Future<Boolean> future = notifyService.notify(messageDTO);

                    // Polls isDone until the asynchronous send completes, so alarms are sent and
                    // awaited one at a time.
                    while (true) {
                        if (future.isDone()) {

                            try {
                                if (future.get()) {
                                    successTargetIds.add(alarm.getId());
                                } else {
                                    failTargetIds.add(alarm.getId());
                                }
                            } catch (Exception e) {
                                failTargetIds.add(alarm.getId());
                                e.printStackTrace();
                            }

                            break;
                        }
                    }
                }
            }

            // Results are written in at most two bulk updates per SKU, one for successes and one
            // for failures, after all of that SKU's alarms are handled.
            if(CollectionUtils.isNotEmpty(successTargetIds)) {
                inventoryAlarmService.updateInventoryAlarmResult(successTargetIds, true);
            }

            if(CollectionUtils.isNotEmpty(failTargetIds)) {
                inventoryAlarmService.updateInventoryAlarmResult(failTargetIds, false);
            }
        }

        // true means stock was found and sending was attempted, even if every individual send
        // failed; the caller marks the target successful either way.
        return quantity > 0;
    }

    protected String getInventoryAlarmMessageAlias(NotificationType notificationType) {

        // For a notification type whose getType() is "EMAIL", the alias is "email_inventoryAlarm".
        return (new StringBuilder()).append(notificationType.getType().toLowerCase()).append("_").append(INVENTORY_ALARM_MESSAGE_ALIAS).toString();
    }

    protected String getInventoryAlarmEndpointType(NotificationType notificationType) {
        // Unlike the alias, the type keeps its case here: "EMAIL" gives "INVENTORY_ALARM_EMAIL".
        return INVENTORY_ALARM_ENDPOINT_TYPE + "_" + notificationType.getType();
    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void updateSuccessInventoryAlarmTarget(List<Long> targetIds) {
        inventoryAlarmTargetDao.updateSuccessInventoryAlarmTarget(targetIds);
    }

    protected int getPageSize() {
        return pageSize;
    }
}
