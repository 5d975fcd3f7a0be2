/*
 * Turns customer alarm forms into stored InventoryAlarm records and lists them back as DTOs.
 * Create and update both require an existing SKU with no physical-ship stock, and both reject a
 * second alarm for the same customer and SKU. Update also requires that the alarm exists and
 * belongs to the caller. Validated form fields are copied onto the entity, and
 * InventoryAlarmService then persists or merges it under rcmTransactionManager.
 */
package org.dalnovan.core.inventory.service;

import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmDTO;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.exception.InventoryAlarmException;
import org.dalnovan.core.inventory.service.type.InventoryAlarmErrorType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InventoryAlarmFormServiceImpl implements InventoryAlarmFormService {

    @Autowired
    protected InventoryAlarmService inventoryAlarmService;

    @Autowired
    protected InventoryService inventoryService;

    @Autowired
    protected CatalogService catalogService;

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void createInventoryAlarm(InventoryAlarmForm inventoryAlarmForm) throws InventoryAlarmException {

        // The blank entity is obtained before any validation; if a check below throws, it is
        // simply never persisted.
        InventoryAlarm inventoryAlarm = inventoryAlarmService.create();

        Sku sku = validateSku(inventoryAlarmForm.getSkuId());
        validateInventoryAlarm(inventoryAlarmForm.getCustomer(), inventoryAlarmForm.getSkuId());

        inventoryAlarm.setCustomer(inventoryAlarmForm.getCustomer());
        inventoryAlarm.setSku(sku);
        // getInstance resolves the form's notification type value to the NotificationType instance
        // registered under it.
        inventoryAlarm.setNotificationType((NotificationType) NotificationType.getInstance(NotificationType.class, inventoryAlarmForm.getNotificationType()));
        inventoryAlarm.setTarget(inventoryAlarmForm.getTarget());
        // Clearing sentAt marks the alarm as not yet sent, on create and again on every update.
        inventoryAlarm.setSentAt(null);

        inventoryAlarmService.persist(inventoryAlarm);

    }

    @Override
    @Transactional(value = "rcmTransactionManager")
    public void updateInventoryAlarm(InventoryAlarmForm inventoryAlarmForm) throws InventoryAlarmException {

        InventoryAlarm inventoryAlarm = inventoryAlarmService.findInventoryAlarmById(inventoryAlarmForm.getInventoryAlarmId());

        // A missing alarm and one owned by another customer raise the same NOT_FOUND error, so the
        // caller cannot tell the two cases apart.
        if (inventoryAlarm == null || !isOwnedBy(inventoryAlarm, inventoryAlarmForm.getCustomer())) {
            throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_NOT_FOUND);
        }

        // The duplicate check runs only when the SKU changes; with the same SKU, the lookup would
        // find this very alarm and reject the update as already registered.
        if(!inventoryAlarm.getSku().getId().equals(inventoryAlarmForm.getSkuId())) {
            validateInventoryAlarm(inventoryAlarmForm.getCustomer(), inventoryAlarmForm.getSkuId());
        }

        Sku sku = validateSku(inventoryAlarmForm.getSkuId());

        inventoryAlarm.setCustomer(inventoryAlarmForm.getCustomer());
        inventoryAlarm.setSku(sku);
        inventoryAlarm.setNotificationType((NotificationType) NotificationType.getInstance(NotificationType.class, inventoryAlarmForm.getNotificationType()));
        inventoryAlarm.setTarget(inventoryAlarmForm.getTarget());
        inventoryAlarm.setSentAt(null);

        inventoryAlarmService.merge(inventoryAlarm);
    }



    @Override
    public List<InventoryAlarmDTO> getInventoryAlarmDTOs(Customer customer, Paging paging) {

        List<InventoryAlarmDTO> inventoryAlarmDTOs = new ArrayList<>();

        // The total is set on paging and init() is called before the page query, which receives
        // the same Paging object.
        Integer inventoryAlarmTotalCount = inventoryAlarmService.getInventoryAlarmsCountByCustomer(customer, paging);
        paging.setTotalCount(inventoryAlarmTotalCount);
        paging.init();

        List<InventoryAlarm> inventoryAlarms = inventoryAlarmService.getInventoryAlarmsByCustomer(customer, paging);

        for(InventoryAlarm inventoryAlarm : CollectionUtils.emptyIfNull(inventoryAlarms)) {

            InventoryAlarmDTO inventoryAlarmDTO = new InventoryAlarmDTO(inventoryAlarm);
            inventoryAlarmDTOs.add(inventoryAlarmDTO);
        }

        return inventoryAlarmDTOs;
    }


    protected Sku validateSku(Long skuId) throws InventoryAlarmException {

        // A null id, an unknown SKU and an in-stock SKU each map to a distinct error type, checked
        // in that order.
        if(skuId == null) {
            throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_SKU_ID_NOT_FOUND);
        }

        Sku sku = catalogService.findSkuById(skuId);

        if(sku == null) {
            throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_SKU_NOT_FOUND);
        }

        Integer quantity = inventoryService.getTotalAvailableQuantity(skuId, null, FulfillmentType.PHYSICAL_SHIP, false);

        // An alarm may only be registered for a sold-out SKU: with 3 units available for physical
        // shipping the request fails with SKU_HAS_STOCK, and with 0 it passes.
        if(quantity > 0) {
            throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_SKU_HAS_STOCK);
        }

        return sku;
    }

    protected void validateInventoryAlarm(Customer customer, Long skuId) throws InventoryAlarmException {

        InventoryAlarm retInventoryAlarm = inventoryAlarmService.findInventoryAlarmByCustomerAndSku(customer, skuId);

        // Any alarm the lookup returns for this customer and SKU blocks the registration.
        if(retInventoryAlarm != null) {
           throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_ALREADY_REGISTERED);
        }
    }

    private boolean isOwnedBy(InventoryAlarm inventoryAlarm, Customer customer) {
        Customer owner = inventoryAlarm.getCustomer();
        // A null owner, a null caller or an owner without an id yields false; two customers with
        // equal non-null ids count as the same owner even if they are different objects.
        return owner != null && customer != null && owner.getId() != null
                && Objects.equals(owner.getId(), customer.getId());
    }



}
