/*
 * Handles a customer's cart requests, each in its own transaction, and builds the views of a cart.
 * Every operation first loads the order through getValidOrder, which checks the customer, the
 * order's existence, its owner and its status for the CartProcessType. It then passes the order
 * and a CartOperationForm to the extension handlers' validateCartProcess. The change itself goes
 * to the cart operation service; a move instead goes to the extension manager and then to
 * settleMovedItem and saveOrder. isPriceOrder, which reads the order status, decides whether a
 * save also prices the order. The view side turns orders into CartDTO trees through parseCart and
 * parseCartItem, labels them with version codes from the platform entity manager, and lets
 * refreshInventories check stock again later; the injected services are the only shared state, and
 * no shown method reassigns them.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.dto.SubCollectionStructure;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.provider.InventoryAllocatorFactory;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.dto.cart.CartGroupDTO;
import io.lanrara.core.order.service.dto.cart.CartItemDTO;
import io.lanrara.core.order.service.dto.cart.CartOfferDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.ItemMoveResult;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.extension.CartServiceExtensionManager;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.order.service.type.CartProcessType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.DynamicPriceDiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemAttribute;
import org.dalnovan.core.order.domain.OrderItemImpl;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The cart operations of a customer: each checks that the customer owns the order, that the order
 * is in a status the operation allows ({@link CartProcessType}) and lets the cart service extension
 * handlers validate it, then has the cart operation service carry it out. Named orders (the wish
 * list) are not priced by these operations; any other order is.
 * <p>
 * Moving an item is left to the cart service extension handlers (from a named order into the cart,
 * or between shipping and pickup within the cart); this service then settles the item in the
 * target order: the item and the groups holding it belong to the target order, and the
 * fulfillment group items it had before the move give up what was moved.
 * <p>
 * It also turns orders into cart views ({@link CartDTO}): one group per fulfillment group with the
 * items it holds (the items of an order without fulfillment groups, such as a named order, make a
 * single group), and the version codes by which a cached view is known to be current.
 */
@Service("rcmCartService")
public class CartServiceImpl implements CartService {

    /**
     * Stage label given to each InventoryActivityState that refreshInventory builds for a stock
     * check.
     */
    protected static final String INVENTORY_STAGE = "CartService";

    @Resource(name = "rcmCartOperationService")
    protected CartOperationService cartOperationService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    /**
     * Used only by getMovablePickupLocations, to test whether a location could allocate the item's
     * whole quantity.
     */
    @Resource(name = "rcmInventoryAllocatorFactory")
    protected InventoryAllocatorFactory inventoryAllocatorFactory;

    /**
     * Its proxy validates every operation and is the only part that performs item moves; a move
     * counts as done only when the proxy returns a status other than null or NOT_HANDLED.
     */
    @Resource(name = "rcmCartServiceExtensionManager")
    protected CartServiceExtensionManager extensionManager;

