/*
 * Answers availability queries by asking InventoryService for each SKU's total available quantity
 * across the locations taken from the activity context. It hands reserve, cancel-reserve and
 * revert-cancel calls to InventoryManageService. An availability query fills one
 * RequestInventoryDTO per SKU into the holder's map and returns HANDLED_STOP. The three
 * reservation methods act only on a non-empty map and return HANDLED, or NOT_HANDLED otherwise.
 * The single-location flag comes from a system-property lookup that falls back to the injected
 * config value.
 */
package io.lanrara.core.inventory.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.type.LocationManageType;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.AbstractInventoryServiceExtensionHandler;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 재고의 예약 상태를 반영하여 실제 사용가능한 재고를 조회한다.
 * 우선순위는 100
 */
@RegisterExtensionHandler(manager = "blInventoryServiceExtensionManager", priority = 100)
public class UseReserveInventoryServiceExtensionHandler extends AbstractInventoryServiceExtensionHandler {

    private final static String IS_SINGLE_LOCATION = "platform.config.core.inventory.single.location.only";

    protected final InventoryService inventoryService;
    protected final LocationService locationService;
    protected final InventoryManageService inventoryManageService;

    /**
     * Defaults to false when the config lacks the key. It is only the fallback passed to
     * isSingleLocationOnly.
     */
    @Value("${" + IS_SINGLE_LOCATION + ":false}")
    protected boolean singleLocationOnly;

    @Autowired
    public UseReserveInventoryServiceExtensionHandler(InventoryService inventoryService,
                                                      LocationService locationService,
                                                      InventoryManageService inventoryManageService) {
        this.inventoryService = inventoryService;
        this.locationService = locationService;
        this.inventoryManageService = inventoryManageService;
    }

    @Override
    public <T> ExtensionResultStatusType retrieveQuantitiesAvailable(Collection<Sku> skus,
                                                                     InventoryActivityState<T> context,
                                                                     ExtensionResultHolder<Map<Sku, RequestInventoryDTO>> erh) {
        // Entries already in the holder are kept. Entries for SKUs queried here are replaced by
        // put below.
        Map<Sku, RequestInventoryDTO> result = erh.getResult() == null ? new HashMap<>() : erh.getResult();

        LocationManageType locationManageType = getLocationManageType(context);
        List<Long> locationIds = getLocationIds(context);

        // Only DEDICATE_LOCATION widens the list. Other types query the context location as is, or
        // an empty list when the context has none.
        if (LocationManageType.DEDICATE_LOCATION.equals(locationManageType)) {
            // Child locations are added only when the context carries a request. A null context or
            // request leaves just the given ids.
            boolean includeChildLocation = context != null && context.getRequest() != null;
            locationIds = getTargetLocations(locationIds, includeChildLocation);
        }

        for (Sku sku : skus) {
            FulfillmentType fulfillmentType = getFulfillmentType(context, sku);

            // The single-location flag is resolved again for each SKU.
            Integer quantity = inventoryService.getTotalAvailableQuantity(sku.getId(), locationIds, fulfillmentType, isSingleLocationOnly());

            RequestInventoryDTO dto = new RequestInventoryDTO(sku);
            // Each DTO holds one InventoryItem linked back to it, carrying the SKU id, fulfillment
            // type and the looked-up quantity.
            dto.inventory(new InventoryItem<>(dto).skuId(sku.getId()).fulfillmentType(fulfillmentType).quantity(quantity));

            result.put(sku, dto);
        }
        erh.setResult(result);
        // Returned on every call. With an empty sku collection the holder just receives the
        // existing map or a new empty one.
        return ExtensionResultStatusType.HANDLED_STOP;
    }

    /**
     * Works only from the first id and appends related ids into the same list in place. For
     * example, [5] becomes [5, 7, 9] if location 5's hierarchy yields locations 7 and 9.
     */
    private List<Long> getTargetLocations(List<Long> locationIds, boolean includeChildLocation) {
        if (includeChildLocation) {
            // Precondition: the list must hold at least one id, since get(0) on an empty list
            // throws IndexOutOfBoundsException.
            Location location = locationService.findLocationById(locationIds.get(0));

            // An unknown location id yields null rather than the original list, and that null
            // becomes the location list for the quantity lookup.
            if (location == null) return null;

            List<Location> relatedLocations = location.getFullHierarchicalLocations(null);

            // emptyIfNull turns a null hierarchy into no additions, so the list is returned
            // unchanged.
            CollectionUtils.emptyIfNull(relatedLocations)
                    .stream().map(Location::getId)
                    .forEach(locationIds::add);
        }

        return locationIds;
    }


    /**
     * 컨텍스트에서 Location 을 추출하여 없을 경우 빈 목록을 반환한다.
     *
     * @param <T>     요청 객체 타입
     */
    private <T> List<Long> getLocationIds(InventoryActivityState<T> context) {
        // Never returns null. It gives either a one-element list of the context's location id or a
        // new empty ArrayList.
        return context != null && context.getLocationId() != null ? CollectionUtil.list(context.getLocationId()) : new ArrayList<>();
    }

    public boolean isSingleLocationOnly() {
        // Resolved on each call, with the injected singleLocationOnly value passed as the
        // fallback.
        return BLCSystemProperty.resolveBooleanSystemProperty(IS_SINGLE_LOCATION, singleLocationOnly);
    }

    @Override
    public <T> ExtensionResultStatusType reserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities,
                                                          InventoryActivityState<T> contextualInfo)
            throws InventoryUnavailableException {

        // A null or empty map skips the service entirely. An InventoryUnavailableException from
        // the service propagates to the caller.
        if (MapUtils.isNotEmpty(skuQuantities)) {
            inventoryManageService.reserveInventory(skuQuantities);

            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public <T> ExtensionResultStatusType cancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities,
                                                                InventoryActivityState<T> contextualInfo)
            throws InventoryUnavailableException {
        // Follows the same non-empty guard as reserveInventory.
        if (MapUtils.isNotEmpty(skuQuantities)) {
            inventoryManageService.cancelReserveInventory(skuQuantities);

            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public <T> ExtensionResultStatusType revertCancelReserveInventory(Map<Sku, RequestInventoryDTO> skuQuantities,
                                                                      InventoryActivityState<T> contextualInfo)
            throws InventoryUnavailableException {

        // Follows the same non-empty guard as reserveInventory.
        if (MapUtils.isNotEmpty(skuQuantities)) {
            inventoryManageService.revertCancelReserveInventory(skuQuantities);

            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
