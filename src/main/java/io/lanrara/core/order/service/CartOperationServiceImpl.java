package io.lanrara.core.order.service;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.extension.CartOperationExtensionManager;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.order.strategy.extension.FulfillmentGroupItemStrategyExtensionHandler;
import io.lanrara.core.order.strategy.extension.FulfillmentGroupItemStrategyExtensionManager;
import io.lanrara.core.order.strategy.type.AddOrderItemType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.dalnovan.common.workflow.ActivityMessages;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.catalog.domain.ProductOptionXref;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuBundleItem;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemAttribute;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.ProductOptionValidationService;
import org.dalnovan.core.order.service.call.DiscreteOrderItemRequest;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The cart engine: adds, updates and removes the items of an order (a cart, a named order such as
 * the wish list, a checkout, a calculator or an exchange order) through the cart workflows
 * "addCartItem", "updateCartItem", "removeCartItem" and "updateProductOptionsForItem", then saves
 * the order, pricing it when asked.
 * <p>
 * The order items themselves are made, changed and deleted here, around the workflows; the
 * activities of the workflows check the request (options, sku restrictions, availability), keep the
 * fulfillment group items of the order in step with its items (through the fulfillment group item
 * strategy, which asks the inventory allocators which locations serve them), reserve and release
 * stock when the cart reserves inventory, and announce the change.
 * <ul>
 * <li>Add: the item is made (a bundle item with a child item for each item of the bundle) and put
 * into the order before the workflow runs, so that its activities find it on the request. A like
 * item already in the order (same sku, options and fulfillment, no price override) takes the
 * quantity instead, as an update, when like items are merged.</li>
 * <li>Update: the item takes the new quantity before the workflow runs. When it stays in its
 * fulfillment groups, their items take the new quantity as well; when the request moves it to
 * another fulfillment (say another pickup location) its group items are emptied and the workflow
 * allocates it anew. An update to quantity zero removes the item.</li>
 * <li>Remove: the workflow runs on the order as it is (releasing what was reserved for the item);
 * then the item, the items added to it and its fulfillment group items are deleted.</li>
 * </ul>
 * A failure of a workflow surfaces as a {@link CartOperationException} with the cart error type
 * behind it where one can be told (e.g. NOT_ENOUGH_ITEM_QUANTITY when the stock falls short).
 */
@Service("rcmCartOperationService")
public class CartOperationServiceImpl implements CartOperationService {

    protected static final String AUTOMATICALLY_MERGE_LIKE_ITEMS = "platform.config.core.cart.automatically.merge.like.items";

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blProductOptionValidationService")
    protected ProductOptionValidationService productOptionValidationService;

    @Resource(name = "rcmCartOperationExtensionManager")
    protected CartOperationExtensionManager extensionManager;

