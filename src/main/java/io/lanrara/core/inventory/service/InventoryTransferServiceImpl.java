/*
 * Handles stock transfers between locations as a Spring service: it validates a request, builds
 * and saves a transfer with its items, then changes its status over time. Both creation paths end
 * in the protected createInventoryTransfer, which checks the locations and the stock at the source
 * before saving. The shortage path first creates a fulfillment-type transfer and passes it in.
 * Every status change goes through modifyStatus, which saves and then notifies the extension
 * manager, and completing also moves the stock through inventoryManageService. The public methods
 * run in an rcmTransactionManager transaction that rolls back on InventoryTransferException.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.inventory.dao.InventoryTransferDao;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.InventoryTransferItem;
import io.lanrara.core.inventory.domain.dto.InventoryTransferDTO;
import io.lanrara.core.inventory.domain.dto.InventoryTransferItemDTO;
import io.lanrara.core.inventory.service.exception.InventoryTransferException;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.exception.type.InventoryTransferErrorType;
import io.lanrara.core.inventory.service.extension.InventoryTransferServiceExtensionManager;
import io.lanrara.core.inventory.service.type.InventoryTransferCauseType;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.inventory.service.type.InventoryTransferType;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.domain.FulfillmentTransfer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInventoryTransferService")
public class InventoryTransferServiceImpl implements InventoryTransferService {

    @Resource(name = "rcmInventoryTransferDao")
    protected InventoryTransferDao inventoryTransferDao;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blInventoryService")
    protected InventoryService inventoryService;

    @Resource(name = "rcmInventoryManageService")
    protected InventoryManageService inventoryManageService;

    /**
     * Its proxy receives the pre-create, post-create and post-status-change callbacks around the
     * steps below.
     */
    @Resource(name = "rcmInventoryTransferServiceExtensionManager")
    protected InventoryTransferServiceExtensionManager extensionManager;


    @Override
    public InventoryTransfer findInventoryTransferById(Long inventoryTransferId) {
        return inventoryTransferDao.findInventoryTransferById(inventoryTransferId);
    }

    /**
     * Reuses a transfer passed in, so subtypes such as FulfillmentTransfer keep their extra
     * fields, or creates a plain INVENTORY_TRANSFER when given null. Throws before save is reached
     * if the DTO is null or invalid, either location id resolves to nothing, the locations are not
     * associated, any SKU is missing or has a quantity below 1, or the source lacks stock.
     */
    protected InventoryTransfer createInventoryTransfer(InventoryTransfer inventoryTransfer, InventoryTransferDTO inventoryTransferDTO) throws InventoryTransferException {
        // The request is checked first so the location lookups below never dereference a null DTO.
        if (inventoryTransferDTO == null || !inventoryTransferDTO.validate()) {
            throw new InventoryTransferException(InventoryTransferErrorType.INVALID_REQUEST);
        }

        if (inventoryTransfer == null) {
            inventoryTransfer = inventoryTransferDao.create(InventoryTransferType.INVENTORY_TRANSFER);
        }

        Location sourceLocation = locationService.findLocationById(inventoryTransferDTO.getSourceLocation().getId());
        Location targetLocation = locationService.findLocationById(inventoryTransferDTO.getTargetLocation().getId());

        if (sourceLocation == null) {
            throw new InventoryTransferException(InventoryTransferErrorType.INVALID_SOURCE_LOCATION);
        }

        if (targetLocation == null) {
            throw new InventoryTransferException(InventoryTransferErrorType.INVALID_TARGET_LOCATION);
        }

        // Association is tested from the target location's side, with the source as argument.
        if (!targetLocation.isAssociatedLocation(sourceLocation)) {
            throw new InventoryTransferException(InventoryTransferErrorType.NOT_ASSOCIATED_LOCATION);
        }

        // The pre-create hook runs before any field is copied from the DTO, so any location,
        // cause, message, date or status it sets is overwritten below.
        extensionManager.getProxy().preCreateInventoryTransfer(inventoryTransfer, inventoryTransferDTO);

        inventoryTransfer.setSourceLocation(sourceLocation);
        inventoryTransfer.setTargetLocation(targetLocation);
        inventoryTransfer.setInventoryTransferCauseType(inventoryTransferDTO.getCause());
        inventoryTransfer.setMessage(inventoryTransferDTO.getMessage());
        inventoryTransfer.setDesiredDate(inventoryTransferDTO.getDesiredDate());
        // The transfer and each of its items start in REQUESTED.
        inventoryTransfer.setInventoryTransferStatusType(InventoryTransferStatusType.REQUESTED);

        List<InventoryTransferItem> inventoryTransferItems = new ArrayList<>();

        // The first bad item throws; items already built are dropped, because the list is attached
        // only after the loop. A quantity of 0 fails as INVALID_SKU_ID, not as a quantity error.
        for (InventoryTransferItemDTO itemDTO : inventoryTransferDTO.getItems()) {
            Sku sku = catalogService.findSkuById(itemDTO.getSkuId());
            if (sku == null || itemDTO.getQuantity() < 1) {
                throw new InventoryTransferException(InventoryTransferErrorType.INVALID_SKU_ID);
            }

            Inventory inventory = inventoryService.findInventory(sku, sourceLocation.getId());

            // Checking orderable quantity does not reserve it; stock is only moved when the
            // transfer completes. A SKU with no inventory at the source has nothing to move.
            if (inventory == null || inventory.getOrderableQuantity() < itemDTO.getQuantity()) {
                // For example, an orderable quantity of 3 against a requested 5 throws here, with
                // the SKU id in the message.
                throw new InventoryTransferException(InventoryTransferErrorType.NOT_ENOUGH_QUANTITY, "SKU_ID : " + sku.getId());
            }

            InventoryTransferItem item = inventoryTransferDao.createInventoryTransferItem();

            item.setSku(sku);
            item.setQuantity(itemDTO.getQuantity());
            item.setInventoryTransferStatusType(InventoryTransferStatusType.REQUESTED);
            item.setInventoryTransfer(inventoryTransfer);

            inventoryTransferItems.add(item);
        }

        inventoryTransfer.setInventoryTransferItems(inventoryTransferItems);
        // The instance the DAO returns replaces the local reference, so the post-create hook and
        // the caller see that one.
        inventoryTransfer = save(inventoryTransfer);

        extensionManager.getProxy().postCreateInventoryTransfer(inventoryTransfer, inventoryTransferDTO);

        return inventoryTransfer;
    }

    /**
     * Passes null so a fresh plain transfer is created.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer createInventoryTransfer(InventoryTransferDTO inventoryTransferDTO) throws InventoryTransferException {
        return createInventoryTransfer(null, inventoryTransferDTO);
    }

    protected InventoryTransfer save(InventoryTransfer inventoryTransfer) {
        return inventoryTransferDao.save(inventoryTransfer);
    }

    /**
     * Builds a one-item FULFILLMENT_TRANSFER request with cause SHORTAGE. It moves quantity of the
     * order item's SKU from sourceLocation to the fulfillment group's location. The DAO-created
     * transfer gets quantity and group item before the shared create method validates and saves
     * it.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer requestInventoryTransferDueToShortage(FulfillmentGroupItem fulfillmentGroupItem, Location sourceLocation, int quantity) throws InventoryTransferException {
        Sku sku = orderItemService.getValidSkuFromOrderItem(fulfillmentGroupItem.getOrderItem());

        InventoryTransferDTO inventoryTransferDTO = new InventoryTransferDTO(InventoryTransferType.FULFILLMENT_TRANSFER,
                sourceLocation.getId(), fulfillmentGroupItem.getFulfillmentGroup().getLocationId(),
                InventoryTransferCauseType.SHORTAGE
        ).addItem(sku.getId(), quantity);

        InventoryTransfer inventoryTransfer = inventoryTransferDao.create(InventoryTransferType.FULFILLMENT_TRANSFER);

        // The cast works only if the DAO returns a FulfillmentTransfer for this type; otherwise it
        // throws ClassCastException.
        FulfillmentTransfer fulfillmentTransfer = (FulfillmentTransfer) inventoryTransfer;
        fulfillmentTransfer.setQuantity(quantity);
        fulfillmentTransfer.setFulfillmentGroupItem(fulfillmentGroupItem);

        inventoryTransfer = createInventoryTransfer(fulfillmentTransfer, inventoryTransferDTO);

        return inventoryTransfer;
    }

    /**
     * Sets the status, saves, then fires the status hook with the saved instance; the current
     * status is not checked here, so any transition passes.
     */
    protected InventoryTransfer modifyStatus(InventoryTransfer inventoryTransfer, InventoryTransferStatusType status) {
        inventoryTransfer.setInventoryTransferStatusType(status);
        inventoryTransfer = save(inventoryTransfer);

        extensionManager.getProxy().processPostModifyInventoryTransferStatus(inventoryTransfer, status);
        return inventoryTransfer;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer acceptInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException {
        return modifyStatus(inventoryTransfer, InventoryTransferStatusType.ACCEPTED);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer dispatchInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException {
        return modifyStatus(inventoryTransfer, InventoryTransferStatusType.DISPATCHED);
    }

    /**
     * Refuses transfers already COMPLETED or REJECTED, so a finished transfer is not moved again
     * here. COMPLETED is saved before stock moves; an InventoryUnavailableException is printed and
     * rethrown wrapped, and the rollback undoes the status change.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer completeInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException {
        InventoryTransferStatusType currentStatus = inventoryTransfer.getInventoryTransferStatusType();
        if (InventoryTransferStatusType.COMPLETED.equals(currentStatus) || InventoryTransferStatusType.REJECTED.equals(currentStatus)) {
            throw new InventoryTransferException(InventoryTransferErrorType.INVALID_REQUEST);
        }

        InventoryTransfer transfered = modifyStatus(inventoryTransfer, InventoryTransferStatusType.COMPLETED);

        try {
            inventoryManageService.transferInventory(transfered);
            return transfered;
        } catch (InventoryUnavailableException e) {
            ExceptionUtil.printStackTrace(e);
            throw new InventoryTransferException(e);
        }
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = InventoryTransferException.class)
    public InventoryTransfer rejectInventoryTransfer(InventoryTransfer inventoryTransfer) throws InventoryTransferException {
        return modifyStatus(inventoryTransfer, InventoryTransferStatusType.REJECTED);
    }
}