    /**
     * Used for version codes and, in getCartFulfillmentGroupVersionCode, to load an order again by
     * its id.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    // ---- operations

    /**
     * Empties the order (whose id is given): every item is removed through the cart operation
     * service, and the order is saved once at the end.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public void removeAllCartItems(Customer customer, Long orderId) throws CartOperationException {
        Order order = getValidOrder(customer, orderId, CartProcessType.REMOVE_ALL);
        CartOperationForm form = new CartOperationForm().withOrderId(orderId).withRemoveAll(true);
        validateCartProcess(CartProcessType.REMOVE_ALL, order, form);

        // Bundle children are skipped because their bundle takes them along when it is removed.
        // The ids are collected first, so the removal loop below runs over a fixed list and not
        // over the order's own item collection.
        List<Long> orderItemIds = new ArrayList<>();
        for (OrderItem orderItem : CollectionUtils.emptyIfNull(order.getOrderItems())) {
            if (!orderItem.isBundleChildOrderItem()) {
                orderItemIds.add(orderItem.getId());
            }
        }
        for (Long orderItemId : orderItemIds) {
            // an item added to another one is gone with it
            if (containsItem(order, orderItemId)) {
                // Passes false so that no pricing runs for each removal. The returned order
                // replaces the local one, so the next containsItem sees only the items that are
                // left.
                order = cartOperationService.removeItem(orderId, orderItemId, false);
            }
        }
        // A single save at the end, priced unless the order is named; for example, a cart with
        // three items gets three unpriced removals and then one priced save.
        saveOrder(order, isPriceOrder(order));
    }

    /**
     * Removes one item, located by its own id instead of an order id. The owning order comes from
     * the item (for a bundle child, its bundle's order) and is then checked like any other
     * operation. Returns the item's name so the caller can use it in a message.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public String removeCartItemAndReturnItemName(Customer customer, Long itemId) throws CartOperationException {
        if (itemId == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER_ITEM_ID);
        }
        OrderItem orderItem = orderItemService.readOrderItemById(itemId);
        if (orderItem == null) {
            throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
        }
        Order owner = getOwningOrder(orderItem);
        if (owner == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
        }
        Order order = getValidOrder(customer, owner.getId(), CartProcessType.REMOVE_ITEM);
        CartOperationForm form = new CartOperationForm().withOrderId(order.getId()).withOrderItemId(itemId);
        validateCartProcess(CartProcessType.REMOVE_ITEM, order, form);

        // The name is read before the removal call, so the returned value does not depend on the
        // item's state after the removal.
        String itemName = orderItem.getName();
        // Pricing is requested inside this call unless the order is named; no separate save
        // follows, unlike in removeAllCartItems.
        cartOperationService.removeItem(order.getId(), itemId, isPriceOrder(order));
        return itemName;
    }

    /**
     * Adds what the form describes to the order the form names. The form must carry the order id,
     * and the order's status decides whether pricing runs.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public Order addCart(Customer customer, CartOperationForm form) throws CartOperationException {
        if (form == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUEST);
        }
        Order order = getValidOrder(customer, form.getOrderId(), CartProcessType.ADD);
        validateCartProcess(CartProcessType.ADD, order, form);
        return cartOperationService.addCartItem(order.getId(), form, isPriceOrder(order));
    }

    /**
     * Changes the item the form names. The item id is checked after the order is loaded, so a bad
     * order reports first. The update call gets no pricing flag, unlike add and remove.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public Order updateCart(Customer customer, CartOperationForm form) throws CartOperationException {
        if (form == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUEST);
        }
        Order order = getValidOrder(customer, form.getOrderId(), CartProcessType.UPDATE);
        if (form.getOrderItemId() == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER_ITEM_ID);
        }
        validateCartProcess(CartProcessType.UPDATE, order, form);
        return cartOperationService.updateCartItem(order.getId(), form);
    }

    /**
     * Moves the item into the order of the form (the current cart), through the cart service
     * extension handlers; fails with NO_MOVED_ORDER_ITEM when none of them takes the move.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public ItemMoveResult moveOrderItem(Customer customer, MoveCartItemForm moveCartItemForm) throws CartOperationException {
        if (moveCartItemForm == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUEST);
        }
        if (moveCartItemForm.getOrderItemId() == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER_ITEM_ID);
        }
        // The target is checked for MOVE_ITEM before the item is read, so a bad target id fails
        // first.
        Order target = getValidOrder(customer, moveCartItemForm.getOrderId(), CartProcessType.MOVE_ITEM);
        OrderItem orderItem = orderItemService.readOrderItemById(moveCartItemForm.getOrderItemId());
        if (orderItem == null) {
            throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
        }
        // The source is the order that owns the item. It may differ from the target (from a named
        // order into the cart) or be the same order (a switch between shipping and pickup).
        Order source = getOwningOrder(orderItem);
        if (source == null) {
            throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
        }
        // The source is checked for owner and status here by hand, because it was found through
        // the item and not loaded by id through getValidOrder.
        validateOwner(customer, source);
        if (!CartProcessType.MOVE_ITEM.isValidStatus(source.getStatus())) {
            throw new CartOperationException(CartOperationErrorType.CART_STATUS_NOT_IN_PROCESS);
        }
        // Within one order a move only means a change of fulfillment type, so a move within one
        // order that gives no type is rejected.
        boolean sameOrder = Objects.equals(source.getId(), target.getId());
        if (sameOrder && moveCartItemForm.getFulfillmentType() == null) {
            throw new CartOperationException(CartOperationErrorType.SAME_TARGET_CART);
        }
        if (moveCartItemForm.getFulfillmentType() == null) {
            // into another order the item goes the way its sku is fulfilled (shipped when either way)
            moveCartItemForm.setFulfillmentType(getDefaultFulfillmentType(orderItemService.getValidSkuFromOrderItem(orderItem)));
        }
        CartOperationForm form = new CartOperationForm()
                .withOrderId(target.getId())
                .withOrderItemId(orderItem.getId())
                .withFulfillmentType(moveCartItemForm.getFulfillmentType());
        validateCartProcess(CartProcessType.MOVE_ITEM, target, form);

        // what the item's fulfillment group items held before the move
        Map<FulfillmentGroupItem, Integer> previous = new LinkedHashMap<>();
        // The quantities are copied before the handlers run, because settleMovedItem subtracts
        // them afterwards. For example, an item held at 2 in a shipping group and moved to pickup
        // leaves that group item at 2 - 2 = 0, while whatever the handler put in the pickup group
        // stays.
        for (FulfillmentGroupItem fgItem : fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(source, orderItem)) {
            previous.put(fgItem, fgItem.getQuantity());
        }

        ExtensionResultStatusType status;
        try {
            // A handler's own CartOperationException passes through unchanged. Any other runtime
            // failure is wrapped as ERROR_MOVE_ITEM, so callers see one exception type, the one
            // that rollbackFor names.
            status = extensionManager.getProxy().moveOrderItem(target.getId(), moveCartItemForm);
        } catch (CartOperationException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new CartOperationException(CartOperationErrorType.ERROR_MOVE_ITEM, e);
        }
        // A null status counts the same as NOT_HANDLED, meaning no handler moved the item.
        if (status == null || ExtensionResultStatusType.NOT_HANDLED.equals(status)) {
            throw new CartOperationException(CartOperationErrorType.NO_MOVED_ORDER_ITEM);
        }

        settleMovedItem(source, target, orderItem, previous);
        // The target is saved first and its returned instance is kept, because the result reads
        // the item's group from it. The source is saved separately only when it is a different
        // order.
        target = saveOrder(target, isPriceOrder(target));
        if (!sameOrder) {
            saveOrder(source, isPriceOrder(source));
        }
        // Reports the type of the group that now holds the item in the target, and falls back to
        // the type the move used.
        return new ItemMoveResult(orderItem.getName(), getFulfillmentType(target, orderItem, moveCartItemForm.getFulfillmentType()));
    }

    /**
     * Moves the items of the customer's named order (all of them, or the one the form names) into
     * the cart the form names, or the customer's cart (made when there is none).
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public Order moveNamedOrderItemsToCart(Customer customer, String name, CartOperationForm form) throws CartOperationException {
        if (form == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUEST);
        }
        if (customer == null) {
            throw new CartOperationException(CartOperationErrorType.NO_CUSTOMER);
        }
        // A null name means the default wish list name.
        Order namedOrder = orderService.findNamedOrderForCustomer(name == null ? WISHLIST_DEFAULT_NAME : name, customer);
        if (namedOrder == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
        }
        validateOwner(customer, namedOrder);
        // The named order is checked against the MOVE_ALL statuses directly, because getValidOrder
        // is used for the cart instead.
        if (!CartProcessType.MOVE_ALL.isValidStatus(namedOrder.getStatus())) {
            throw new CartOperationException(CartOperationErrorType.CART_STATUS_NOT_IN_PROCESS);
        }
        // Without a cart id in the form, the customer's cart is found or made. Its id is then
        // checked through getValidOrder, just like an id the form gives.
        Long cartId = form.getOrderId();
        if (cartId == null) {
            Order cart = orderService.findCartForCustomer(customer);
            if (cart == null) {
                cart = orderService.createNewCartForCustomer(customer);
            }
            cartId = cart.getId();
        }
        Order cart = getValidOrder(customer, cartId, CartProcessType.MOVE_ALL);
        validateCartProcess(CartProcessType.MOVE_ALL, cart, form);

        // The ids are gathered before any move, because each move removes its item from the named
        // order's collection. Bundle children are skipped because they move with their bundle.
        List<Long> orderItemIds = new ArrayList<>();
        if (form.getOrderItemId() != null) {
            orderItemIds.add(form.getOrderItemId());
        } else {
            for (OrderItem orderItem : CollectionUtils.emptyIfNull(namedOrder.getOrderItems())) {
                if (!orderItem.isBundleChildOrderItem()) {
                    orderItemIds.add(orderItem.getId());
                }
            }
        }
        for (Long orderItemId : orderItemIds) {
            MoveCartItemForm moveForm = new MoveCartItemForm();
            moveForm.setOrderId(cartId);
            moveForm.setOrderItemId(orderItemId);
            // Each item goes through the full single-item move with no fulfillment type, so it
            // takes its sku's default type. A failure throws out of this method, and the
            // transaction rollback also undoes the moves this call made before it.
            moveOrderItem(customer, moveForm);
        }
        // Read again by id so the caller gets the cart as it stands after all the moves and saves.
        return orderService.findOrderById(cartId);
    }

    /**
     * The pickup locations (other than where it is picked up now) that can serve the order item
     * (whose id is given) for its whole quantity, in the order of their priority; fails with
     * NO_PICKUP_LOCATION when there is none.
     */
    @Override
    public List<LocationDTO> getMovablePickupLocations(Long orderItemId) throws CartOperationException {
        if (orderItemId == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER_ITEM_ID);
        }
        OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
        // A null item and an item with no owning order both report NO_MATCHED_ORDER_ITEM.
        Order order = orderItem == null ? null : getOwningOrder(orderItem);
        if (order == null) {
            throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
        }
        Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);
        if (sku == null || !sku.isActive()) {
            throw new CartOperationException(CartOperationErrorType.UNAVAILABLE_SKU);
        }

        List<LocationDTO> result = new ArrayList<>();
        // A sku that can only be shipped skips the search entirely and so ends in
        // NO_PICKUP_LOCATION.
        if (EnumTypeUtil.contains(sku.getFulfillmentType(), FulfillmentType.PHYSICAL_PICKUP, FulfillmentType.PHYSICAL_PICKUP_OR_SHIP)) {
            // The pickup locations that the item's groups use now are collected so that they are
            // not offered again.
            Set<Long> current = new HashSet<>();
            for (FulfillmentGroupItem fgItem : fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(order, orderItem)) {
                if (fgItem.getFulfillmentGroup().getPickupLocationId() != null) {
                    current.add(fgItem.getFulfillmentGroup().getPickupLocationId());
                }
            }
            List<Location> locations = new ArrayList<>();
            Set<Long> seen = new HashSet<>();
            // Locations of both pickup-capable types are merged. The seen set drops a location
            // that is listed under both types and keeps its first sighting; archived, inactive and
            // current locations are dropped too.
            for (FulfillmentType type : new FulfillmentType[]{FulfillmentType.PHYSICAL_PICKUP, FulfillmentType.PHYSICAL_PICKUP_OR_SHIP}) {
                for (Location location : CollectionUtils.emptyIfNull(locationService.getLocationsByFulfillmentType(type))) {
                    if (location != null && seen.add(location.getId()) && !current.contains(location.getId())
                            && !location.isArchived() && location.isActive()) {
                        locations.add(location);
                    }
                }
            }
            // Sorted by ascending priority, with a location that has no priority sorted last; for
            // example, priorities 3, null and 1 come out as 1, 3, null. List.sort is stable, so
            // locations with equal priority keep their listed order.
            locations.sort(Comparator.comparing(location -> location.getPriority() == null ? Integer.MAX_VALUE : location.getPriority()));
            boolean bundled = orderItem instanceof BundleOrderItem;
            for (Location location : locations) {
                // A trial form for the item's full quantity, picked up at this location. It is
                // built only to ask the allocator whether this location could serve the item.
                CartOperationForm form = new CartOperationForm()
                        .withOrderId(order.getId())
                        .withFulfillmentType(FulfillmentType.PHYSICAL_PICKUP)
                        .withLocationId(location.getId())
                        .withQuantity(orderItem.getQuantity());
                RequestInventoryDTO dto = inventoryAllocatorFactory.resolveRequestInventoryDTO(
                        new OrderOperationRequest(order, form, false), sku, orderItem.getQuantity(), bundled);
                // A location counts only when the allocator returns at least one inventory. A
                // location for which parseLocationDTO gives no DTO is left out even then.
                if (dto != null && CollectionUtils.isNotEmpty(dto.getInventories())) {
                    LocationDTO locationDTO = locationService.parseLocationDTO(location.getId());
                    if (locationDTO != null) {
                        result.add(locationDTO);
                    }
                }
            }
        }
        if (result.isEmpty()) {
            throw new CartOperationException(CartOperationErrorType.NO_PICKUP_LOCATION);
        }
        return result;
    }

    /**
     * The fulfillment options the group's location offers for its type (the default fulfillment
     * location's, for a group without a location); an empty list when there are none.
     */
    @Override
    public List<FulfillmentOptionDTO> getCapableFulfillmentOptions(FulfillmentGroup fg) {
        if (fg == null || fg.getType() == null) {
            return new ArrayList<>();
        }
        Long locationId = fg.getLocationId();
        if (locationId == null) {
            Location location = locationService.findDefaultFulfillmentLocation();
            locationId = location == null ? null : location.getId();
        }
        if (locationId == null) {
            return new ArrayList<>();
        }
        List<FulfillmentOptionDTO> options = locationService.getCapableFulfillmentOptions(fg.getType(), locationId);
        // A null from the location service also becomes an empty list, so this method never
        // returns null on any path.
        return options == null ? new ArrayList<>() : options;
    }

    /**
     * The customer's calculator order (an order in CALCULATOR status used to work out prices),
     * made when the customer has none.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = PricingException.class)
    public PlacedOrder findCalculatorCart(Customer customer) throws PricingException {
        // A customer with no id gets a new calculator order on each call, because no lookup is
        // made for it.
        if (customer != null && customer.getId() != null) {
            for (Order order : CollectionUtils.emptyIfNull(orderService.findOrdersForCustomer(customer, OrderStatusType.CALCULATOR))) {
                // The first CALCULATOR order that is a PlacedOrder is reused; other orders in that
                // status are passed over.
                if (order instanceof PlacedOrder) {
                    return (PlacedOrder) order;
                }
            }
        }
        PlacedOrder calculator = orderService.createCalculatorCart();
        calculator.setCustomer(customer);
        if (customer != null) {
            calculator.setEmailAddress(customer.getEmailAddress());
        }
        // Saved with pricing off; the customer's email address is copied onto the new order only
        // when there is a customer.
        return (PlacedOrder) orderService.save(calculator, false);
    }

    // ---- views

    /**
     * A code of the order's own values, its items and its fulfillment groups (with their items):
     * it changes whenever the cart does.
     */
    @Override
    public String getCartVersionCode(Long orderId) {
        if (orderId == null) {
            return null;
        }
        // This code covers the order row and its item rows. The fulfillment part is appended after
        // a '|', so the whole string changes whenever either part does.
        String code = em.getVersionCodeWithSubCollection(OrderImpl.class, orderId,
                new SubCollectionStructure("orderItems", OrderItemImpl.class));
        return code + "|" + getCartFulfillmentGroupVersionCode(orderId);
    }

    /**
     * A code of the order's fulfillment groups and their items.
     */
    @Override
    public String getCartFulfillmentGroupVersionCode(Long orderId) {
        if (orderId == null) {
            return null;
        }
        // Starts with the code of the order and its group rows, then appends the code of each
        // saved group together with its group items, in the order's own group order.
        StringBuilder code = new StringBuilder(em.getVersionCodeWithSubCollection(OrderImpl.class, orderId,
                new SubCollectionStructure("fulfillmentGroups", FulfillmentGroupImpl.class)));
        // The order is loaded here because only its id was given. Unsaved groups (null id) add
        // nothing to the code.
        Order order = em.find(OrderImpl.class, orderId);
        if (order != null) {
            for (FulfillmentGroup fg : CollectionUtils.emptyIfNull(order.getFulfillmentGroups())) {
                if (fg.getId() != null) {
                    code.append('|').append(getFulfillmentGroupVersionCode(fg.getId()));
                }
            }
        }
        return code.toString();
    }

    @Override
    public CartDTO parseCart(Order cart) {
        // A null order gives the empty view, with no id and no version code, the same as
        // getNullCart.
        if (cart == null) {
            return getNullCart();
        }
        // An unsaved order gets no version code.
        CartDTO dto = new CartDTO(cart.getId(), cart.getId() == null ? null : getCartVersionCode(cart.getId()));

        // Items shown through a group are recorded here, so the pass over the order's items below
        // does not list them a second time.
        Set<OrderItem> grouped = new HashSet<>();
        for (FulfillmentGroup fg : CollectionUtils.emptyIfNull(cart.getFulfillmentGroups())) {
            CartGroupDTO group = new CartGroupDTO(dto,
                    fg.getId() == null ? null : getFulfillmentGroupVersionCode(fg.getId()),
                    fg.getId(), fg.getType(),
                    zeroIfNull(fg.getTotal()), zeroIfNull(fg.getTotalItemAmount()), zeroIfNull(fg.getFulfillmentPrice()));
            for (FulfillmentGroupItem fgItem : CollectionUtils.emptyIfNull(fg.getFulfillmentGroupItems())) {
                OrderItem orderItem = fgItem.getOrderItem();
                // Group items with no order item or with a quantity below 1 are skipped; for
                // example, the leftovers that a move sets to 0 never appear.
                if (orderItem == null || fgItem.getQuantity() < 1) {
                    continue;
                }
                grouped.add(orderItem);
                CartItemDTO item = parseCartItem(orderItem);
                // The group item's quantity and total override those of the order item, so an item
                // split across two groups appears in each group with that group's share.
                item.setQuantity(fgItem.getQuantity());
                if (fgItem.getTotalItemAmount() != null) {
                    item.setTotalAmount(fgItem.getTotalItemAmount());
                }
                item.setFulfillmentType(fg.getType());
                group.addItem(item);
            }
            // Groups with nothing to show are left out of the view.
            if (CollectionUtils.isNotEmpty(group.getItems())) {
                dto.addCartGroup(group);
            }
        }

        // items in no fulfillment group (a named order, or a cart before its groups are made)
        CartGroupDTO rest = null;
        for (OrderItem orderItem : CollectionUtils.emptyIfNull(cart.getOrderItems())) {
            // Bundle children appear under their bundle through parseCartItem, not here at the top
            // level.
            if (grouped.contains(orderItem) || orderItem.isBundleChildOrderItem() || orderItem.getQuantity() < 1) {
                continue;
            }
            if (rest == null) {
                // The group of ungrouped items has no id, type or version code. Its totals use the
                // order subtotal, and its fulfillment price is zero.
                rest = new CartGroupDTO(dto, null, null, null,
                        zeroIfNull(cart.getSubTotal()), zeroIfNull(cart.getSubTotal()), Money.ZERO);
            }
            rest.addItem(parseCartItem(orderItem));
        }
        if (rest != null) {
            dto.addCartGroup(rest);
        }
        return dto;
    }

    /**
     * Builds one item view from the order item alone, so quantity and totals are the item's own;
     * parseCart overrides them for each group.
     */
    @Override
    public CartItemDTO parseCartItem(OrderItem orderItem) {
        CartItemDTO item = new CartItemDTO();
        item.setOrderItemId(orderItem.getId());
        item.setName(orderItem.getName());
        item.setQuantity(orderItem.getQuantity());
        item.setRetailPrice(orderItem.getRetailPrice());
        item.setSalePrice(orderItem.getSalePrice());
        item.setTotalAmount(orderItem.getTotalPrice());
        if (orderItem.getParentOrderItem() != null) {
            item.setParentOrderItemId(orderItem.getParentOrderItem().getId());
        }
        // Null attribute entries are skipped; each key that is kept maps to the attribute's value.
        for (Map.Entry<String, OrderItemAttribute> entry : MapUtils.emptyIfNull(orderItem.getOrderItemAttributes()).entrySet()) {
            if (entry.getValue() != null) {
                item.getItemAttributes().put(entry.getKey(), entry.getValue().getValue());
            }
        }

        Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);
        Product product = orderItemService.getValidProductFromOrderItem(orderItem);
        // A category from the item accessor wins, and the product's category fills the field only
        // when the item gave none. The breadcrumb always comes from the product's category.
        if (orderItem instanceof SkuAccessor) {
            item.setSkuOptionValue(((SkuAccessor) orderItem).getSkuOptionValue());
            item.setCategoryId(((SkuAccessor) orderItem).getCategoryId());
        }
        if (product != null) {
            item.setProductId(product.getId());
            if (product.getCategory() != null) {
                if (item.getCategoryId() == null) {
                    item.setCategoryId(product.getCategory().getId());
                }
                item.setBreadcrumb(product.getCategory().getName());
            }
        }
        if (sku != null) {
            item.setSkuId(sku.getId());
            item.setAssetUrl(sku.getPrimaryAssetUrl());
            item.setProductUrl(sku.getProductUrl());
            if (sku.getSkuRestriction() != null && sku.getSkuRestriction().getMaxOrderQuantity() != null) {
                item.setRestrictQuantity(sku.getSkuRestriction().getMaxOrderQuantity());
            }
            // The map is keyed by the type code, so both types of a pickup-or-ship sku appear as
            // separate entries.
            for (FulfillmentType type : getAvailableFulfillmentTypes(sku)) {
                item.getAvailableFulfillmentTypes().put(type.getType(), type);
            }
            // When no type is set yet, the sku's default type is used; parseCart replaces it with
            // the group's type after this method returns.
            if (item.getFulfillmentType() == null) {
                item.setFulfillmentType(getDefaultFulfillmentType(sku));
            }
        }

        // The discount is measured against the retail price times the quantity. For example,
        // retail 10.00, quantity 3 and total 24.00 give a retail total of 30.00 and a difference
        // of 6.00, which getPercentage turns into the rate against 30.00, rounded half up to one
        // decimal.
        Money retailTotal = orderItem.getRetailPrice() == null ? null : orderItem.getRetailPrice().multiply(orderItem.getQuantity());
        Money total = orderItem.getTotalPrice();
        // A null retail price or a null total means no discount and a rate of 0.
        boolean discounted = retailTotal != null && total != null && total.lessThan(retailTotal);
        item.setDiscounted(discounted);
        item.setDiscountRate(discounted ? retailTotal.subtract(total).getPercentage(retailTotal, 1, RoundingMode.HALF_UP) : 0D);

        // Availability here ignores stock; refreshInventories checks stock separately.
        boolean available = isSellable(sku, product);
        item.setAvailable(available);
        item.setAbleOrder(available && isWithinRestriction(sku, orderItem.getQuantity()));

        if (orderItem instanceof DynamicPriceDiscreteOrderItem) {
            item.setPriceData(((DynamicPriceDiscreteOrderItem) orderItem).getDynamicSkuPrices());
        }
        item.setItemCartOffers(getCartOffers(orderItem));

        // Bundle children are parsed recursively and nested under the bundle, with the bundle as
        // their parent, which is why parseCart skips them at the top level.
        if (orderItem instanceof BundleOrderItem) {
            for (OrderItem child : CollectionUtils.emptyIfNull(((BundleOrderItem) orderItem).getDiscreteOrderItems())) {
                CartItemDTO childItem = parseCartItem(child);
                childItem.setParentOrderItemId(orderItem.getId());
                item.addChildOrderItem(childItem);
            }
        }
        return item;
    }

    @Override
    public CartDTO getNullCart() {
        return new CartDTO(null, null);
    }

    /**
     * Checks the items of the view against the current stock: an item is available while its sku
     * is sold and the stock (of its group's location, for a group with one) covers its quantity.
     */
    @Override
    public CartDTO refreshInventories(CartDTO cartDTO) {
        if (cartDTO == null) {
            return null;
        }
        for (CartGroupDTO group : CollectionUtils.emptyIfNull(cartDTO.getCartGroups())) {
            Long locationId = null;
            // A location is looked up only for a saved group whose type names an explicit
            // location; other groups are checked with no location.
            if (group.getFulfillmentGroupId() != null && group.getFulfillmentType() != null && group.getFulfillmentType().isExplicitLocation()) {
                FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(group.getFulfillmentGroupId());
                locationId = fg == null ? null : fg.getLocationId();
            }
            for (CartItemDTO item : CollectionUtils.emptyIfNull(group.getItems())) {
                refreshInventory(item, group.getFulfillmentType(), locationId);
                // Bundle children are checked with their group's type and location as well.
                for (CartItemDTO child : CollectionUtils.emptyIfNull(item.getChildOrderItems())) {
                    refreshInventory(child, group.getFulfillmentType(), locationId);
                }
            }
        }
        return cartDTO;
    }

    @Override
    public CartDTO getNamedCartDTO(Customer customer, String name) {
        if (customer == null) {
            return getNullCart();
        }
        Order order = orderService.findNamedOrderForCustomer(name == null ? WISHLIST_DEFAULT_NAME : name, customer);
        return order == null ? getNullCart() : getNamedCartDTO(order);
    }

    @Override
    public CartDTO getNamedCartDTO(Order order) {
        return parseCart(order);
    }

    // ---- helpers

    protected void refreshInventory(CartItemDTO item, FulfillmentType fulfillmentType, Long locationId) {
        // The sku is read again by id so the check uses current catalog data. Stock is consulted
        // only for a sellable sku whose inventory type is CHECK_QUANTITY; any other sku keeps the
        // result of isSellable.
        Sku sku = item.getSkuId() == null ? null : catalogService.findSkuById(item.getSkuId());
        Product product = sku == null ? null : sku.getProduct();
        boolean available = isSellable(sku, product);
        if (available && EnumTypeUtil.equals(sku.getInventoryType(), InventoryType.CHECK_QUANTITY)) {
            // The state passes the stage label, the group's fulfillment type and its location
            // (which may be null) to the inventory service.
            InventoryActivityState<Order> state = new InventoryActivityState<>(INVENTORY_STAGE, null);
            state.fulfillmentType(fulfillmentType).locationId(locationId);
            available = inventoryService.isAvailable(sku, item.getQuantity(), state);
        }
        item.setAvailable(available);
        item.setAbleOrder(available && isWithinRestriction(sku, item.getQuantity()));
    }

    /**
     * A sku that is sold: active, of a product that is active, and whose inventory is not marked
     * unavailable.
     */
    protected boolean isSellable(Sku sku, Product product) {
        // A missing product does not block a sale; only an inactive product does.
        return sku != null && sku.isActive()
                && (product == null || product.isActive())
                && !EnumTypeUtil.equals(sku.getInventoryType(), InventoryType.UNAVAILABLE);
    }

    /**
     * Whether the quantity keeps within the sku's per-order minimum and maximum.
     */
    protected boolean isWithinRestriction(Sku sku, int quantity) {
        if (sku == null || sku.getSkuRestriction() == null) {
            return true;
        }
        Integer min = sku.getSkuRestriction().getMinOrderQuantity();
        Integer max = sku.getSkuRestriction().getMaxOrderQuantity();
        // Both bounds are inclusive and each may be absent; for example, min 2 and max 5 accept 2
        // through 5 and reject 1 and 6.
        return (min == null || quantity >= min) && (max == null || quantity <= max);
    }

    /**
     * The ways the sku may be fulfilled: both shipping and pickup for a sku that allows either.
     */
    protected List<FulfillmentType> getAvailableFulfillmentTypes(Sku sku) {
        List<FulfillmentType> types = new ArrayList<>();
        // The sku must not be null here; the only caller shown checks it first.
        FulfillmentType type = sku.getFulfillmentType();
        if (type == null) {
            types.add(FulfillmentType.PHYSICAL_SHIP);
        } else if (EnumTypeUtil.equals(type, FulfillmentType.PHYSICAL_PICKUP_OR_SHIP)) {
            types.add(FulfillmentType.PHYSICAL_SHIP);
            types.add(FulfillmentType.PHYSICAL_PICKUP);
        } else {
            types.add(type);
        }
        return types;
    }

    /**
     * The offers applied to the item, one per offer: the code it was added by (when it was), the
     * quantity it applies to and the discount it gives the item in all.
     */
    protected List<CartOfferDTO> getCartOffers(OrderItem orderItem) {
        // Linked maps keep the offers in the order they are first met, so the result lists them in
        // that order.
        Map<Long, Offer> offers = new LinkedHashMap<>();
        Map<Long, Integer> quantities = new LinkedHashMap<>();
        Map<Long, Money> discounts = new LinkedHashMap<>();
        // Each adjustment adds its value times the detail's quantity. For example, two details of
        // 2 units and 1 unit under one offer at 1.50 each give a quantity of 3 and a discount of
        // 4.50.
        for (OrderItemPriceDetail detail : CollectionUtils.emptyIfNull(orderItem.getOrderItemPriceDetails())) {
            for (OrderItemPriceDetailAdjustment adjustment : CollectionUtils.emptyIfNull(detail.getOrderItemPriceDetailAdjustments())) {
                Offer offer = adjustment.getOffer();
                // Adjustments with no offer or no value are ignored.
                if (offer == null || adjustment.getValue() == null) {
                    continue;
                }
                offers.put(offer.getId(), offer);
                quantities.merge(offer.getId(), detail.getQuantity(), Integer::sum);
                Money discount = adjustment.getValue().multiply(detail.getQuantity());
                discounts.merge(offer.getId(), discount, Money::add);
            }
        }
        List<CartOfferDTO> result = new ArrayList<>();
        for (Map.Entry<Long, Offer> entry : offers.entrySet()) {
            Offer offer = entry.getValue();
            result.add(new CartOfferDTO(offer.getId(), getOfferCode(orderItem.getOrder(), offer), offer.getName(), offer.getType(),
                    quantities.get(entry.getKey()), discounts.get(entry.getKey())));
        }
        return result;
    }

    /**
     * Returns the first code added to the order that belongs to the offer. It gives null for an
     * offer applied without a code, or for an item with no order.
     */
    protected String getOfferCode(Order order, Offer offer) {
        if (order == null) {
            return null;
        }
        for (OfferCode offerCode : CollectionUtils.emptyIfNull(order.getAddedOfferCodes())) {
            if (offerCode.getOffer() != null && Objects.equals(offerCode.getOffer().getId(), offer.getId())) {
                return offerCode.getOfferCode();
            }
        }
        return null;
    }

    /**
     * The code of one group row together with its group item rows; parseCart and
     * getCartFulfillmentGroupVersionCode use it for each group.
     */
    protected String getFulfillmentGroupVersionCode(Long fulfillmentGroupId) {
        return em.getVersionCodeWithSubCollection(FulfillmentGroupImpl.class, fulfillmentGroupId,
                new SubCollectionStructure("fulfillmentGroupItems", FulfillmentGroupItemImpl.class));
    }

    /**
     * Settles a moved item in the target order: the fulfillment group items the item had before
     * the move give up what they held then (so only what the move added stays), the item and the
     * groups now holding it belong to the target order, and emptied items and groups go.
     */
    protected void settleMovedItem(Order source, Order target, OrderItem orderItem, Map<FulfillmentGroupItem, Integer> previous) {
        for (Map.Entry<FulfillmentGroupItem, Integer> entry : previous.entrySet()) {
            FulfillmentGroupItem fgItem = entry.getKey();
            // Clamped at 0 so that a group item which lost units during the move never goes
            // negative; its totals are then worked out again for the new quantity.
            fgItem.setQuantity(Math.max(0, fgItem.getQuantity() - entry.getValue()));
            fgItem.calculateTotals();
        }
        // Ownership changes only across orders; within one order, only the quantities above
        // change.
        if (!Objects.equals(source.getId(), target.getId())) {
            // The item is removed first and added only when it is absent, so the target lists it
            // exactly once.
            source.getOrderItems().remove(orderItem);
            if (!target.getOrderItems().contains(orderItem)) {
                target.addOrderItem(orderItem);
            }
            // Loops over a copy because groups are taken out of the source's list inside the loop.
            // A group goes to the target only while it still holds the item at a positive
            // quantity, so a group emptied by the subtraction above stays behind.
            for (FulfillmentGroup fg : new ArrayList<>(CollectionUtils.emptyIfNull(source.getFulfillmentGroups()))) {
                boolean holdsItem = false;
                for (FulfillmentGroupItem fgItem : CollectionUtils.emptyIfNull(fg.getFulfillmentGroupItems())) {
                    if (orderItem.equals(fgItem.getOrderItem()) && fgItem.getQuantity() > 0) {
                        holdsItem = true;
                        break;
                    }
                }
                if (holdsItem) {
                    source.getFulfillmentGroups().remove(fg);
                    fg.setOrder(target);
                    target.getFulfillmentGroups().add(fg);
                }
            }
            // Group items left at zero in the source are cleared here; the target is cleared below
            // in every case, including a move within one order.
            fulfillmentGroupService.removeEmptyFulfillmentGroupItems(source);
        }
        fulfillmentGroupService.removeEmptyFulfillmentGroupItems(target);
    }

    /**
     * The sku's fulfillment type; shipping for a sku that may be picked up or shipped, or has none.
     */
    protected FulfillmentType getDefaultFulfillmentType(Sku sku) {
        FulfillmentType type = sku == null ? null : sku.getFulfillmentType();
        if (type == null || EnumTypeUtil.equals(type, FulfillmentType.PHYSICAL_PICKUP_OR_SHIP)) {
            return FulfillmentType.PHYSICAL_SHIP;
        }
        return type;
    }

    /**
     * The type of the group holding the item in the order, else the requested type, else shipping.
     */
    protected FulfillmentType getFulfillmentType(Order order, OrderItem orderItem, FulfillmentType requested) {
        // The first group item whose group has a type decides the result.
        for (FulfillmentGroupItem fgItem : fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(order, orderItem)) {
            if (fgItem.getFulfillmentGroup().getType() != null) {
                return fgItem.getFulfillmentGroup().getType();
            }
        }
        return requested == null ? FulfillmentType.PHYSICAL_SHIP : requested;
    }

    /**
     * The order of the id, owned by the customer and in a status the operation allows.
     */
    protected Order getValidOrder(Customer customer, Long orderId, CartProcessType processType) throws CartOperationException {
        if (customer == null) {
            throw new CartOperationException(CartOperationErrorType.NO_CUSTOMER);
        }
        if (orderId == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER_ID);
        }
        // The checks run in a fixed order (customer, id, existence, owner, status), so each
        // failure reports the first rule that is not met.
        Order order = orderService.findOrderById(orderId);
        if (order == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
        }
        validateOwner(customer, order);
        if (!processType.isValidStatus(order.getStatus())) {
            throw new CartOperationException(CartOperationErrorType.CART_STATUS_NOT_IN_PROCESS);
        }
        return order;
    }

    protected void validateOwner(Customer customer, Order order) throws CartOperationException {
        if (customer == null) {
            throw new CartOperationException(CartOperationErrorType.NO_CUSTOMER);
        }
        // An order with no customer, or a customer without an id, never matches, even when both
        // sides are unsaved.
        if (order.getCustomer() == null || customer.getId() == null || !customer.getId().equals(order.getCustomer().getId())) {
            throw new CartOperationException(CartOperationErrorType.NOT_MATCHED_CUSTOMER);
        }
    }

    protected void validateCartProcess(CartProcessType processType, Order order, CartOperationForm form) throws CartOperationException {
        // This call returns nothing, so a handler can only stop an operation by throwing
        // CartOperationException.
        extensionManager.getProxy().validateCartProcess(processType, order, form);
    }

    /**
     * The order holding the item: its own, or its bundle's for an item of a bundle.
     */
    protected Order getOwningOrder(OrderItem orderItem) {
        if (orderItem.getOrder() != null) {
            return orderItem.getOrder();
        }
        // A bundle child is reached through its bundle; any other kind of item without an order
        // gives null.
        if (orderItem instanceof DiscreteOrderItem) {
            BundleOrderItem bundle = ((DiscreteOrderItem) orderItem).getBundleOrderItem();
            return bundle == null ? null : bundle.getOrder();
        }
        return null;
    }

    protected boolean containsItem(Order order, Long orderItemId) {
        for (OrderItem orderItem : CollectionUtils.emptyIfNull(order.getOrderItems())) {
            // Matched by id, because the order may be a new instance returned by the last removal.
            if (orderItemId.equals(orderItem.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Named orders (the wish list) are not priced.
     */
    protected boolean isPriceOrder(Order order) {
        return !OrderStatusType.NAMED.equals(order.getStatus());
    }

    protected Order saveOrder(Order order, boolean priceOrder) throws CartOperationException {
        try {
            // A pricing failure becomes ERROR_SAVE_ORDER, so callers handle one exception type,
            // the one the transactional methods roll back for.
            return orderService.save(order, priceOrder);
        } catch (PricingException e) {
            throw new CartOperationException(CartOperationErrorType.ERROR_SAVE_ORDER, e);
        }
    }

    protected Money zeroIfNull(Money money) {
        // Keeps the totals in the view non-null for orders or groups that have not been priced
        // yet.
        return money == null ? Money.ZERO : money;
    }
}
