/*
 * Extension handler that moves inventory along with a fulfillment group's status after that status
 * is updated. For a FULFILLED group it fulfills inventory for the given items' ids, for a
 * DELIVERED group it delivers that inventory, and for any other status it does nothing. It returns
 * NOT_HANDLED in every case.
 */
package io.lanrara.core.workflow.fulfillment.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

@RegisterExtensionHandler(manager = "rcmFulfillmentExtensionManager", priority = 200)
public class InventoryFulfillOrReserveExtensionHandler implements FulfillmentExtensionHandler {

    @Resource(name = "rcmInventoryManageService")
    protected InventoryManageService inventoryManageService;

    @Override
    public ExtensionResultStatusType postUpdateFulfillmentStatus(FulfillmentSeed seed, List<FulfillmentGroupItem> fulfillmentGroupItems) throws FulfillmentException, InventoryUnavailableException
    {
        if ( EnumTypeUtil.equals(seed.getFulfillmentGroup().getStatus(), FulfillmentGroupStatusType.FULFILLED) ) {
            try {
                // Uses the items passed in, not the group's own item list.
                inventoryManageService.fulfillInventory(getTargetedFulfillmentGroupItemIds(fulfillmentGroupItems));
            } catch (InventoryUnavailableException e) {
                ExceptionUtil.printStackTrace(e);
                // An inventory shortage on fulfill is printed and then rethrown as a
                // FulfillmentException with the same message and the seed.
                throw new FulfillmentException(e.getMessage(), seed);
            }
        } else if ( EnumTypeUtil.equals(seed.getFulfillmentGroup().getStatus(), FulfillmentGroupStatusType.DELIVERED) ) {
            // There is no catch here, so an InventoryUnavailableException from delivery leaves the
            // method, as its signature declares.
            inventoryManageService.deliverInventory(getTargetedFulfillmentGroupItemIds(fulfillmentGroupItems));
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected List<Long> getTargetedFulfillmentGroupItemIds(List<FulfillmentGroupItem> fulfillmentGroupItems) {
        // Null or empty input gives a new empty list; otherwise the ids keep the items' order, so
        // items with ids 7 and 9 give [7, 9].
        if (CollectionUtils.isEmpty(fulfillmentGroupItems)) return new ArrayList<>();
        return fulfillmentGroupItems.stream().map(FulfillmentGroupItem::getId).collect(Collectors.toList());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }



}