    @Resource(name = "rcmFulfillmentGroupItemStrategyExtensionManager")
    protected FulfillmentGroupItemStrategyExtensionManager fgItemStrategyExtensionManager;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "addCartItem")
    protected Processor<OrderOperationRequest, OrderOperationRequest> addCartItemWorkflow;

    @Resource(name = "updateCartItem")
    protected Processor<OrderOperationRequest, OrderOperationRequest> updateCartItemWorkflow;

    @Resource(name = "removeCartItem")
    protected Processor<OrderOperationRequest, OrderOperationRequest> removeCartItemWorkflow;

    @Resource(name = "updateProductOptionsForItem")
    protected Processor<OrderOperationRequest, OrderOperationRequest> updateProductOptionsForItemWorkflow;

    /**
     * The field default matches the placeholder default, so an instance built without injection
     * also merges.
     */
    @Value("${" + AUTOMATICALLY_MERGE_LIKE_ITEMS + ":true}")
    protected boolean automaticallyMergeLikeItems = true;

    /**
     * Price overrides are not taken from the request here: they are cleared on it (and on its child
     * requests) before the item is added.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public Order addCartItem(Long orderId, CartOperationForm form, boolean priceOrder) throws CartOperationException {
        // This runs before the shared path, so addCartItemWithPriceOverride is the only entry that
        // keeps overrides from the form.
        clearPriceOverrides(form);
        return addCartItemWithPriceOverride(orderId, form, priceOrder);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public Order addCartItemWithPriceOverride(Long orderId, CartOperationForm form, boolean priceOrder) throws CartOperationException {
        Order order = getOrder(orderId);
        // false: an add needs a quantity of at least one.
        validateItemRequest(form, false);
        OrderOperationRequest request = addItem(order, form, priceOrder);
        return saveOrder(request.getOrder(), priceOrder);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public Order updateCartItem(Long orderId, CartOperationForm form) throws CartOperationException {
        Order order = getOrder(orderId);
        // true: zero is allowed here and removes the item below.
        validateItemRequest(form, true);
        if (form.getOrderItemId() == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER_ITEM_ID);
        }
        // The item is looked up within the loaded order, bundle children included, so an id from
        // another order fails with NO_MATCHED_ORDER_ITEM.
        OrderItem orderItem = getOrderItem(order, form.getOrderItemId());
        // a named order (the wish list) is not priced
        boolean priceOrder = !OrderStatusType.NAMED.equals(order.getStatus());
        OrderOperationRequest request;
        // The quantity was checked non-null above, so unboxing it here cannot fail.
        if (form.getQuantity() == 0) {
            request = removeItem(order, orderItem, priceOrder);
        } else {
            request = updateItem(order, orderItem, form, priceOrder);
        }
        return saveOrder(request.getOrder(), priceOrder);
    }

    @Override
    @Transactional(rollbackFor = CartOperationException.class, value = "rcmTransactionManager")
    public Order updateProductOptionsForItem(Long orderId, CartOperationForm form, boolean priceOrder) throws CartOperationException {
        Order order = getOrder(orderId);
        if (form == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUEST);
        }
        if (form.getOrderItemId() == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER_ITEM_ID);
        }
        OrderOperationRequest request = new OrderOperationRequest(order, form, priceOrder);
        // The item is read by id alone, not looked up within the order as updateCartItem does.
        request.setOrderItem(orderItemService.readOrderItemById(form.getOrderItemId()));
        request = runWorkflow(updateProductOptionsForItemWorkflow, request);
        return saveOrder(request.getOrder(), priceOrder);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public Order removeItem(Long orderId, Long orderItemId, boolean priceOrder) throws CartOperationException {
        Order order = getOrder(orderId);
        if (orderItemId == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER_ITEM_ID);
        }
        OrderItem orderItem = getOrderItem(order, orderItemId);
        OrderOperationRequest request = removeItem(order, orderItem, priceOrder);
        return saveOrder(request.getOrder(), priceOrder);
    }

    /**
     * Whether an added item whose like is already in the order raises the quantity of that item
     * instead of making a new line ({@value #AUTOMATICALLY_MERGE_LIKE_ITEMS}, on by default).
     */
    @Override
    public boolean getAutomaticallyMergeLikeItems() {
        return automaticallyMergeLikeItems;
    }

    /**
     * The sku the request stands for. A given sku id decides (when it is a sku of the given product,
     * or no product is given). Otherwise the sku is looked up among the product's option skus by the
     * values given for its options that have a closed list of values (a value not on the list is
     * reported through the messages, when given, and no sku is found); other options (free text)
     * are item attributes and do not decide the sku. When no such value is given, the product's
     * default sku serves a product that sells without options or that has no such options.
     */
    @Override
    public Sku determineSku(Product product, Long skuId, Map<String, String> productOptions, ActivityMessages messages) {
        if (skuId != null) {
            Sku sku = catalogService.findSkuById(skuId);
            // A sku id is taken as is when nothing can contradict it: no sku found, no product, a
            // sku without a product id, or a sku of this product.
            if (sku == null || product == null || sku.getProductId() == null || sku.getProductId().equals(product.getId())) {
                return sku;
            }
            // The product's default sku is accepted even when its product id names another
            // product.
            if (product.getDefaultSku() != null && skuId.equals(product.getDefaultSku().getId())) {
                return sku;
            }
            // A sku of another product gives null, which addItem reports as UNAVAILABLE_SKU.
            return null;
        }
        if (product == null) {
            return null;
        }

        List<Long> skuIds = null;
        boolean hasSkuOptions = false;
        boolean valid = true;
        for (ProductOptionXref xref : CollectionUtils.emptyIfNull(product.getProductOptionXrefs())) {
            ProductOption option = xref.getProductOption();
            // Only options with a validation strategy pick the sku. The rest are free text carried
            // as item attributes.
            if (option == null || !productOptionValidationService.hasProductOptionValidationStrategy(option)) {
                continue;
            }
            hasSkuOptions = true;
            String value = productOptions == null ? null : productOptions.get(option.getAttributeName());
            // A missing value does not narrow the choice and leaves skuIds as it was.
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            if (!productOptionValidationService.validate(option, value)) {
                // Messages are filled only when the caller passes the workflow ActivityMessages
                // type. addItem passes null, so there an invalid value just yields no sku.
                if (messages instanceof org.dalnovan.core.workflow.ActivityMessages) {
                    productOptionValidationService.validateWithoutException(option, value, (org.dalnovan.core.workflow.ActivityMessages) messages);
                }
                // The loop goes on, so every bad value is reported before null is returned.
                valid = false;
                continue;
            }
            // The previous result is passed back in with each value. skuIds stays null until a
            // valid value is applied.
            skuIds = productOptionValidationService.findSkuIdsForProductOptionValues(product.getId(), option.getAttributeName(), value, skuIds);
        }

        if (!valid) {
            return null;
        }
        if (skuIds == null) {
            // When no value is given, the default sku serves only a product with no strategy
            // options or one that sells without options.
            if (!hasSkuOptions || Boolean.TRUE.equals(product.getCanSellWithoutOptions())) {
                return product.getDefaultSku();
            }
            return null;
        }
        // With several matches, the first id is taken.
        return skuIds.isEmpty() ? null : catalogService.findSkuById(skuIds.get(0));
    }

    // ---- add

    /**
     * Adds the item the request asks for to the order, with the items the request adds to it.
     */
    protected OrderOperationRequest addItem(Order order, CartOperationForm form, boolean priceOrder) throws CartOperationException {
        validateCartAddOrUpdate(order, form);

        Product product = form.getProductId() == null ? null : catalogService.findProductById(form.getProductId());
        Sku sku = determineSku(product, form.getSkuId(), form.getItemAttributes(), null);
        if (sku == null) {
            throw new CartOperationException(CartOperationErrorType.UNAVAILABLE_SKU);
        }
        // When only a sku id was given, the product comes from the sku.
        if (product == null) {
            product = sku.getProduct();
        }
        // the activities read the sku from the request; an item id would make it an update
        form.setSkuId(sku.getId());
        form.setProductId(product == null ? form.getProductId() : product.getId());
        form.setOrderItemId(null);

        // Bundles, price overrides, items added to a parent and requests with children are never
        // merged; they always make a new line.
        if (isMergeable(form, product)) {
            OrderItem likeItem = findLikeItem(order, form, sku);
            if (likeItem != null) {
                // The update carries the summed quantity: 2 in the cart plus 3 requested gives 5.
                CartOperationForm update = copyForUpdate(form, likeItem);
                return updateItem(order, likeItem, update, priceOrder);
            }
        }

        OrderItem orderItem = createOrderItem(order, form, product, sku);

        OrderOperationRequest request = new OrderOperationRequest(order, form, priceOrder);
        request.setOrderItem(orderItem);
        // For a new item, the delta is its whole quantity.
        request.setOrderItemQuantityDelta(orderItem.getQuantity());
        request = runWorkflow(addCartItemWorkflow, request);
        // Deletions the activities asked for are carried out only once the workflow has finished.
        processDeletions(request);

        // The workflow may replace the item on the request, so children attach to whichever item
        // it ends with.
        OrderItem added = request.getOrderItem() == null ? orderItem : request.getOrderItem();
        for (CartOperationForm child : form.getChildOrderItems()) {
            // Children without a positive quantity are skipped, not rejected.
            if (child == null || child.getQuantity() == null || child.getQuantity() < 1) {
                continue;
            }
            child.setOrderId(order.getId());
            child.setParentOrderItemId(added.getId());
            // Each child is a full add with its own workflow. Its parent id keeps it from merging,
            // and its resulting order replaces the request's.
            OrderOperationRequest childRequest = addItem(request.getOrder(), child, priceOrder);
            request.setOrder(childRequest.getOrder());
        }
        // Puts back the parent item as the item of the request.
        request.setOrderItem(added);
        return request;
    }

    /**
     * Makes the order item of the request, saves it and puts it into the order.
     */
    protected OrderItem createOrderItem(Order order, CartOperationForm form, Product product, Sku sku) throws CartOperationException {
        if (product instanceof ProductBundle) {
            return createBundleOrderItem(order, form, (ProductBundle) product, sku);
        }
        DiscreteOrderItemRequest itemRequest = createItemRequest(order, form, product, sku);
        DiscreteOrderItem item = orderItemService.createDiscreteOrderItem(itemRequest);
        // The name comes from the sku, else the product, and only when the item service left it
        // unset.
        if (item.getName() == null) {
            item.setName(getItemName(product, sku));
        }
        OrderItem saved = orderItemService.saveOrderItem(item);
        // The item is saved first, so the order holds the saved item.
        order.addOrderItem(saved);
        return saved;
    }

    protected DiscreteOrderItemRequest createItemRequest(Order order, CartOperationForm form, Product product, Sku sku) {
        DiscreteOrderItemRequest itemRequest = new DiscreteOrderItemRequest();
        itemRequest.setOrder(order);
        itemRequest.setSku(sku);
        itemRequest.setProduct(product);
        itemRequest.setCategory(getCategory(form, product));
        itemRequest.setQuantity(form.getQuantity());
        itemRequest.setRetailPriceOverride(form.getOverrideRetailPrice());
        itemRequest.setSalePriceOverride(form.getOverrideSalePrice());
        // A missing map becomes an empty one. Otherwise the form's own map is passed.
        itemRequest.setItemAttributes(form.getItemAttributes() == null ? new HashMap<>() : form.getItemAttributes());
        if (form.getParentOrderItemId() != null) {
            itemRequest.setParentOrderItem(orderItemService.readOrderItemById(form.getParentOrderItemId()));
        }
        return itemRequest;
    }

    /**
     * A bundle item carrying the bundle's sku, holding a child item (of quantity one, at the price
     * the bundle gives it, if any) for each item of the bundle. The sku of a bundle item is chosen
     * by the option values the request gives for its product; without them, the bundle item's own
     * sku serves a product that sells without options. The children belong to the bundle item
     * only, not to the order's item list.
     */
    protected OrderItem createBundleOrderItem(Order order, CartOperationForm form, ProductBundle product, Sku sku) throws CartOperationException {
        BundleOrderItem bundle = em.create(BundleOrderItem.class);
        bundle.setOrder(order);
        bundle.setSku(sku);
        bundle.setProduct(product);
        bundle.setName(getItemName(product, sku));
        bundle.setQuantity(form.getQuantity());
        // Prices start from the sku. A requested override replaces the price and sets its flag.
        bundle.setRetailPrice(sku.getRetailPrice());
        bundle.setSalePrice(sku.getSalePrice());
        if (form.getOverrideRetailPrice() != null) {
            bundle.setRetailPriceOverride(true);
            bundle.setRetailPrice(form.getOverrideRetailPrice());
        }
        if (form.getOverrideSalePrice() != null) {
            bundle.setSalePriceOverride(true);
            bundle.setSalePrice(form.getOverrideSalePrice());
        }
        if (form.getParentOrderItemId() != null) {
            bundle.setParentOrderItem(orderItemService.readOrderItemById(form.getParentOrderItemId()));
        }
        // The bundle is saved before its children, which point to it as their bundle.
        bundle = (BundleOrderItem) orderItemService.saveOrderItem(bundle);

        Map<Long, Map<String, String>> bundleItemAttributes = form.getBundleItemAttributes();
        for (SkuBundleItem bundleItem : CollectionUtils.emptyIfNull(product.getSkuBundleItems())) {
            Sku bundleSku = bundleItem.getSku();
            Product itemProduct = bundleSku == null ? null : bundleSku.getProduct();
            // Attributes for a bundle item are keyed by the product id of its sku.
            Map<String, String> attributes = itemProduct == null || bundleItemAttributes == null ? null : bundleItemAttributes.get(itemProduct.getId());
            Sku itemSku = determineSku(itemProduct, null, attributes, null);
            // With no attributes and a product that sells without options, the bundle's own sku is
            // used, replacing whatever determineSku found.
            if (MapUtils.isEmpty(attributes) && itemProduct != null && Boolean.TRUE.equals(itemProduct.getCanSellWithoutOptions())) {
                itemSku = bundleSku;
            }
            if (itemSku == null) {
                // One unresolved item fails the whole add. rollbackFor names
                // CartOperationException, so the transaction is rolled back.
                throw new CartOperationException(CartOperationErrorType.CANNOT_FOUND_BUNDLE_SKU_ITEM);
            }
            DiscreteOrderItemRequest itemRequest = new DiscreteOrderItemRequest();
            itemRequest.setSku(itemSku);
            itemRequest.setProduct(itemSku.getProduct());
            itemRequest.setCategory(itemSku.getProduct() == null ? null : itemSku.getProduct().getCategory());
            // Every child has quantity one; the bundle's own quantity counts whole bundles.
            itemRequest.setQuantity(1);
            // This is the price the bundle gives the item, which may be null.
            itemRequest.setSalePriceOverride(bundleItem.getSalePrice());
            // The map is copied so the child does not share the form's map.
            itemRequest.setItemAttributes(attributes == null ? new HashMap<>() : new HashMap<>(attributes));
            itemRequest.setBundleOrderItem(bundle);
            DiscreteOrderItem child = orderItemService.createDiscreteOrderItem(itemRequest);
            if (child.getName() == null) {
                child.setName(getItemName(itemSku.getProduct(), itemSku));
            }
            child = (DiscreteOrderItem) orderItemService.saveOrderItem(child);
            bundle.getDiscreteOrderItems().add(child);
        }
        // Only the bundle goes into the order's item list; the children are reached through it.
        order.addOrderItem(bundle);
        return bundle;
    }

    protected boolean isMergeable(CartOperationForm form, Product product) {
        return getAutomaticallyMergeLikeItems()
                && !(product instanceof ProductBundle)
                && form.getOverrideRetailPrice() == null && form.getOverrideSalePrice() == null
                && form.getParentOrderItemId() == null
                && CollectionUtils.isEmpty(form.getChildOrderItems());
    }

    /**
     * An item of the order like the one requested: a discrete item (not in a bundle, not added to
     * another item, not priced by override) of the same sku, with the same attribute values and in
     * the same fulfillment.
     */
    protected OrderItem findLikeItem(Order order, CartOperationForm form, Sku sku) {
        for (OrderItem orderItem : CollectionUtils.emptyIfNull(order.getOrderItems())) {
            if (!(orderItem instanceof DiscreteOrderItem) || orderItem.isBundleChildOrderItem()
                    || orderItem.getParentOrderItem() != null
                    || orderItem.isRetailPriceOverride() || orderItem.isSalePriceOverride()) {
                continue;
            }
            Sku itemSku = ((DiscreteOrderItem) orderItem).getSku();
            // Skus are compared by id.
            if (itemSku == null || !Objects.equals(itemSku.getId(), sku.getId())) {
                continue;
            }
            // The first match is returned, and later like items are left alone.
            if (hasSameAttributes(orderItem, form.getItemAttributes()) && hasSameFulfillment(order, orderItem, form)) {
                return orderItem;
            }
        }
        return null;
    }

    protected boolean hasSameAttributes(OrderItem orderItem, Map<String, String> attributes) {
        // Attributes with a null value are left out before comparing.
        Map<String, String> itemAttributes = new HashMap<>();
        for (Map.Entry<String, OrderItemAttribute> entry : MapUtils.emptyIfNull(orderItem.getOrderItemAttributes()).entrySet()) {
            if (entry.getValue() != null) {
                itemAttributes.put(entry.getKey(), entry.getValue().getValue());
            }
        }
        Map<String, String> requested = attributes == null ? new HashMap<>() : attributes;
        // Exact map equality: an extra key, a missing key or a different value makes the items
        // differ. A null request map matches an item without attributes.
        return itemAttributes.equals(requested);
    }

    /**
     * Whether every fulfillment group holding the item is of the requested type (shipping for a
     * sku that may be picked up or shipped) and, for a pickup, at the requested location. An item
     * in no group (a named order) is in the same fulfillment.
     */
    protected boolean hasSameFulfillment(Order order, OrderItem orderItem, CartOperationForm form) {
        FulfillmentType requested = form.getFulfillmentType();
        // No type and PHYSICAL_PICKUP_OR_SHIP are both treated as shipping.
        if (requested == null || EnumTypeUtil.equals(requested, FulfillmentType.PHYSICAL_PICKUP_OR_SHIP)) {
            requested = FulfillmentType.PHYSICAL_SHIP;
        }
        for (FulfillmentGroupItem fgi : fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(order, orderItem)) {
            FulfillmentGroup fg = fgi.getFulfillmentGroup();
            if (!EnumTypeUtil.equals(fg.getType(), requested)) {
                return false;
            }
            // For a pickup the location must match as well. A null location matches only a group
            // whose pickup location is null.
            if (EnumTypeUtil.equals(requested, FulfillmentType.PHYSICAL_PICKUP)
                    && !Objects.equals(fg.getPickupLocationId(), form.getLocationId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The update that adds the requested quantity to the like item.
     */
    protected CartOperationForm copyForUpdate(CartOperationForm form, OrderItem likeItem) {
        CartOperationForm update = new CartOperationForm()
                .withOrderId(form.getOrderId())
                .withOrderItemId(likeItem.getId())
                .withProductId(form.getProductId())
                .withSkuId(form.getSkuId())
                .withQuantity(likeItem.getQuantity() + form.getQuantity())
                .withLocationId(form.getLocationId())
                .withFulfillmentType(form.getFulfillmentType());
        update.setCategoryId(form.getCategoryId());
        update.setItemAttributes(form.getItemAttributes());
        update.setAdditionalAttributes(form.getAdditionalAttributes());
        update.setDesignatedDate(form.getDesignatedDate());
        update.setDesignated(form.isDesignated());
        update.setReservePickup(form.isReservePickup());
        return update;
    }

    // ---- update

    /**
     * Gives the item the requested quantity and runs the update workflow, keeping the fulfillment
     * group items of the item in step: the item keeps its fulfillment unless the request asks for
     * a pickup at a location.
     */
    protected OrderOperationRequest updateItem(Order order, OrderItem orderItem, CartOperationForm form, boolean priceOrder) throws CartOperationException {
        validateCartAddOrUpdate(order, form);
        // Outside the pickup process the form takes the item's current fulfillment, so only a
        // pickup request can move the item.
        if (!form.isPickupProcess()) {
            alignFulfillment(order, orderItem, form);
        }
        int quantity = form.getQuantity();

        OrderOperationRequest request = new OrderOperationRequest(order, form, priceOrder);
        request.setOrderItem(orderItem);
        // The delta uses the old quantity, read before the item changes: 5 requested over 2 gives
        // 3, and a decrease is negative.
        request.setOrderItemQuantityDelta(quantity - orderItem.getQuantity());

        List<FulfillmentGroupItem> fgItems = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(order, orderItem);
        if (CollectionUtils.isNotEmpty(fgItems)) {
            // the strategy tells whether the item stays in its groups or is to be allocated anew
            getFgItemStrategy().prepareProcess(request);
            // The quantity is set after prepareProcess, so the strategy still sees the old
            // quantity on the item.
            orderItem.setQuantity(quantity);
            if (isUpdateInPlace(request.getAddOrderItemType())) {
                adjustFulfillmentGroupItems(fgItems, quantity);
            } else {
                // When the item moves, its group items drop to zero and the workflow allocates it
                // anew.
                for (FulfillmentGroupItem fgItem : fgItems) {
                    fgItem.setQuantity(0);
                }
            }
        } else {
            // An item in no group, such as one in a named order, only takes the new quantity.
            orderItem.setQuantity(quantity);
        }

        request = runWorkflow(updateCartItemWorkflow, request);
        processDeletions(request);
        return request;
    }

    protected boolean isUpdateInPlace(AddOrderItemType type) {
        return EnumTypeUtil.contains(type, AddOrderItemType.UPDATE_NON_PICKUP, AddOrderItemType.UPDATE_PICKUP);
    }

    /**
     * Spreads the new quantity over the item's fulfillment group items: an increase goes to the
     * first allocated one, a decrease is taken from the last allocated ones first.
     */
    protected void adjustFulfillmentGroupItems(List<FulfillmentGroupItem> fgItems, int quantity) {
        List<FulfillmentGroupItem> ordered = new ArrayList<>(fgItems);
        // Lowest priority value comes first; items without a priority go last.
        ordered.sort(Comparator.comparing(fgi -> fgi.getAllocatePriority() == null ? Integer.MAX_VALUE : fgi.getAllocatePriority()));
        int total = 0;
        for (FulfillmentGroupItem fgItem : ordered) {
            total += fgItem.getQuantity();
        }
        int difference = quantity - total;
        if (difference > 0) {
            // The list is non-empty here, since this is only called when the item has group items.
            // With a total of 3 and a quantity of 5, the first gains 2.
            FulfillmentGroupItem first = ordered.get(0);
            first.setQuantity(first.getQuantity() + difference);
            first.calculateTotals();
        } else if (difference < 0) {
            int remaining = -difference;
            // With items of 2 and then 3 and a quantity of 1, 4 must go: the last gives 3 and the
            // first gives 1, leaving 1 and 0.
            for (int i = ordered.size() - 1; i >= 0 && remaining > 0; i--) {
                FulfillmentGroupItem fgItem = ordered.get(i);
                int taken = Math.min(fgItem.getQuantity(), remaining);
                fgItem.setQuantity(fgItem.getQuantity() - taken);
                fgItem.calculateTotals();
                remaining -= taken;
            }
        }
    }

    // ---- remove

    /**
     * Runs the remove workflow for the item (after removing the items added to it), then deletes
     * the item with its fulfillment group items.
     */
    protected OrderOperationRequest removeItem(Order order, OrderItem orderItem, boolean priceOrder) throws CartOperationException {
        // The list is copied because removing children changes the order's items during the loop.
        // Items added to this one are removed first, each through its own workflow.
        for (OrderItem child : new ArrayList<>(CollectionUtils.emptyIfNull(order.getOrderItems()))) {
            if (!child.equals(orderItem) && child.getParentOrderItem() != null && child.getParentOrderItem().equals(orderItem)) {
                order = removeItem(order, child, priceOrder).getOrder();
            }
        }

        CartOperationForm form = new CartOperationForm()
                .withOrderId(order.getId())
                .withOrderItemId(orderItem.getId())
                .withQuantity(0);
        // The form takes the item's fulfillment so the workflow sees the groups the item is in.
        alignFulfillment(order, orderItem, form);

        OrderOperationRequest request = new OrderOperationRequest(order, form, priceOrder);
        request.setOrderItem(orderItem);
        // The delta is the whole quantity, negated.
        request.setOrderItemQuantityDelta(-orderItem.getQuantity());
        try {
            request = runWorkflow(removeCartItemWorkflow, request);
        } catch (CartOperationException e) {
            // A failure that already has a cart error type keeps it. One without is wrapped as
            // ERROR_REMOVE_ITEM.
            if (e.getErrorType() != null) {
                throw e;
            }
            throw new CartOperationException(CartOperationErrorType.ERROR_REMOVE_ITEM, e);
        }
        processDeletions(request);
        // The item is deleted only after the workflow, which runs on the order with the item still
        // in it.
        deleteOrderItem(request.getOrder(), orderItem);
        return request;
    }

    /**
     * Takes the item (and, for a bundle, its children) out of the fulfillment groups and the
     * order (or its bundle), and deletes it; groups left empty go too.
     */
    protected void deleteOrderItem(Order order, OrderItem orderItem) {
        // The item and its bundle children are collected, so the group items of all of them go.
        Set<OrderItem> items = new HashSet<>();
        items.add(orderItem);
        if (orderItem instanceof BundleOrderItem) {
            items.addAll(CollectionUtils.emptyIfNull(((BundleOrderItem) orderItem).getDiscreteOrderItems()));
        }
        for (FulfillmentGroup fg : CollectionUtils.emptyIfNull(order.getFulfillmentGroups())) {
            fg.getFulfillmentGroupItems().removeIf(fgi -> fgi.getOrderItem() != null && items.contains(fgi.getOrderItem()));
        }
        fulfillmentGroupService.removeEmptyFulfillmentGroupItems(order);
        // Only the item itself leaves the order list, because bundle children are not on it.
        order.getOrderItems().remove(orderItem);
        // A bundle child is also taken out of its bundle's list.
        if (orderItem instanceof DiscreteOrderItem && ((DiscreteOrderItem) orderItem).getBundleOrderItem() != null) {
            ((DiscreteOrderItem) orderItem).getBundleOrderItem().getDiscreteOrderItems().remove(orderItem);
        }
        orderItemService.delete(orderItem);
    }

    // ---- shared

    /**
     * Gives the request the fulfillment the item is in: the type of its first group and, for a
     * pickup, the group's pickup location and date.
     */
    protected void alignFulfillment(Order order, OrderItem orderItem, CartOperationForm form) {
        List<FulfillmentGroupItem> fgItems = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(order, orderItem);
        // An item in no group leaves the form unchanged.
        if (CollectionUtils.isEmpty(fgItems)) {
            return;
        }
        // Only the first group decides, even when the item is spread over several.
        FulfillmentGroup fg = fgItems.get(0).getFulfillmentGroup();
        form.setFulfillmentType(fg.getType());
        if (EnumTypeUtil.equals(fg.getType(), FulfillmentType.PHYSICAL_PICKUP)) {
            form.setLocationId(fg.getPickupLocationId());
            form.setDesignated(fg.isDesignated());
            form.setDesignatedDate(fg.getDesignatedDate());
            form.setReservePickup(fg.isReservePickup());
        }
    }

    /**
     * Deletes what the activities left to be deleted, and the fulfillment group items (and groups)
     * left empty.
     */
    protected void processDeletions(OrderOperationRequest request) {
        Order order = request.getOrder();
        for (FulfillmentGroupItem fgItem : CollectionUtils.emptyIfNull(request.getFgisToDelete())) {
            FulfillmentGroup fg = fgItem.getFulfillmentGroup();
            if (fg != null) {
                fg.getFulfillmentGroupItems().remove(fgItem);
            }
        }
        // The list is cleared so a later call on the same request does not repeat these deletions.
        request.getFgisToDelete().clear();
        for (OrderItem orderItem : CollectionUtils.emptyIfNull(request.getOisToDelete())) {
            deleteOrderItem(order, orderItem);
        }
        request.getOisToDelete().clear();
        // This runs every time, not only when something was listed.
        fulfillmentGroupService.removeEmptyFulfillmentGroupItems(order);
    }

    protected OrderOperationRequest runWorkflow(Processor<OrderOperationRequest, OrderOperationRequest> workflow,
                                                OrderOperationRequest request) throws CartOperationException {
        try {
            ProcessContext<OrderOperationRequest> context = workflow.doActivities(request);
            // Callers must use the returned request, not the one they passed in.
            return context.getSeedData();
        } catch (RuntimeException e) {
            throw toCartOperationException(e);
        }
    }

    /**
     * The cart failure behind a workflow failure: a cart operation failure met on the way, the cart
     * error type an error names or whose text a message carries, or shortage of stock
     * (NOT_ENOUGH_ITEM_QUANTITY, UNAVAILABLE_SKU for a sku no longer sold); else a failure with the
     * message of the innermost cause.
     */
    protected CartOperationException toCartOperationException(Throwable e) {
        // This guards against cause cycles, so each throwable is visited once.
        Set<Throwable> seen = new HashSet<>();
        for (Throwable t = e; t != null && seen.add(t); t = t.getCause()) {
            // Each cause goes through these checks in order before the next cause is tried: cart
            // failure, cart error type, message text, inventory.
            if (t instanceof CartOperationException) {
                return (CartOperationException) t;
            }
            if (t instanceof ErrorTypeException && ((ErrorTypeException) t).getErrorType() instanceof CartOperationErrorType) {
                // The new failure keeps the outermost exception as its cause, not t.
                return new CartOperationException((CartOperationErrorType) ((ErrorTypeException) t).getErrorType(), e);
            }
            CartOperationErrorType type = findErrorTypeByMessage(t.getMessage());
            if (type != null) {
                return new CartOperationException(type, e);
            }
            if (t instanceof InventoryUnavailableException) {
                // An unavailable flag of true means the sku is no longer sold. False or null means
                // the stock falls short.
                return new CartOperationException(Boolean.TRUE.equals(((InventoryUnavailableException) t).getUnavailable())
                        ? CartOperationErrorType.UNAVAILABLE_SKU : CartOperationErrorType.NOT_ENOUGH_ITEM_QUANTITY, e);
            }
        }
        Throwable root = ExceptionUtils.getRootCause(e);
        String message = root == null ? e.getMessage() : root.getMessage();
        // Falls back to the outer message, then to toString, so the message is never null.
        return new CartOperationException(message == null ? e.toString() : message, e);
    }

    protected CartOperationErrorType findErrorTypeByMessage(String message) {
        if (StringUtils.isEmpty(message)) {
            return null;
        }
        for (CartOperationErrorType type : EnumTypeUtil.getTypes(CartOperationErrorType.class)) {
            // Only an exact match counts, so case and surrounding text matter.
            if (message.equals(type.getTranslatedType()) || message.equals(type.getDescription())) {
                return type;
            }
        }
        return null;
    }

    protected void validateCartAddOrUpdate(Order order, CartOperationForm form) throws CartOperationException {
        extensionManager.getProxy().validateCartAddOrUpdate(order, form);
    }

    protected FulfillmentGroupItemStrategyExtensionHandler getFgItemStrategy() {
        return fgItemStrategyExtensionManager.getProxy();
    }

    protected void validateItemRequest(CartOperationForm form, boolean zeroAllowed) throws CartOperationException {
        if (form == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUEST);
        }
        // A null quantity fails. The floor is 0 for updates and 1 for adds.
        if (form.getQuantity() == null || form.getQuantity() < (zeroAllowed ? 0 : 1)) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ITEM_QUANTITY);
        }
    }

    protected Order getOrder(Long orderId) throws CartOperationException {
        if (orderId == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER_ID);
        }
        Order order = orderService.findOrderById(orderId);
        if (order == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
        }
        return order;
    }

    /**
     * The item of the order with the id; a bundle's child item counts as the bundle's order's.
     */
    protected OrderItem getOrderItem(Order order, Long orderItemId) throws CartOperationException {
        for (OrderItem orderItem : CollectionUtils.emptyIfNull(order.getOrderItems())) {
            if (orderItemId.equals(orderItem.getId())) {
                return orderItem;
            }
            // Bundle children are searched too, one level deep.
            if (orderItem instanceof BundleOrderItem) {
                for (DiscreteOrderItem child : CollectionUtils.emptyIfNull(((BundleOrderItem) orderItem).getDiscreteOrderItems())) {
                    if (orderItemId.equals(child.getId())) {
                        return child;
                    }
                }
            }
        }
        throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
    }

    protected Order saveOrder(Order order, boolean priceOrder) throws CartOperationException {
        try {
            return orderService.save(order, priceOrder);
        } catch (PricingException e) {
            // Wrapped as a CartOperationException, which the rollbackFor of the callers names.
            throw new CartOperationException(CartOperationErrorType.ERROR_SAVE_ORDER, e);
        }
    }

    protected Category getCategory(CartOperationForm form, Product product) {
        if (form.getCategoryId() != null) {
            Category category = catalogService.findCategoryById(form.getCategoryId());
            // A category id that finds nothing falls back to the product's category.
            if (category != null) {
                return category;
            }
        }
        return product == null ? null : product.getCategory();
    }

    protected String getItemName(Product product, Sku sku) {
        // An empty sku name falls back to the product name.
        if (sku != null && StringUtils.isNotEmpty(sku.getName())) {
            return sku.getName();
        }
        return product == null ? null : product.getName();
    }

    protected void clearPriceOverrides(CartOperationForm form) {
        if (form == null) {
            return;
        }
        form.setOverrideRetailPrice(null);
        form.setOverrideSalePrice(null);
        // Recurses so that no child at any depth keeps an override.
        for (CartOperationForm child : form.getChildOrderItems()) {
            clearPriceOverrides(child);
        }
    }
}
