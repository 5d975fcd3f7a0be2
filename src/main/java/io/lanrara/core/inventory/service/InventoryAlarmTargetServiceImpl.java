/*
 * Keeps one alarm target per sku and runs the batch that sends stock notifications for them.
 * notifyInventoryAlarmTargetByBatch pages through all targets with a last-id cursor and calls
 * notifyInventoryAlarmTarget for each active sku. That method checks stock and, when there is
 * some, pages through the sku's alarms the same way, sends one message per alarm through the
 * notify service and records each alarm's result. Targets whose sku had stock are marked sent in
 * one update at the end of the batch.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.inventory.dao.InventoryAlarmTargetDao;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.InventoryAlarmTarget;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.concurrent.ListenableFuture;

@Service("rcmInventoryAlarmTargetService")
public class InventoryAlarmTargetServiceImpl implements InventoryAlarmTargetService {

    @Resource(name = "rcmInventoryAlarmTargetDao")
    protected InventoryAlarmTargetDao inventoryAlarmTargetDao;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmNotifyService")
    protected NotifyService notifyService;

    @Resource(name = "blInventoryService")
    protected InventoryService inventoryService;

    @Resource(name = "rcmInventoryAlarmService")
    protected InventoryAlarmService inventoryAlarmService;

    /**
     * Rows fetched per page in both batch loops; defaults to 10 when the property is unset.
     */
    @Value("${platform.config.inventory.alarm.target.page.size:10}")
    protected int pageSize;

    /**
     * Combined with the notification type to build each message's template alias and endpoint
     * type.
     */
    private static final String INVENTORY_ALARM_MESSAGE_ALIAS = "inventoryAlarm";
    private static final String INVENTORY_ALARM_ENDPOINT_TYPE = "INVENTORY_ALARM";

    @Override
    @Transactional("rcmTransactionManager")
    public void addInventoryAlarmTarget(Long skuId, InventoryAlarmMethodType methodType) {
        // Upsert keyed by sku: a new target is created when none exists, otherwise the existing
        // one takes the new method type. In both cases sent is set to false, returning the target
        // to the unsent state.
        InventoryAlarmTarget target = findInventoryAlarmTargetBySku(skuId);
        if (target == null) {
            Sku sku = catalogService.findSkuById(skuId);

            target = inventoryAlarmTargetDao.create();
            target.setSku(sku);
            target.setInventoryAlarmMethodType(methodType);
            target.setSent(false);

            inventoryAlarmTargetDao.persist(target);
        } else {
            target.setInventoryAlarmMethodType(methodType);
            target.setSent(false);

            inventoryAlarmTargetDao.merge(target);
        }
    }

    @Override
    public InventoryAlarmTarget findInventoryAlarmTargetBySku(Long skuId) {
        return inventoryAlarmTargetDao.findInventoryAlarmTargetBySku(skuId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(InventoryAlarmTarget inventoryAlarmTarget) {
        inventoryAlarmTargetDao.remove(inventoryAlarmTarget);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeInventoryAlarmTarget(Long skuId) {
        // Does nothing when the sku has no target.
        InventoryAlarmTarget inventoryAlarmTarget = findInventoryAlarmTargetBySku(skuId);
        if (inventoryAlarmTarget != null) {
            remove(inventoryAlarmTarget);
        }
    }

    @Override
    public Integer getCountInventoryAlarmTarget() {
        // A null count from the DAO becomes 0.
        Long count = inventoryAlarmTargetDao.getCountInventoryAlarmTarget();
        if (count != null) {
            return count.intValue();
        }
        return 0;
    }

    @Override
    public List<InventoryAlarmTarget> getInventoryAlarmTargets(int pageSize, Long lastId) {
        return inventoryAlarmTargetDao.getInventoryAlarmTargets(pageSize, lastId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void notifyInventoryAlarmTargetByBatch() {
        // The total is taken once. With 25 targets and a page size of 10, the loop runs for pages
        // 0, 1 and 2 (0, 10 and 20 are below 25) and stops at page 3.
        int totalCount = getCountInventoryAlarmTarget();
        int pageSize = getPageSize();

        int page = 0;
        Long lastId = null;

        List<Long> successTargetIds = new ArrayList<>();

        while (page * pageSize < totalCount) {
            List<InventoryAlarmTarget> targets = getInventoryAlarmTargets(pageSize, lastId);
            // The last id of this page becomes the cursor for the next one. An empty page ends
            // the loop, as rows may be removed after the count.
            if (CollectionUtils.isEmpty(targets)) {
                break;
            }
            lastId = targets.get(targets.size() -1).getId();

            for (InventoryAlarmTarget target : CollectionUtils.emptyIfNull(targets)) {
                Sku sku = target.getSku();

                // Targets of inactive skus are skipped and so are never added to the success list.
                if (!sku.isActive()) {
                    continue;
                }

                // A target counts as done when its sku had stock, even if some of that sku's
                // messages failed.
                boolean sent = notifyInventoryAlarmTarget(sku);
                if (sent) {
                    successTargetIds.add(target.getId());
                }
            }

            page++;
        }

        // All targets handled in the run are marked in a single update after every page is
        // processed.
        if (CollectionUtils.isNotEmpty(successTargetIds)) {
            updateSuccessInventoryAlarmTarget(successTargetIds);
        }
    }

    /**
     * @param sku sku to be notified
     * @return whether the sku had stock to notify of, so that only then the alarm target status gets
     * updated as sent
     */
    protected boolean notifyInventoryAlarmTarget(Sku sku) {
        // No alarm is read or sent when the quantity is zero or less; the method then returns
        // false.
        Integer quantity = inventoryService.getTotalAvailableQuantity(sku.getId(), null, FulfillmentType.PHYSICAL_SHIP, false);
        if (quantity > 0) {
            int totalCount = inventoryAlarmService.getInventoryAlarmsCountBySku(sku);
            int pageSize = getPageSize();

            int page = 0;
            Long lastId = null;

            List<Long> successTargetIds = new ArrayList<>();
            List<Long> failTargetIds = new ArrayList<>();

            // Pages through the sku's alarms with the same count-and-cursor scheme as the target
            // batch.
            while (page * pageSize < totalCount) {
                List<InventoryAlarm> alarms = inventoryAlarmService.getInventoryAlarmsBySku(sku, pageSize, lastId);
                if (CollectionUtils.isEmpty(alarms)) {
                    break;
                }
                lastId = alarms.get(alarms.size() -1).getId();

                for (InventoryAlarm alarm : CollectionUtils.emptyIfNull(alarms)) {
                    // Each message uses the alarm's notification type and the customer's site. It
                    // is addressed to the customer's full name at the alarm's target, takes a
                    // template alias and endpoint type derived from the type, and carries the sku
                    // in its model.
                    MessageDTO messageDTO = new MessageDTO(alarm.getNotificationType(), alarm.getCustomer().getSiteDiscriminator())
                                                .withRecipient(alarm.getNotificationType(), alarm.getCustomer().getFullName(), alarm.getTarget())
                                                .withTemplateAlias(getInventoryAlarmMessageAlias(alarm.getNotificationType()))
                                                .withEndpointType(getInventoryAlarmEndpointType(alarm.getNotificationType()))
                                                .addModelMap("sku", sku);

                    ListenableFuture<Boolean> future = notifyService.notify(messageDTO);
                    // Blocks until the send finishes, so messages go out one at a time and each
                    // result is known before the next alarm is built.
                    while (!future.isDone()) {
                        // wait until done
                    }

                    try {
                        // A false result, or any exception from get(), puts the alarm in the fail
                        // list; exceptions are also printed.
                        if (future.get()) {
                            successTargetIds.add(alarm.getId());
                        } else {
                            failTargetIds.add(alarm.getId());
                        }
                    } catch (Exception e) {
                        failTargetIds.add(alarm.getId());
                        ExceptionUtil.printStackTrace(e);
                    }
                }

                page++;
            }

            // Results are written after all pages, in at most two bulk updates: true for the
            // success ids and false for the fail ids.
            if (CollectionUtils.isNotEmpty(successTargetIds)) {
                inventoryAlarmService.updateInventoryAlarmResult(successTargetIds, true);
            }

            if (CollectionUtils.isNotEmpty(failTargetIds)) {
                inventoryAlarmService.updateInventoryAlarmResult(failTargetIds, false);
            }
        }

        return quantity > 0;
    }

    protected String getInventoryAlarmMessageAlias(NotificationType notificationType) {
        // Lower-cases the type and appends the alias, so a type whose getType() returns "EMAIL"
        // gives "email_inventoryAlarm".
        return new StringBuilder(notificationType.getType().toLowerCase()).append("_").append(INVENTORY_ALARM_MESSAGE_ALIAS).toString();
    }

    protected String getInventoryAlarmEndpointType(NotificationType notificationType) {
        // Keeps the type's case, so "EMAIL" gives "INVENTORY_ALARM_EMAIL".
        return INVENTORY_ALARM_ENDPOINT_TYPE + "_" + notificationType.getType();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void updateSuccessInventoryAlarmTarget(List<Long> targetIds) {
        inventoryAlarmTargetDao.updateSuccessInventoryAlarmTarget(targetIds);
    }

    /**
     * Both batch loops read the page size through this method rather than the field.
     */
    protected int getPageSize() {
        return pageSize;
    }
}
