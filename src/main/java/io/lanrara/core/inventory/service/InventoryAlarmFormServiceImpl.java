/*
 * Turns a submitted form into a stored stock alarm for one customer and one sku, and lists a
 * customer's alarms page by page. Create and update both go through validateSku, which accepts
 * only an existing sku with no available stock for physical shipping. They also go through
 * validateInventoryAlarm, which rejects a second alarm for the same customer and sku. Each failure
 * is reported as an InventoryAlarmException carrying an error type. Alarm reads and writes go
 * through the alarm service, sku lookup through the catalog service, and stock through the
 * inventory service.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmDTO;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmForm;
import io.lanrara.core.inventory.service.exception.InventoryAlarmException;
import io.lanrara.core.inventory.service.type.InventoryAlarmErrorType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInventoryAlarmFormService")
public class InventoryAlarmFormServiceImpl implements InventoryAlarmFormService {

    @Resource(name = "rcmInventoryAlarmService")
    protected InventoryAlarmService inventoryAlarmService;

    @Resource(name = "blInventoryService")
    protected InventoryService inventoryService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    @Transactional("rcmTransactionManager")
    public InventoryAlarm createInventoryAlarm(InventoryAlarmForm inventoryAlarmForm) throws InventoryAlarmException {
        // The sku check runs before the duplicate check, so a missing or in-stock sku is reported
        // even when an alarm already exists.
        Sku sku = validateSku(inventoryAlarmForm.getSkuId());
        validateInventoryAlarm(inventoryAlarmForm.getCustomer(), inventoryAlarmForm.getSkuId());

        // create() returns a new, unsaved alarm; it is stored only by the persist call at the end
        // of this transactional method.
        InventoryAlarm inventoryAlarm = inventoryAlarmService.create();
        inventoryAlarm.setCustomer(inventoryAlarmForm.getCustomer());
        inventoryAlarm.setSku(sku);
        inventoryAlarm.setNotificationType(NotificationType.getInstance(NotificationType.class, inventoryAlarmForm.getNotificationType()));
        inventoryAlarm.setTarget(inventoryAlarmForm.getTarget());
        // A new alarm starts with no sent time.
        inventoryAlarm.setSentAt(null);

        return inventoryAlarmService.persist(inventoryAlarm);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public InventoryAlarm updateInventoryAlarm(InventoryAlarmForm inventoryAlarmForm) throws InventoryAlarmException {
        InventoryAlarm inventoryAlarm = inventoryAlarmService.findInventoryAlarmById(inventoryAlarmForm.getInventoryAlarmId());

        if (inventoryAlarm == null) {
            throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_NOT_FOUND);
        }

        // Only the customer who owns the alarm may change it; a different customer on the form is
        // rejected.
        if (!inventoryAlarm.getCustomer().equals(inventoryAlarmForm.getCustomer())) {
            throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_ANONYMOUS_CUSTOMER_NOT_ALLOWED);
        }

        // The duplicate lookup runs only when the sku changes, since otherwise the alarm would
        // find itself. Moving an alarm from sku 7 to sku 9 checks for an existing alarm on sku 9,
        // while keeping sku 7 skips the check.
        if (!inventoryAlarm.getSku().getId().equals(inventoryAlarmForm.getSkuId())) {
            validateInventoryAlarm(inventoryAlarmForm.getCustomer(), inventoryAlarmForm.getSkuId());
        }

        // Runs on every update, even with an unchanged sku, so saving an alarm fails once its sku
        // is back in stock.
        Sku sku = validateSku(inventoryAlarmForm.getSkuId());
        inventoryAlarm.setCustomer(inventoryAlarmForm.getCustomer());
        inventoryAlarm.setSku(sku);
        inventoryAlarm.setNotificationType(NotificationType.getInstance(NotificationType.class, inventoryAlarmForm.getNotificationType()));
        inventoryAlarm.setTarget(inventoryAlarmForm.getTarget());
        // Clearing the sent time on each save leaves the alarm in the same unsent state as a new
        // one.
        inventoryAlarm.setSentAt(null);

        return inventoryAlarmService.merge(inventoryAlarm);
    }

    @Override
    public List<InventoryAlarmDTO> getInventoryAlarmDTOs(Customer customer, Paging paging) {
        List<InventoryAlarmDTO> inventoryAlarmDTOs = new ArrayList<>();

        // The count is taken first and stored on paging, and init() is called before the page
        // query, since the page fetch receives the same paging object.
        Integer inventoryAlarmTotalCount = inventoryAlarmService.getInventoryAlarmsCountByCustomer(customer, paging);
        paging.setTotalCount(inventoryAlarmTotalCount);
        paging.init();

        List<InventoryAlarm> inventoryAlarms = inventoryAlarmService.getInventoryAlarmsByCustomer(customer, paging);

        // A null list from the service gives an empty result rather than an error.
        for (InventoryAlarm inventoryAlarm : CollectionUtils.emptyIfNull(inventoryAlarms)) {
            inventoryAlarmDTOs.add(new InventoryAlarmDTO(inventoryAlarm));
        }

        return inventoryAlarmDTOs;
    }

    /**
     * Returns the catalog sku for skuId after checking, in this order, that the id is given, that
     * the sku exists and that its total available quantity for physical shipping is zero or less.
     * Any quantity above zero means the alarm is refused.
     */
    protected Sku validateSku(Long skuId) throws InventoryAlarmException {
        if (skuId == null) {
            throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_SKU_ID_NOT_FOUND);
        }

        Sku sku = catalogService.findSkuById(skuId);
        if (sku == null) {
            throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_SKU_NOT_FOUND);
        }

        Integer quantity = inventoryService.getTotalAvailableQuantity(skuId, null, FulfillmentType.PHYSICAL_SHIP, false);
        if (quantity > 0) {
            throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_SKU_HAS_STOCK);
        }
        return sku;
    }

    /**
     * Fails if this customer already has an alarm for the sku; returns normally when the lookup
     * finds none.
     */
    protected void validateInventoryAlarm(Customer customer, Long skuId) throws InventoryAlarmException {
        InventoryAlarm retInventoryAlarm = inventoryAlarmService.findInventoryAlarmByCustomerAndSku(customer, skuId);
        if (retInventoryAlarm != null) {
            throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_ALREADY_REGISTERED);
        }
    }
}
