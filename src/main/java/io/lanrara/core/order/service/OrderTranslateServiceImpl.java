/*
 * Turns placed orders, their fulfillment groups and items, payments, offers and claims into DTOs
 * for display. Entry points call translatePlacedOrder, which either builds the DTO at once or
 * hands off to the inherited cache lookup, with bakeCacheItem as the builder in both cases.
 * Building reloads the order, then adds amounts, offers, payments, checkout item groups, current
 * item groups and, when asked, translated claims. Item statuses come from an extension hook first,
 * then from fulfillment-group status ordering compared against thresholds from
 * OrderManagementService. Translation errors are recorded on the returned DTO as an ErrorDTO
 * rather than thrown, except for the address-change lookup that runs before the guarded block.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.address.domain.dto.AddressDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MapUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.domain.BrokenOffer;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.BrokenOfferDTO;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressAvailable;
import io.lanrara.core.order.service.dto.ClaimItemDTO;
import io.lanrara.core.order.service.dto.ClaimItemGroupDTO;
import io.lanrara.core.order.service.dto.ClaimReturnItemGroupDTO;
import io.lanrara.core.order.service.dto.OfferInfoDTO;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.dto.OrderItemGroupDTO;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.dto.PaymentDTO;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.dto.RefundPaymentDTO;
import io.lanrara.core.order.service.dto.RefundPaymentItemDTO;
import io.lanrara.core.order.service.exception.type.OrderTranslateErrorType;
import io.lanrara.core.order.service.extension.OrderTranslateServiceExtensionManager;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.order.service.type.ItemType;
import io.lanrara.core.order.service.type.TranslateOrderEnumType;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.DynamicPriceDiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("rcmOrderTranslateService")
public class OrderTranslateServiceImpl extends OrderTranslateCacheService implements OrderTranslateService {

    /**
     * Read from configuration and false when the property is absent; as a Boolean it is unboxed in
     * translatePlacedOrder, so the injected value must be non-null.
     */
    @Value("${platform.config.order.translate.use.cache:false}")
    protected Boolean translateUseCache;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmOrderTranslateServiceExtensionManager")
    protected OrderTranslateServiceExtensionManager extensionManager;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmChangeFulfillmentAddressService")
    protected ChangeFulfillmentAddressService changeFulfillmentAddressService;

    /**
     * Builds one DTO per placed order matching the form, with claims included; a null result from
     * the order service yields an empty list, and each DTO's priority is its position in the
     * returned list, starting at 0.
     */
    @Override
    public List<PlacedOrderDTO> getTranslatedOrders(OrderSearchForm orderSearchForm) {
        List<PlacedOrder> orders =  orderService.getAllPlacedOrders(orderSearchForm);
        List<PlacedOrderDTO> dtos = new ArrayList<>();
        int i = 0;
        for (PlacedOrder checkoutOrder : CollectionUtils.emptyIfNull(orders)) {
            dtos.add(translatePlacedOrder(checkoutOrder, true).withPriority(i++));
        }
        return dtos;
    }

    /**
     * Wraps includeClaims in a context map under the "includeClaims" key, which bakeCacheItem
     * reads back. With caching off the DTO is built on every call; otherwise the inherited get is
     * given the same order and context.
     */
    @Override
    public PlacedOrderDTO translatePlacedOrder(final PlacedOrder order, boolean includeClaims) {
        Map context = MapUtil.asMap(new String[]{"includeClaims"}, new Object[]{includeClaims});
        if (!translateUseCache) {
            return bakeCacheItem(order, context);
        }
        return get(order, context);
    }

    /**
     * Picks the translation mode from the order state. A null or ARCHIVED status gives an
     * error-only DTO with no order data. A submitted order with a fulfillment status forces
     * per-fulfillment-location grouping for all groups; any other order lets each group's
     * fulfillment type decide.
     */
    protected PlacedOrderDTO buildPlacedOrderDTO(PlacedOrder order, boolean includeClaims) {
        if (order.getStatus() != null && !order.getStatus().equals(OrderStatusType.ARCHIVED)) {
            if (order.isSubmitted() && order.getFulfillmentStatus() != null) {
                return buildPlacedOrderDTO(order, TranslateOrderEnumType.PER_FULFILLMENT_LOCATION, includeClaims);
            } else {
                return buildPlacedOrderDTO(order, null, includeClaims);
            }
        } else {
            return (new PlacedOrderDTO()).withError(new ErrorDTO(OrderTranslateErrorType.ABNORMAL_FINALIZED_ORDER));
        }
    }

    /**
     * Header fields are set before the try block, so even when a later step throws, the DTO still
     * carries the order id, number, customer and contact data alongside the error. The
     * address-change check runs outside the try, so an exception there propagates to the caller
     * instead of becoming an ErrorDTO.
     */
    protected PlacedOrderDTO buildPlacedOrderDTO(PlacedOrder order, TranslateOrderEnumType forcedTranslateType, boolean includeClaims) {
        ChangeFulfillmentAddressAvailable available = changeFulfillmentAddressService.inspectCanHandleChangeFulfillmentAddress(order.getId(), order.getCustomer());
        PlacedOrderDTO dto = (new PlacedOrderDTO())
                .withOrderId(order.getId())
                .withCustomer(order.getCustomer())
                .withOrderNumber(order.getOrderNumber())
                .withName(order.getName())
                .withEmailAddress(order.getEmailAddress())
                .withSubmitDate(order.getSubmitDate())
                .withStatus(order.getStatus())
                .withPhoneNumber(order.getPhoneNumber())
                .withDeviceType(order.getDeviceType())
                .withPlacedOrderType(order.getPlacedOrderType())
                .withChangeAddressFulfillmentGroupId(available.getFulfillmentGroupId());

        // Steps run in a fixed order and share the DTO; if one throws, the steps after it are
        // skipped and the DTO keeps whatever was added before the failure.
        try {
            addAmountInfo(order, dto);

            addOfferInfo(order, dto);
            addOrderPayment(order, dto);

            addCheckoutItemGroups(order, forcedTranslateType, dto);
            addReplacedOrderItemGroups(order, forcedTranslateType, dto);

            // Claims are given increasing priorities in the order the placed order returns them,
            // and sortClaims then orders them inside the DTO.
            if(includeClaims) {
                int i = 0;
                for (Claim claim : CollectionUtils.emptyIfNull(order.getClaims())) {
                    dto.addClaim(translateClaim(claim).withPriority(i++));
                }
                dto.sortClaims();
            }
        } catch (Exception e) {
            dto.withError(new ErrorDTO(e));
        }
        return dto;
    }

    /**
     * Current amounts come from the latest replaced order when one exists, otherwise from the
     * placed order itself. The origin total and origin shipping always come from the placed order,
     * so for an unreplaced order the current and origin values are equal.
     */
    private void addAmountInfo(PlacedOrder order, PlacedOrderDTO dto) {
        Money total;
        Money subTotal;
        Money totalShipping;
        if (order.getLatestReplacedOrder() != null) {
            ReplacedOrder replacedOrder = order.getLatestReplacedOrder();
            total = replacedOrder.getTotal();
            subTotal = replacedOrder.getSubTotal();
            totalShipping = replacedOrder.getTotalShipping();

        } else {
            total = order.getTotal();
            subTotal = order.getSubTotal();
            totalShipping = order.getTotalShipping();
        }
        dto.withTotal(total)
                .withSubTotal(subTotal)
                .withTotalShipping(totalShipping)
                .withOriginTotal(order.getTotal())
                .withOriginShipping(order.getTotalShipping());
    }

    /**
     * Any exception while building the header or the items discards the partly built DTO and
     * returns one that holds only the error, so callers see either a complete claim or an error.
     */
    @Override
    public ClaimItemGroupDTO translateClaim(Claim claim) {
        ClaimItemGroupDTO claimDTO;
        try {
            claimDTO = initialClaimOrderDTO(claim);
            for (ClaimItem claimItem : claim.getClaimItems()) {
                claimDTO.addOrderItem(createItem(claimItem));
            }
        } catch (Exception e) {
            claimDTO = new ClaimItemGroupDTO(new ErrorDTO(e));
        }
        return claimDTO;
    }

    /**
     * Returns null, not an empty list, when no claims match, so callers must null-check. Each
     * translated claim gets its index as priority, the same numbering used for placed orders.
     */
    @Override
    public List<ClaimItemGroupDTO> getTranslatedClaimOrders(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
        List<Claim> claims = claimService.getClaims(customer, availableAt, availableUntil, paging);

        if(CollectionUtils.isEmpty(claims)) {
            return null;
        }

        List<ClaimItemGroupDTO> dtos = new ArrayList<>();
        int i = 0;
        for (Claim claim : claims) {
            dtos.add(translateClaim(claim).withPriority(i));
            i++;
        }
        return dtos;
    }

    /**
     * An exchange return takes its item status from the exchange order's status, a plain return
     * from its return status, and any claim that is not a ClaimReturn maps to CANCELLED.
     */
    protected ItemStatusType getClaimItemStatusType(Claim claim) {
        if (claim instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            if (claimReturn.isClaimExchange()) {
                return (claimReturn.getExchangeOrder().getExchangeOrderStatusType()).getItemStatusType();
            } else {
                return claimReturn.getReturnStatusType().getItemStatusType();
            }
        } else {
            return ItemStatusType.CANCELLED;
        }
    }

    /**
     * Returns get a ClaimReturnItemGroupDTO so return-only fields can be set; other claims use the
     * base ClaimItemGroupDTO. The payment-required flag is set only when the exchange order is in
     * PAYMENT_REQUIRED; otherwise it is left at its default.
     */
    private ClaimItemGroupDTO initialClaimOrderDTO(Claim claim) {
        ClaimItemGroupDTO dto;
        if (claim instanceof ClaimReturn) {
            dto = new ClaimReturnItemGroupDTO(claim.getId(), claim.getClaimNumber());
            ClaimReturn claimReturn = (ClaimReturn) claim;
            if (claimReturn.isClaimExchange()) {
                ExchangeOrder eo = claimReturn.getExchangeOrder();
                if (eo.getExchangeOrderStatusType().equals(ExchangeOrderStatusType.PAYMENT_REQUIRED)) {
                    ((ClaimReturnItemGroupDTO) dto).withPaymentRequired(true);
                }
                ((ClaimReturnItemGroupDTO) dto).withExchange(true);
                ((ClaimReturnItemGroupDTO) dto).withExchangeOrderId(eo.getId());
                ((ClaimReturnItemGroupDTO) dto).withExchangeOrderNumber(eo.getOrderNumber());
            }
        } else {
            dto = new ClaimItemGroupDTO(claim.getId(), claim.getClaimNumber());
        }

        // Claim reason title and responsibility type are null when the claim has no reason, and
        // the origin order number is null when no placed order is linked.
        dto.withClaimReason(claim.getClaimReason() == null ? null: claim.getClaimReason().getTitle())
                .withReason(claim.getReason())
                .withOriginOrderNumber(claim.getPlacedOrder() != null ? claim.getPlacedOrder().getOrderNumber() : null)
                .withClaimType(claim.getClaimType())
                .withClaimDate(claim.getCreatedAt())
                .withRefundAmount(claim.getRefundAmount())
                .withResponsibilityType(claim.getClaimReason() == null? null: claim.getClaimReason().getResponsibilityType())
                .withRefundSubTotal(claim.getRefundSubTotal());
        // Refund payments are attached to every claim type; broken offers only to cancellations
        // and collection and return details only to returns.
        setRefundPayment(claim, dto);

        if (claim instanceof ClaimCancel) {
            setBrokenOfferInfo((ClaimCancel) claim, dto);
        } else if (claim instanceof ClaimReturn) {
            // Location and fulfillment option contribute only their ids, null when absent; the
            // collect address passes through createAddressDTO, which also returns null for a
            // missing address.
            ClaimReturn claimReturn = (ClaimReturn) claim;
            ((ClaimReturnItemGroupDTO) dto).withCollectAddress(createAddressDTO(claimReturn.getCollectAddress()))
                    .withImputedFulfillmentFee(claimReturn.getImputedFulfillmentFee())
                    .withReturnStatusType(claimReturn.getReturnStatusType())
                    .withReferenceNumber(claimReturn.getReturnReferenceNumber())
                    .withLocationId(claimReturn.getReturnLocation() != null ?claimReturn.getReturnLocation().getId() : null)
                    .withFulfillmentOptionId(claimReturn.getReturnFulfillmentOption() != null ? claimReturn.getReturnFulfillmentOption().getId() : null)
                    .withReturnFulfillmentCharge(claimReturn.getReturnFulfillmentCharge())
                    .withChargedAmount(claimReturn.getChargedAmount());
            // The exchange address is set only for exchanges, so plain returns leave it unset.
            if (claimReturn.isClaimExchange()) {
                ((ClaimReturnItemGroupDTO) dto).withExchangeAddress(createAddressDTO(claimReturn.getExchangeAddress()));
            }
        }

        return dto;
    }

    /**
     * Each broken offer becomes one BrokenOfferDTO carrying the offer info's id, type, marketing
     * message and name plus the broken amount; nothing is added when the list is null or empty.
     */
    private void setBrokenOfferInfo(ClaimCancel claimCancel, ClaimItemGroupDTO dto) {
        //setting claim cancel broken offers
        if (CollectionUtils.isNotEmpty(claimCancel.getBrokenOffers())) {
            for (BrokenOffer brokenOffer : claimCancel.getBrokenOffers()) {
                BrokenOfferDTO offerDTO = new BrokenOfferDTO()
                        .withOfferInfoId(brokenOffer.getOfferInfo().getId())
                        .withOfferType(brokenOffer.getOfferInfo().getType())
                        .withBrokenAdjustment(brokenOffer.getBrokenAmount())
                        .withMarketingMessage(brokenOffer.getOfferInfo().getMarketingMessage())
                        .withName(brokenOffer.getOfferInfo().getName());
                dto.addBrokenOffer(offerDTO);
            }
        }
    }

    /**
     * Only claim payments flagged as refunds are copied, each marked refunded false. A
     * RefundPaymentDTO is always attached, empty when there are no refund payments or the list is
     * null.
     */
    private void setRefundPayment(Claim claim, ClaimItemGroupDTO dto) {
        RefundPaymentDTO paymentDTO = new RefundPaymentDTO();
        for (ClaimPayment claimPayment : CollectionUtils.emptyIfNull(claim.getClaimPayments())) {
            if(claimPayment.isRefund()) {
                RefundPaymentItemDTO paymentItemDTO = new RefundPaymentItemDTO()
                        .withPaymentType(claimPayment.getPaymentType())
                        .withAmount(claimPayment.getAmount())
                        .withName(claimPayment.getPaymentType().getTranslatedType())
                        .withRefunded(false);
                paymentDTO.addRefundPaymentItem(paymentItemDTO);
            }
        }
        dto.withRefundPayment(paymentDTO);
    }

    /**
     * Current item groups come from the latest replaced order when one exists, otherwise from the
     * placed order, matching the source chosen for totals in addAmountInfo.
     */
    private void addReplacedOrderItemGroups(PlacedOrder order,
                                            TranslateOrderEnumType forcedTranslateType,
                                            PlacedOrderDTO dto) {
        ReplacedOrder replacedOrder = order.getLatestReplacedOrder();
        if (replacedOrder != null) {
            extractAvailableOrderItems(forcedTranslateType, dto, replacedOrder);
        } else {
            extractAvailableOrderItems(forcedTranslateType, dto, order);
        }
    }

    /**
     * The translation type is worked out from the group as listed on the order, and the group is
     * then reloaded by id before its items are read. Groups are built with checkout false, so item
     * quantities are remaining quantities and groups with nothing left are skipped.
     */
    private void extractAvailableOrderItems(TranslateOrderEnumType forcedTranslateType, PlacedOrderDTO dto, Order order) {
        int fgSize = order.getFulfillmentGroups().size();
        int i = 1;
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            TranslateOrderEnumType translateOrderEnumType = getValidTranslateOrderEnumType(forcedTranslateType, fg.getType());
            fg = fulfillmentGroupService.findFulfillmentGroupById(fg.getId());
            OrderItemGroupDTO itemGroup = createOrderItemGroupDTO(fg, null, false);
            if (CollectionUtils.isEmpty(itemGroup.getOrderItems())) {
                continue;
            }
            // The third argument is true when i equals the order's total group count; i starts at
            // 1 and advances only after a non-empty group has been added.
            dto.addItemGroup(itemGroup, translateOrderEnumType, i == fgSize);
            i++;
        }
    }

    private void addCheckoutItemGroups(PlacedOrder order,
                                       TranslateOrderEnumType forcedTranslateType,
                                       PlacedOrderDTO dto) {

        // Groups are bucketed by fulfillment type so the translation type is worked out once per
        // type. HashMap iteration order is unspecified, so the order in which types reach the DTO
        // is not fixed.
        Map<FulfillmentType, List<FulfillmentGroup>> fgMap = new HashMap<>();
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            FulfillmentType fulfillmentType = fg.getType();
            fgMap = MapUtil.mergeListHashMap(fgMap, fulfillmentType, fg, false);
        }

        for (Map.Entry<FulfillmentType, List<FulfillmentGroup>> entry : fgMap.entrySet()) {
            FulfillmentType type = entry.getKey();
            List<FulfillmentGroup> fgs = entry.getValue();
            TranslateOrderEnumType translateOrderEnumType = getValidTranslateOrderEnumType(forcedTranslateType, type);
            for (FulfillmentGroup fg : fgs) {
                // Checkout groups use full ordered quantities, so they show what was bought at
                // checkout regardless of later claims.
                dto.addCheckoutItemGroup(createOrderItemGroupDTO(fg, null, true), translateOrderEnumType);
            }
        }
    }

    /**
     * A forced type always wins. Otherwise an explicit-location type other than PHYSICAL_SHIP,
     * such as PHYSICAL_PICKUP, is grouped per fulfillment location and everything else uses
     * DEFAULT; for example PHYSICAL_SHIP with no forced type gives DEFAULT.
     */
    protected TranslateOrderEnumType getValidTranslateOrderEnumType(TranslateOrderEnumType forcedTranslateType, FulfillmentType type) {
        return forcedTranslateType != null ?
                forcedTranslateType :
                (!type.equals(FulfillmentType.PHYSICAL_SHIP) && type.isExplicitLocation()) ?
                        TranslateOrderEnumType.PER_FULFILLMENT_LOCATION :
                        TranslateOrderEnumType.DEFAULT;
    }

    @Override
    public OrderItemGroupDTO createOrderItemGroupDTO(FulfillmentGroup fg) {
        return createOrderItemGroupDTO(fg, null, true);
    }

    /**
     * The second parameter, when non-null, overrides every item's status; the calls in this class
     * pass null, so statuses come from getOrderItemStatusType. Header fields come from the group
     * as given, while delivery date, reference number and service provider come from the origin
     * group when this one is cloned.
     */
    protected OrderItemGroupDTO createOrderItemGroupDTO(FulfillmentGroup fg, ItemStatusType forcedTranslateType, boolean checkout) {
        OrderItemGroupDTO itemGroup = new OrderItemGroupDTO(fg.getId(), fg.getType())
                .withLastUpdatedDate(fg.getStatusChangedDate())
                .withAddress(createAddressDTO(fg.getAddress()))
                .withDesignated(fg.isDesignated())
                .withDesignatedDate(fg.getDesignatedDate())
                .withLocationId(fg.getLocationId())
                .withFulfillmentCharge(fg.getFulfillmentPrice())
                .withFulfillmentMessage(fg.getFulfillmentMessage());

        Map<String, String> attributes = fulfillmentGroupService.getFulfillmentGroupAttributeValues(fg);
        itemGroup.withAttributes(attributes);
        itemGroup = getValidStatusFromOriginFulfillmentGroup(itemGroup, fg);

        // Location name is looked up only for explicit-location types, and pickup details only for
        // PHYSICAL_PICKUP.
        if (fg.getType().isExplicitLocation()) {
            itemGroup
                    .withLocationId(fg.getLocationId())
                    .withLocationName(getLocationName(fg.getLocationId()));

            if (fg.getType().equals(FulfillmentType.PHYSICAL_PICKUP)) {
                itemGroup
                        .withPickupLocationId(fg.getPickupLocationId())
                        .withPickupLocationName(getLocationName(fg.getPickupLocationId()))
                        .withReservePickup(fg.isReservePickup());
            }
        }

        // For a cloned item, the status is worked out from the item it was cloned from, but the
        // DTO itself is built from the item in this group, so quantities and prices stay those of
        // this group.
        for (FulfillmentGroupItem fgItem : fg.getFulfillmentGroupItems()) {
            FulfillmentGroupItem fgi = fgItem;
            if (fgi.isCloned()) {
                fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgi.getClonedId());
            }
            ItemStatusType itemStatusType = forcedTranslateType == null ? getOrderItemStatusType(fgi) : forcedTranslateType;
            OrderItemDTO item = createItem(fgItem, itemStatusType, checkout);
            if (item != null) {
                itemGroup.addOrderItem(item);
            }
        }

        return itemGroup;
    }

    /**
     * Reads tracking data from the group this one was cloned from when it is a clone. The
     * delivered date is set only when that origin group is DELIVERED, and then equals its
     * status-change date; otherwise it is null.
     */
    protected OrderItemGroupDTO getValidStatusFromOriginFulfillmentGroup(OrderItemGroupDTO itemGroup, FulfillmentGroup fg) {
        FulfillmentGroup fulfillmentGroup = fg;
        if (fulfillmentGroup.isCloned()) {
            fulfillmentGroup = fulfillmentGroupService.findFulfillmentGroupById(fulfillmentGroup.getClonedId());
        }

        itemGroup
                .withDeliveredDate(EnumTypeUtil.equals(fulfillmentGroup.getStatus(), FulfillmentGroupStatusType.DELIVERED) ?
                        fulfillmentGroup.getStatusChangedDate() : null)
                .withReferenceNumber(fulfillmentGroup.getReferenceNumber())
                .withServiceProvider(fulfillmentGroup.getServiceProvider());
        return itemGroup;
    }

    /**
     * Used for exchange items, which have no fulfillment group item, so the DTO has a null
     * fulfillment group item id and status NOT_AVAILABLE. Returns null for quantity 0. The total
     * price and quantity fill both the origin and remaining price slots, since nothing of the item
     * has been claimed.
     */
    @Override
    public OrderItemDTO createOriginOrderItemDTO(OrderItem orderItem) {
        int quantity = orderItem.getQuantity();
        if (quantity == 0) return null;
        Sku sku = ((SkuAccessor) orderItem).getSku();
        String skuOptionValue = ((SkuAccessor) orderItem).getSkuOptionValue();

        DynamicSkuPrices prices = null;
        if (orderItem instanceof DynamicPriceDiscreteOrderItem) {
            DynamicPriceDiscreteOrderItem dyn = (DynamicPriceDiscreteOrderItem) orderItem;
            prices = dyn.getDynamicSkuPrices();
        }

        return new OrderItemDTO(orderItem.getId(), null)
                .withItemStatus(ItemStatusType.NOT_AVAILABLE)
                .withName(orderItem.getName())
                .withPrices(orderItem.getRetailPrice(),
                        orderItem.getSalePrice(),
                        orderItem.getTotalPrice(),
                        quantity,
                        orderItem.getTotalPrice(),
                        quantity)
                .withSkuId(sku.getId())
                .withProductId(sku.getProductId())
                .withSkuOptionValue(skuOptionValue)
                .withThumbnail(sku.getPrimaryAssetUrl())
                .withUpc(sku.getUpc())
                .withModel(sku.getModel())
                .withUrl(sku.getProductUrl())
                .withDynamicSkuPrices(prices);
    }

    /**
     * The sku is reloaded from the catalog by the id found on the order item, so catalog fields
     * reflect the current sku. Available quantity and requested quantity are reported separately;
     * status and item type come from the owning claim.
     */
    private ClaimItemDTO createItem(ClaimItem cItem) {
        OrderItem orderItem = cItem.getOrderItem();
        ItemType itemType = cItem.getClaim().getClaimType().getItemType();
        ItemStatusType itemStatus = getClaimItemStatusType(cItem.getClaim());
        Sku sku = ((SkuAccessor) orderItem).getSku();
        String skuOptionValue = ((SkuAccessor) orderItem).getSkuOptionValue();
        sku = catalogService.findSkuById(sku.getId());
        FulfillmentGroupItem fgItem = cItem.getFulfillmentGroupItem();

        ClaimItemDTO result = new ClaimItemDTO(cItem.getId(), cItem.getClaim().getId(), fgItem.getId())
                .withName(orderItem.getName())
                .withPrices(orderItem.getRetailPrice(), orderItem.getSalePrice())
                .withItemType(itemType)
                .withItemStatus(itemStatus)
                .withQuantity(cItem.getAvailableQuantity())
                .withRequestedQuantity(cItem.getQuantity())
                .withSkuId(sku.getId())
                .withProductId(sku.getProductId())
                .withSkuOptionValue(skuOptionValue)
                .withThumbnail(sku.getPrimaryAssetUrl())
                .withUpc(sku.getUpc())
                .withModel(sku.getModel())
                .withUrl(sku.getProductUrl())
                .withRefundAmount(cItem.getReturnAmount());

        // For exchanges, every exchange-order item whose parent is this claim item's order item is
        // translated and passed in turn to the result. createOriginOrderItemDTO returns null for a
        // zero-quantity item, so that null is what gets passed for one.
        if (cItem.getClaim() instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) cItem.getClaim();
            boolean exchange = claimReturn.isClaimExchange();
            if (exchange) {
                ExchangeOrder eo = claimReturn.getExchangeOrder();
                for (OrderItem exchangeItem : eo.getOrderItems()) {
                    if (exchangeItem.getParentOrderItem() != null && exchangeItem.getParentOrderItem().equals(orderItem)) {
                        result.withExchangedOrderItem(createOriginOrderItemDTO(exchangeItem));
                    }
                }
            }
        }
        return result;
    }

    /**
     * At checkout the full ordered quantity counts; afterwards only the remaining quantity does,
     * so an item whose whole quantity was claimed returns null and is left out of its group.
     */
    @Override
    public OrderItemDTO createItem(FulfillmentGroupItem fgItem, ItemStatusType itemStatusType, boolean checkout) {
        int quantity = checkout ? fgItem.getQuantity() : fgItem.getRemainQuantity().intValue();
        if (quantity == 0) return null;

        OrderItem orderItem = fgItem.getOrderItem();
        Sku sku = ((SkuAccessor) orderItem).getSku();
        String skuOptionValue = ((SkuAccessor) orderItem).getSkuOptionValue();

        // The remaining total starts as the full taxable total and changes only when part of the
        // quantity is gone.
        Money remainItemTotal = fgItem.getTotalItemTaxableAmount();
        int remainQuantity = fgItem.getRemainQuantity();
        if (fgItem.getQuantity() != remainQuantity) {
            // Pro-rates the taxable total by quantity and subtracts the part no longer remaining.
            // Example: total 30.00 over quantity 3 with 1 remaining gives 30.00 - 20.00 = 10.00.
            // When the quantities are equal, the full total is kept unchanged.
            remainItemTotal = remainItemTotal.divide(fgItem.getQuantity()).multiply(fgItem.getQuantity() - remainQuantity);
            remainItemTotal = fgItem.getTotalItemTaxableAmount().subtract(remainItemTotal);
        }

        DynamicSkuPrices prices = null;
        if (orderItem instanceof DynamicPriceDiscreteOrderItem) {
            DynamicPriceDiscreteOrderItem dyn = (DynamicPriceDiscreteOrderItem) orderItem;
            prices = dyn.getDynamicSkuPrices();
        }

        // Origin total and quantity are always the full taxable total and ordered quantity, shown
        // alongside the pro-rated remaining pair computed above.
        return new OrderItemDTO(orderItem.getId(), fgItem.getId())
                .withItemStatus(itemStatusType)
                .withName(orderItem.getName())
                .withPrices(orderItem.getRetailPrice(),
                        orderItem.getSalePrice(),
                        fgItem.getTotalItemTaxableAmount(),
                        fgItem.getQuantity(),
                        remainItemTotal,
                        remainQuantity)
                .withSkuId(sku.getId())
                .withProductId(sku.getProductId())
                .withSkuOptionValue(skuOptionValue)
                .withThumbnail(sku.getPrimaryAssetUrl())
                .withUpc(sku.getUpc())
                .withModel(sku.getModel())
                .withUrl(sku.getProductUrl())
                .withDynamicSkuPrices(prices);
    }

    /**
     * Returns null for a null id or when no location is found, so groups without a location simply
     * carry no name.
     */
    protected String getLocationName(Long locationId) {
        if (locationId == null)
            return null;

        Location location = locationService.findLocationById(locationId);
        return location == null ? null : location.getName();
    }

    /**
     * Null in, null out. Country, primary phone and secondary phone are flattened to their alpha-2
     * code and phone number strings, each null when the nested object is missing.
     */
    protected AddressDTO createAddressDTO(Address address) {
        if (address == null)
            return null;

        AddressDTO addressDTO = new AddressDTO()
                .withId(address.getId())
                .withAddressLine1(address.getAddressLine1())
                .withAddressLine2(address.getAddressLine2())
                .withAddressLine3(address.getAddressLine3())
                .withPostalCode(address.getPostalCode())
                .withFullName(address.getFullName())
                .withFirstName(address.getFirstName())
                .withLastName(address.getLastName())
                .withEmailAddress(address.getEmailAddress())
                .withCity(address.getCity())
                .withIsoCountryAlpha2(address.getIsoCountryAlpha2() != null ? address.getIsoCountryAlpha2().getAlpha2() : null)
                .withStateProvinceRegion(address.getStateProvinceRegion())
                .withPhonePrimary(address.getPhonePrimary() != null ? address.getPhonePrimary().getPhoneNumber() : null)
                .withPhoneSecondary(address.getPhoneSecondary() != null ? address.getPhoneSecondary().getPhoneNumber() : null);
        return addressDTO;
    }

    /**
     * A registered extension may decide the status; any result other than NOT_HANDLED returns the
     * holder's result directly, skipping the rules below. The default is IN_PROCESS, which remains
     * for statuses past the cancellable threshold that are neither listed here nor DELIVERED.
     */
    protected ItemStatusType getOrderItemStatusType(FulfillmentGroupItem fgItem) {
        ExtensionResultHolder<ItemStatusType> erh = new ExtensionResultHolder<>();
        ExtensionResultStatusType statusType =extensionManager.getProxy().getOrderItemStatusType(erh, fgItem.getId());
        if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return erh.getResult();
        }

        ItemStatusType itemStatusType = ItemStatusType.IN_PROCESS;

        FulfillmentGroupStatusType status = fgItem.getStatus();
        // Uses whichever of the item's status and its group's status is further along, so a group
        // moving ahead also moves its items.
        status = getFulfillmentGroupStatusType(fgItem, status);

        if (status != null && !isCancellable(status)) {
            if (status.equals(FulfillmentGroupStatusType.PROCESSING) || status.equals(FulfillmentGroupStatusType.FULFILLED)
                    || status.equals(FulfillmentGroupStatusType.CANCELLED) || status.equals(FulfillmentGroupStatusType.COMPLETED)) {
                itemStatusType = status.getItemStatusType();
            } else if (status.equals(FulfillmentGroupStatusType.DELIVERED)) {
                LocalDateTime deliveredDate = fgItem.getStatusChangedDate();
                if (deliveredDate != null && deliveredDate.isAfter(getDeliveredDateAfter())) {
                    itemStatusType = ItemStatusType.RETURNABLE;
                } else {
                    itemStatusType = ItemStatusType.NOT_RETURNABLE;
                }
            }
        } else {
            // Statuses at or below the cancellable threshold start as CANCELLABLE. Claim items on
            // the fulfillment group item mark a cancellation; the item becomes CANCELLED only when
            // the latest available copy has no remaining quantity, so a partial cancel with 1 of 3
            // left stays CANCELLABLE.
            boolean isCancelled = true;
            itemStatusType = ItemStatusType.CANCELLABLE;
            if (CollectionUtils.isNotEmpty(fgItem.getClaimItems())) { //this means claim cancel

                FulfillmentGroupItem latestFgi = fulfillmentGroupService.findLatestAvailableFulfillmentGroupItem(fgItem);
                if (latestFgi.getRemainQuantity().intValue() > 0) {
                    isCancelled = false;
                }

                if (isCancelled) {
                    itemStatusType = ItemStatusType.CANCELLED;
                }
            }
        }
        return itemStatusType;
    }

    /**
     * Resolves a cloned group to its origin first. A null status short-circuits before getOrder is
     * called and takes the group's status; otherwise the group's status replaces the item's when
     * its order value is higher. For example, an item at order 2 in a group at order 4 takes the
     * group's status.
     */
    protected FulfillmentGroupStatusType getFulfillmentGroupStatusType(FulfillmentGroupItem fgItem, FulfillmentGroupStatusType status) {
        FulfillmentGroup fg = fgItem.getFulfillmentGroup();
        if (fg.isCloned()) {
            fg = fulfillmentGroupService.findFulfillmentGroupById(fg.getClonedId());
        }

        if (status == null || fgItem.getStatus().getOrder() < fg.getStatus().getOrder()) {
            status = fg.getStatus();
        }
        return status;
    }

    /**
     * Start of the return window: the current time minus the configured returnable days. For
     * example, 14 days on the 20th gives the 6th at the same time of day.
     */
    private LocalDateTime getDeliveredDateAfter() {
        return LocalDateTime.now().plusDays(orderManagementService.getReturnableDaysAfterDelivered().intValue() * -1);
    }

    /**
     * Null counts as cancellable. Otherwise a status is cancellable when its order value is at or
     * below that of the configured cancellable group status, so every earlier status qualifies
     * too.
     */
    public boolean isCancellable(FulfillmentGroupStatusType status) {
        FulfillmentGroupStatusType cancellableType = orderManagementService.getCancellableFulfillmentGroupStatusType();
        return status == null || status.getOrder() <= cancellableType.getOrder();
    }

    /**
     * Only payments that are both active and confirmed count. Origin amounts and current amounts
     * are totalled separately; for example, confirmed payments with origin 40 and 60 and current
     * amounts 40 and 20 give a total payment of 100 and a remaining payment of 60.
     */
    private PlacedOrderDTO addOrderPayment(PlacedOrder order, PlacedOrderDTO dto) {
        Money totalPayment = Money.ZERO;
        Money totalRemainPayment = Money.ZERO;
        for (OrderPayment payment : CollectionUtils.emptyIfNull(order.getPayments())) {
            if(payment.isActive() && payment.isConfirmed()) {
                dto.addPaymentDetail(PaymentDTO.create(payment));
                dto.addOriginPayment(payment.getType(), payment.getOriginAmount());
                dto.addRemainPayment(payment.getType(), payment.getAmount());
                totalPayment = totalPayment.add(payment.getOriginAmount());
                totalRemainPayment = totalRemainPayment.add(payment.getAmount());
            }
        }
        return dto.withTotalPayment(totalPayment)
                .withRemainPayment(totalRemainPayment);
    }

    /**
     * Cross-references for the same offer info id are merged into one OfferInfoDTO whose adjusted
     * amount is their sum, and every amount also goes into the order's total adjustment. For
     * example, two entries of 5.00 and 3.00 for one offer give one offer at 8.00 and a total of
     * 8.00.
     */
    private PlacedOrderDTO addOfferInfo(PlacedOrder order, PlacedOrderDTO dto) {
        List<OfferInfoDTO> offers = new ArrayList<>();
        Money totalAdjustment = Money.ZERO;
        for (OrderOfferInfoXref xref : CollectionUtils.emptyIfNull(order.getOrderOfferInfoXrefs())) {
            boolean add = true;
            if (CollectionUtils.isNotEmpty(offers)) {
                for (OfferInfoDTO offer : offers) {
                    if (offer.getOfferId().equals(xref.getOfferInfo().getId())) {
                        offer.addAdjustedAmount(xref.getAmount());
                        totalAdjustment = totalAdjustment.add(xref.getAmount());
                        add = false;
                    }
                }
            }
            if (add) {
                OfferInfo info = xref.getOfferInfo();
                OfferInfoDTO offer = new OfferInfoDTO()
                        .withOfferId(xref.getOfferId());
                // Offer details come from the stored offer info when present; otherwise the origin
                // offer is looked up by id, and if that is also missing only the id and amount are
                // set.
                if (info != null) {
                    offer.withOfferName(info != null ? info.getName() : null)
                            .withMarketingMessage(xref.getOfferInfo().getMarketingMessage())
                            .withOfferType(xref.getOfferInfo().getType())
                            .withValue(xref.getOfferInfo().getValue())
                            .withDiscountType(xref.getOfferInfo().getDiscountType());
                } else {
                    Offer originOffer = offerService.findOfferById(xref.getOriginOfferId());
                    if (originOffer != null) {
                        offer.withOfferName(originOffer.getName())
                                .withMarketingMessage(originOffer.getMarketingMessage())
                                .withOfferType(originOffer.getType())
                                .withValue(originOffer.getValue_2())
                                .withDiscountType(originOffer.getDiscountType());
                    }
                }
                offer.withAdjustedAmount(xref.getAmount());

                totalAdjustment = totalAdjustment.add(xref.getAmount());
                offers.add(offer);
            }
        }
        return dto.withOffers(offers).withTotalAdjustment(totalAdjustment);
    }

    /**
     * Reloads the order before building, so the DTO reflects the persisted state and not the
     * passed instance. includeClaims defaults to true when the context is null, empty or lacks the
     * key; a present key must hold a non-null Boolean.
     */
    @Override
    public PlacedOrderDTO bakeCacheItem(PlacedOrder entity, Map context) {
        boolean includeClaims = true;
        entity = (PlacedOrder) orderService.reloadOrder(entity);
        if(MapUtils.isNotEmpty(context) && context.containsKey("includeClaims")) {
            includeClaims = (Boolean) context.get("includeClaims");
        }
        PlacedOrderDTO dto = buildPlacedOrderDTO(entity, includeClaims);
        return dto;
    }
}
