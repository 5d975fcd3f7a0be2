/*
 * Verifies that the sku or skus behind an add or update cart request can be sold before the
 * workflow goes on. The activity first collects the skus to check. For an existing order item
 * these are its sku or its bundle children's skus. For a new request they are the sku looked up by
 * id plus, for a bundle product, the sku chosen for each bundle item. Each sku must be active. For
 * sku types that track quantity, the requested quantity must be available from the inventory
 * service, and bundle members face a stricter per-location test.
 */
package io.lanrara.core.workflow.cart;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.order.service.CartOperationService;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuBundleItem;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.type.OrderStatusType;

/**
 * Runs in addCartItem at priority 3000 and in updateCartItem at priority 2000.
 */
@SuppressWarnings("ALL")
@RegisterActivity(
        value = "checkAvailabilityActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "addCartItem",
                        priority = 3000
                ),
                @RegisterActivity.Activity(
                        processor = "updateCartItem",
                        priority = 2000
                )
        }
)
public class CheckAvailabilityActivity extends BaseActivity<ProcessContext<OrderOperationRequest>>  {

    private static final Log LOG = LogFactory.getLog(CheckAvailabilityActivity.class);

    // Names the inventory state passed to the inventory service's availability calls.
    public final static String STAGE = "CheckAvailabilityActivity";

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Resource(name = "rcmCartOperationService")
    protected CartOperationService cartOperationService;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();

        Order order = request.getOrder();
        // Orders whose status type does not require an availability check skip the whole activity.
        if (!order.getStatus().isShouldCheckAvailability()) {
            return context;
        }

        Sku candidateSku = null;
        Long orderItemId = request.getItemRequest().getOrderItemId();
        List<Sku> skus = new ArrayList<>();
        boolean itemBundled = false;

        // A present order item id means an existing line is being changed. The line is read from
        // storage instead of resolving a sku from the request.
        if (orderItemId != null) {
            OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
            if (orderItem instanceof DiscreteOrderItem) {
                candidateSku = ((DiscreteOrderItem) orderItem).getSku();
            } else if (orderItem instanceof BundleOrderItem) {
                List<DiscreteOrderItem> bundleChildOrderItems = ((BundleOrderItem) orderItem).getDiscreteOrderItems();
                for (DiscreteOrderItem item : bundleChildOrderItems) {
                    skus.add(item.getSku());
                }
                itemBundled = true;
            } else {
                // An item that is neither discrete nor a bundle is logged and let through
                // unchecked.
                LOG.warn("Could not check availability; did not recognize passed-in item " + orderItem.getClass().getName());
                return context;
            }
            // Keeps the loaded item on the request; the later completion activity reads it from
            // there to raise its webhook event.
            request.setOrderItem(orderItem);
        }
        else {
            // A new item: the sku comes from the request's sku id.
            Long skuId = request.getItemRequest().getSkuId();
            candidateSku = catalogService.findSkuById(skuId);

            if (candidateSku.getProduct() instanceof ProductBundle) {
                itemBundled = true;

                ProductBundle productBundle = (ProductBundle) candidateSku.getProduct();

                // Keyed by each bundle item's product id. Each value holds that product's selected
                // attributes, and products without an entry look up null.
                Map<Long, Map<String,String>> bundleItemAttributes = request.getItemRequest().getBundleItemAttributes();

                // resolve the selected sku of each bundle item
                for (SkuBundleItem skuBundleItem : productBundle.getSkuBundleItems()) {
                    Sku bundleSku = skuBundleItem.getSku();

                    Product bundleSkuItemProduct = bundleSku.getProduct();
                    Map<String, String> bundleItemAttribute = bundleItemAttributes.get(bundleSkuItemProduct.getId());

                    // The sku is resolved from the chosen attributes and may come back null when
                    // nothing matches.
                    Sku selectedBundleSku = cartOperationService.determineSku(bundleSkuItemProduct, null, bundleItemAttribute, null);
                    // without attributes, fall back to the bundle item's own sku
                    if (MapUtils.isEmpty(bundleItemAttribute) && bundleSkuItemProduct.getCanSellWithoutOptions()) {
                        // A product that can be sold without options and has no attributes chosen
                        // uses the bundle item's own sku, whatever determineSku returned.
                        selectedBundleSku = bundleSku;
                    }

                    // One unresolvable bundle item fails the whole add.
                    if (selectedBundleSku == null) {
                        throw new CartOperationException(CartOperationErrorType.UNAVAILABLE_SKU);
                    } else {
                        skus.add(selectedBundleSku);
                    }
                }
            }
        }

        // check parent sku or child bundle skus
        if (candidateSku != null) {
            // For a new bundle the bundle's own sku is checked as well as every child. For an
            // existing bundle line only the children are checked, because candidateSku stays null.
            skus.add(candidateSku);
        }

        for (Sku sku : skus) {
            if (!sku.isActive()) {
                // An inactive sku fails before any quantity check, with the requested quantity and
                // the extra flag set to TRUE.
                throw new InventoryUnavailableException(sku.getId(), request.getItemRequest().getQuantity(), Boolean.TRUE);
            }
            checkQuantityAvailable(context, request, sku, itemBundled);
        }

        return context;
    }

    private void checkQuantityAvailable(ProcessContext<OrderOperationRequest> context, OrderOperationRequest request, Sku sku, boolean itemBundled) throws InventoryUnavailableException {
        Order order = request.getOrder();
        // Named orders are exempt from inventory checks, though the active-sku test above still
        // applies to them.
        if (order.getStatus().equals(OrderStatusType.NAMED)) {
            return;
        }

        if (InventoryType.UNAVAILABLE.equals(sku.getInventoryType())) {
            // An UNAVAILABLE inventory type fails whatever the quantity.
            throw new InventoryUnavailableException("Not Available Inventory");
        }

        checkQuantityOnly(context, request, sku, itemBundled);
    }

    // Only CHECK_QUANTITY skus are checked against stock; any other inventory type passes.
    protected void checkQuantityOnly(ProcessContext<OrderOperationRequest> context, OrderOperationRequest request, Sku sku, boolean itemBundled) throws InventoryUnavailableException {
        if (InventoryType.CHECK_QUANTITY.equals(sku.getInventoryType())) {
            Integer requestedQuantity = request.getItemRequest().getQuantity();
            // The state carries the order and the item request, so the inventory service can judge
            // availability in that context.
            InventoryActivityState<Order> inventoryContext = new InventoryActivityState<>(STAGE, context.getSeedData().getOrder());
            inventoryContext.request(request.getItemRequest());

            boolean available = inventoryService.isAvailable(sku, requestedQuantity, inventoryContext);
            if (!available) {
                // The failure reports the sku, the requested quantity and the quantity the service
                // says is available.
                throw new InventoryUnavailableException(sku.getId(), requestedQuantity, inventoryService.retrieveQuantityAvailable(sku, inventoryContext));
            }

            // A bundle member must also be coverable by one single inventory entry. For example,
            // with 5 requested and entries of 3 and 4, neither reaches 5, so this throws even if
            // the overall check passed.
            if (itemBundled) {
                RequestInventoryDTO dto = inventoryService.retrieveQuantitiesAvailable(Arrays.asList(sku), inventoryContext).get(sku);
                boolean result = false;
                for (InventoryItem item : dto.getInventories()) {
                    if (item.getQuantity() >= requestedQuantity) {
                        result = true;
                        break;
                    }
                }
                if (!result) {
                    throw new InventoryUnavailableException(sku.getId(), requestedQuantity, inventoryService.retrieveQuantityAvailable(sku, inventoryContext));
                }
            }
        }
    }

}
