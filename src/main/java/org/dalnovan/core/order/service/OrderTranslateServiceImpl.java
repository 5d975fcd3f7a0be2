/*
 * Turns checkout orders and claims (cancellations and returns) into DTOs, sorting each order's
 * items into order groups matched by group type, fulfillment type and fulfillment group. Order
 * translation reloads the order, fills offers, confirmed payments, one item row per fulfillment
 * group item and the active claims, and only then calls adjustPriceTotal. Claim translation builds
 * the claim header, broken offers, refunds and return data first, then places every claim item
 * into groups that all share one status derived from the claim. For order items, the group status
 * comes from the fulfillment group status, remaining quantities and the return window from
 * claimService. The class keeps no state of its own beyond the four injected services it uses for
 * lookups.
 */
package org.dalnovan.core.order.service;

import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.Paging;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.dto.AddressDTO;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuMediaXref;
import org.dalnovan.core.order.domain.BrokenOffer;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.Claim;
import org.dalnovan.core.order.domain.ClaimItem;
import org.dalnovan.core.order.domain.ClaimItemFGItemXref;
import org.dalnovan.core.order.domain.ClaimReturn;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderOfferInfoXref;
import org.dalnovan.core.order.domain.RefundPayment;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.dalnovan.core.order.domain.type.ReturnStatusType;
import org.dalnovan.core.order.service.dto.BrokenOfferDTO;
import org.dalnovan.core.order.service.dto.CheckoutOrderDTO;
import org.dalnovan.core.order.service.dto.ClaimOrderDTO;
import org.dalnovan.core.order.service.dto.OfferInfoDTO;
import org.dalnovan.core.order.service.dto.OrderDTO;
import org.dalnovan.core.order.service.dto.OrderGroupDTO;
import org.dalnovan.core.order.service.dto.OrderItemDTO;
import org.dalnovan.core.order.service.dto.PaymentDTO;
import org.dalnovan.core.order.service.dto.RefundPaymentDTO;
import org.dalnovan.core.order.service.dto.RefundPaymentItemDTO;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderGroupType;
import org.dalnovan.core.order.service.type.TranslateOrderEnumType;
import org.dalnovan.core.order.service.type.TranslatedType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.profile.core.domain.Address;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrderTranslateServiceImpl implements OrderTranslateService {

    /**
     * Used to fetch a customer's checkout orders and to reload an order before it is translated.
     */
    @Autowired
    protected OrderService orderService;

    /**
     * Supplies claims, remaining quantities for delivered items, the cancellable check and the
     * number of returnable days after delivery.
     */
    @Autowired
    protected ClaimService claimService;

    /**
     * Looks up fulfillment group items for an order item, by id, and the latest available copy of
     * an item.
     */
    @Autowired
    protected FulfillmentGroupService fulfillmentGroupService;

    /**
     * Resolves the latest version of an order item, so that grouping reflects its current state.
     */
    @Autowired
    protected OrderItemService orderItemService;

    @Override
    public List<CheckoutOrderDTO> getTranslatedOrders(final Customer customer, final LocalDateTime availableAt, final LocalDateTime availableUntil, final Paging paging, boolean includeCheckoutOrder) {
        // Paging and the date window are passed straight through to orderService. A null result is
        // handled below and yields an empty list.
        final List<CheckoutOrder> orders = orderService.getCheckoutOrders(customer, availableAt, availableUntil, paging, includeCheckoutOrder);
        List<CheckoutOrderDTO> dtos = new ArrayList<>();
        int i = 0;
        for (CheckoutOrder checkoutOrder : CollectionUtils.emptyIfNull(orders)) {
            // The priority is the position in the fetched list, starting at 0. For example, three
            // orders get priorities 0, 1 and 2.
            dtos.add(translate(checkoutOrder).withPriority(i++));
        }
        return dtos;
    }

    @Override
    public CheckoutOrderDTO translate(CheckoutOrder order) {
        return translate(order, true);
    }

    @Override
    public CheckoutOrderDTO translate(final CheckoutOrder order, boolean includeClaims) {
        // The order is reloaded before any field is read, so the DTO reflects its current
        // persisted state.
        orderService.reloadOrder(order);

        CheckoutOrderDTO dto = (CheckoutOrderDTO) new CheckoutOrderDTO().withCustomer(order.getCustomer())
                .withOrderNumber(order.getOrderNumber())
                .withName(order.getName())
                .withEmailAddress(order.getEmailAddress())
                .withSubmitDate(order.getSubmitDate())
                .withStatus(order.getStatus())
                .withPhoneNumber(order.getPhoneNumber())
                .withTotal(order.getTotal())
                .withDeviceType(order.getDeviceType())
                .withSubTotal(order.getSubTotal())
                .withTotalShipping(order.getTotalShipping())
                .withTranslatedType(TranslatedType.CHECKOUT);

        //set offer information
        setOfferInfo(order, dto);

        //set payment details
        setOrderPayment(order, dto);

        //set order item details
        dto = (CheckoutOrderDTO) setOrderItemDTO(order.getOrderItems(), dto);

        //set claim information
        if (includeClaims) {
            // Priorities count only active claims. For claims [inactive, active, active], the two
            // active ones get 0 and 1.
            int i = 0;
            for (Claim claim : CollectionUtils.emptyIfNull(order.getClaims())) {
                if (claim.isActive()) {
                    dto.addClaim(translate(claim).withPriority(i++));
                }
            }
        }
        // Called last, after all groups and claims are attached, so the price totals cover
        // everything added above.
        dto.adjustPriceTotal();
        return dto;
    }

    /**
     * Only active and confirmed payments count. Origin amounts sum into the total payment and
     * current amounts sum into the remaining payment. For example, A (origin 100, amount 60) and B
     * (origin 50, amount 50) give a total of 150 and a remaining amount of 110.
     */
    private void setOrderPayment(CheckoutOrder order, CheckoutOrderDTO dto) {
        Money totalPayment = Money.ZERO;
        Money totalRemainPayment = Money.ZERO;
        for (OrderPayment payment : CollectionUtils.emptyIfNull(order.getPayments())) {
            if (payment.isActive() && payment.isConfirmed()) {
                dto.addPaymentDetail(PaymentDTO.create(payment));
                // Origin and remaining amounts are also recorded per payment type, next to the
                // payment detail.
                dto.addOriginPayment(payment.getType(), payment.getOriginAmount());
                dto.addRemainPayment(payment.getType(), payment.getAmount());

                totalPayment = totalPayment.add(payment.getOriginAmount());
                totalRemainPayment = totalRemainPayment.add(payment.getAmount());
            }
        }

        dto.withTotalPayment(totalPayment);
        dto.withRemainPayment(totalRemainPayment);
    }

    /**
     * Merges order offer cross-references by offer id, so each offer appears once with its summed
     * adjustment. For example, xrefs (offer 7, 3), (offer 7, 2) and (offer 9, 5) give offer 7 with
     * 5 and offer 9 with 5, for a total adjustment of 10.
     */
    private void setOfferInfo(CheckoutOrder order, CheckoutOrderDTO dto) {
        List<OfferInfoDTO> offers = new ArrayList<>();
        Money totalAdjustment = Money.ZERO;
        for (OrderOfferInfoXref xref : CollectionUtils.emptyIfNull(order.getOrderOfferInfoXrefs())) {
            boolean add = true;
            if (CollectionUtils.isNotEmpty(offers)) {
                // A matching offer absorbs the amount and suppresses creation of a new entry.
                // Since entries are added only when no match exists, at most one entry matches.
                for (OfferInfoDTO offer : offers) {
                    if (offer.getOfferId().equals(xref.getOfferInfo().getId())) {
                        offer.addAdjustedAmount(xref.getAmount());
                        totalAdjustment = totalAdjustment.add(xref.getAmount());
                        add = false;
                    }
                }
            }
            if (add) {
                OfferInfoDTO offer = new OfferInfoDTO().withOfferId(xref.getOfferInfo().getId())
                        .withOfferName(xref.getOfferInfo().getName())
                        .withMarketingMessage(xref.getOfferInfo().getMarketingMessage())
                        .withOfferType(xref.getOfferInfo().getType())
                        .withValue(xref.getOfferInfo().getValue())
                        .withDiscountType(xref.getOfferInfo().getDiscountType())
                        .withAdjustedAmount(xref.getAmount());
                // The first occurrence of an offer also counts toward the total, so every xref
                // amount is added exactly once.
                totalAdjustment = totalAdjustment.add(xref.getAmount());
                offers.add(offer);
            }
        }
        dto.withOffers(offers).withTotalAdjustment(totalAdjustment);
    }

    /**
     * Builds one item row per fulfillment group item of each order item and files it into a
     * matching or newly created order group on the DTO.
     */
    private OrderDTO setOrderItemDTO(List<OrderItem> orderItems, OrderDTO dto) {

        for (OrderItem orderItem : orderItems) {
            //always groups the latest order items.
            OrderItem latest = orderItemService.findLatestOrderItem(orderItem);
            List<FulfillmentGroupItem> fulfillmentGroupItems = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(latest.getOrder(), latest);
            // Every row built for this order item carries the ids of all its fulfillment group
            // items, not only the id of its own item.
            Long[] fulfillmentGroupItemIds = fulfillmentGroupItems.stream().map(FulfillmentGroupItem::getId).collect(Collectors.toList()).toArray(new Long[0]);
            Money itemTotalAmount = Money.ZERO;
            for (FulfillmentGroupItem fgi : fulfillmentGroupItems) {
                // The item total is the sum of taxable amounts across all fulfillment group items
                // of this order item, and each row shares that sum.
                itemTotalAmount = itemTotalAmount.add(fgi.getTotalItemTaxableAmount());
            }
            String model = null;
            if (orderItem instanceof DiscreteOrderItem) {
                // Only discrete items supply a model here. setSkuValues later sets the model again
                // from the SKU of discrete and bundle items.
                model = ((DiscreteOrderItem) orderItem).getSku().getModel();
            }
            for (FulfillmentGroupItem fgi : fulfillmentGroupItems) {
                FulfillmentType fulfillmentType = fgi.getFulfillmentGroup().getType();
                FulfillmentGroup fg = fgi.getFulfillmentGroup();

                //remaining quantity of the fulfillment group item
                int remainQuantity = getFulfillmentGroupItemRemainQuantities(latest.getOrder(), fgi);

                OrderItemDTO<OrderGroupDTO> item = getOrderItemDTO(orderItem, fulfillmentGroupItemIds, itemTotalAmount, model, fgi, remainQuantity, latest);

                OrderGroupType orderGroupType;
                // An item with nothing left inside a claimed order is shown as not available,
                // whatever its fulfillment group status.
                if (remainQuantity <= 0 && latest.getOrder() instanceof ClaimedOrder) {
                    orderGroupType = OrderGroupType.NOT_AVAILABLE;
                } else {
                    orderGroupType = getValidOrderGroupType(fg);
                }

                // Rows from different order items that share a group type, fulfillment type and
                // fulfillment group land in the same group.
                OrderGroupDTO groupDTO = dto.getMatchedOrderGroup(orderGroupType, fulfillmentType, fgi.getFulfillmentGroup());

                // found order group dto, add into dto.
                if (groupDTO != null) {
                    groupDTO.addOrderItem(item, TranslateOrderEnumType.DEFAULT);
                } else {
                    // withDate is set first to the order's submit date and again later in the
                    // chain to the fulfillment group's status change date. The delivered date is
                    // filled only when the status is DELIVERED.
                    groupDTO = new OrderGroupDTO(orderGroupType, fulfillmentType)
                            .withDate(orderItem.getOrder().getSubmitDate())
                            .withLocationId(fg.getLocationId())
                            .withLocationName(fg.getLocation() != null ? fg.getLocation().getName() : "")
                            .withPickupLocationId(fg.getPickupLocationId())
                            .withPickupLocationName(fg.getPickupLocation() != null ? fg.getPickupLocation().getName() : "")
                            .withReservePickup(fg.isReservePickup())
                            .withDesignated(fg.isDesignated())
                            .withDate(fg.getStatusChangedDate())
                            .withDesignatedDate(fg.getDesignatedDate())
                            .withFulfillmentGroupId(fg.getId())
                            .withFulfillmentGroupStatusType(fg.getStatus())
                            .withReferenceNumber(fg.getReferenceNumber())
                            .withDeliveredDate((fg.getStatus() != null && fg.getStatus().equals(FulfillmentGroupStatusType.DELIVERED)) ? fg.getStatusChangedDate() : null)
                            .withFulfillmentMessage(fg.getFulfillmentMessage())
                            .withAddress(getAddressDTO(getAddress(fg)))
                            .addOrderItem(item, TranslateOrderEnumType.DEFAULT);
                    dto.addOrderGroup(groupDTO);
                }
            }
        }
        return dto;
    }

    /**
     * Delivered orders use claimService's return-based remaining quantity. Any other status,
     * including null, uses the quantity stored on the fulfillment group item.
     */
    protected int getFulfillmentGroupItemRemainQuantities(final Order order, final FulfillmentGroupItem fgi) {
        final ClaimType claimType = getValidClaimType(order);
        return claimType.equals(ClaimType.CANCEL) ? fgi.getRemainQuantity() : claimService.getRemainQuantity(fgi);
    }

    /**
     * Defaults to CANCEL and switches to RETURN only when the order's fulfillment status is
     * DELIVERED. A null status stays CANCEL.
     */
    private ClaimType getValidClaimType(Order order) {
        ClaimType claimType = ClaimType.CANCEL;
        FulfillmentGroupStatusType originFgStatus = order.getFulfillmentStatus();
        if (originFgStatus != null && originFgStatus.equals(FulfillmentGroupStatusType.DELIVERED)) {
            claimType = ClaimType.RETURN;
        }
        return claimType;
    }

    @Override
    public OrderItemDTO<OrderGroupDTO> getOrderItemDTO(final OrderItem orderItem,
                                                       final Long[] fulfillmentGroupItemIds,
                                                       final Money itemTotalAmount,
                                                       final String model,
                                                       final FulfillmentGroupItem fgi,
                                                       final  int remainQuantity,
                                                       final OrderItem latestOi) {
        // The cloned id points to the fulfillment group item this one was copied from. That item
        // supplies the quantity, so price totals use the originally ordered quantity while the
        // remaining quantity reflects the current state.
        final FulfillmentGroupItem originFgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgi.getClonedId());
        // Totals multiply the unit price by the original quantity. For example, a retail price of
        // 20 and a quantity of 3 give a retail total of 60.
        OrderItemDTO<OrderGroupDTO> item = new OrderItemDTO<OrderGroupDTO>()
                .withFulfillmentGroupItemId(fulfillmentGroupItemIds)
                .withOrderItemId(orderItem.getId())
                .withModel(model)
                .withName(orderItem.getName())
                .withRetailPrice(orderItem.getRetailPrice())
                .withSalePrice(orderItem.getSalePrice())
                .withItemAverage(orderItem.getAveragePrice())
                .withQuantity(originFgi.getQuantity())
                .withRetailPriceTotal(orderItem.getRetailPrice().multiply(originFgi.getQuantity()))
                .withSalePriceTotal(orderItem.getSalePrice().multiply(originFgi.getQuantity()))
                .withItemTotal(itemTotalAmount)
                .withRemainQuantity(remainQuantity)
                .withCancellable(latestOi.isCancellable())
                .withReturnable(latestOi.isReturnable());

        //get all sku value
        setSkuValues(orderItem, item);
        return item;
    }

    @Override
    public ClaimOrderDTO translate(final Claim claim) {
        ClaimOrderDTO dto = initialClaimOrderDTO(claim);
        // The group type is computed once per claim, so all of its items fall into groups of the
        // same status, split only by fulfillment type and fulfillment group.
        OrderGroupType groupType = getValidOrderGroupType(claim);
        for (ClaimItem claimItem : claim.getClaimItems()) {
            setClaimItemDTO(claim, claimItem, dto, groupType);
        }
        dto.adjustPriceTotal();
        return dto;
    }

    private void setClaimItemDTO(Claim claim, ClaimItem claimItem, ClaimOrderDTO dto, OrderGroupType groupType) {
        // The fulfillment group is taken from the claim item's first fulfillment group item
        // cross-reference.
        FulfillmentGroup fg = getFulfillmentGroupFromClaimItem(claimItem);
        OrderGroupDTO groupDTO = dto.getMatchedOrderGroup(groupType, fg.getType(), fg);
        OrderItemDTO<OrderGroupDTO> item = getOrderItemDTOFromClaimItem(claimItem);
        // For returns, the row's item total is replaced by the claim item's estimated amount
        // instead of the order item's total price.
        if (claim instanceof ClaimReturn)
            item.withItemTotal(claimItem.getEstimateAmount());
        if (groupDTO != null) {
            groupDTO.addOrderItem(item, TranslateOrderEnumType.DEFAULT);
        } else {
            groupDTO = new OrderGroupDTO(groupType, fg.getType()).withLocationId(fg.getLocationId())
                    .withLocationName(fg.getLocation() != null ? fg.getLocation().getName() : "")
                    .withPickupLocationId(fg.getPickupLocationId())
                    .withPickupLocationName(fg.getPickupLocation() != null ? fg.getPickupLocation().getName() : "")
                    .withReservePickup(fg.isReservePickup())
                    .withDesignated(fg.isDesignated())
                    .withDate(fg.getStatusChangedDate())
                    .withDesignatedDate(fg.getDesignatedDate())
                    .withFulfillmentGroupStatusType(fg.getStatus())
                    .addOrderItem(item, TranslateOrderEnumType.DEFAULT);
            if (claim instanceof ClaimReturn) {
                // A return group's date follows getReturnDate. Its address is the collect address
                // that initialClaimOrderDTO already placed on the DTO, so that method must run
                // before any claim item is added.
                groupDTO.withDate(getReturnDate((ClaimReturn) claim))
                        .withDeliveredDate((fg.getStatus() != null && fg.getStatus().equals(FulfillmentGroupStatusType.DELIVERED)) ? fg.getStatusChangedDate() : null)
                        .withFulfillmentMessage(fg.getFulfillmentMessage())
                        .withAddress(dto.getCollectAddress());
            } else {
                // Cancellation groups are dated by the claim date, which is the claim's creation
                // time.
                groupDTO.withDate(dto.getClaimDate());
            }
            dto.addOrderGroup(groupDTO);
        }
    }

    /**
     * Picks the most advanced milestone. The complete date wins over the approved date, which wins
     * over the creation time.
     */
    private LocalDateTime getReturnDate(final ClaimReturn claim) {
        if (claim.getCompleteDate() != null)
            return claim.getCompleteDate();
        if (claim.getApprovedDate() != null)
            return claim.getApprovedDate();
        return claim.getCreatedAt();
    }

    /**
     * Returns the fulfillment group of the first cross-reference only, or null when the claim item
     * has none.
     */
    private FulfillmentGroup getFulfillmentGroupFromClaimItem(ClaimItem claimItem) {
        for (ClaimItemFGItemXref xref : claimItem.getClaimItemFGItemXrefs()) {
            return xref.getFulfillmentGroupItem().getFulfillmentGroup();
        }
        return null;
    }

    private ClaimOrderDTO initialClaimOrderDTO(Claim claim) {
        // The claim reason's title and responsibility type are read only when a reason exists. The
        // total is the claim's refund amount.
        ClaimOrderDTO dto = new ClaimOrderDTO()
                .withClaimId(claim.getId())
                .withClaimReason(claim.getClaimReason() == null ? null : claim.getClaimReason().getTitle())
                .withReason(claim.getReason())
                .withClaimType(claim.getClaimType())
                .withClaimDate(claim.getCreatedAt())
                .withTotal(claim.getRefundAmount())
                .withTranslatedType(TranslatedType.CLAIM_REQUEST)
                .withResponsibilityType(claim.getClaimReason() == null ? null : claim.getClaimReason().getResponsibilityType());

        setBrokenOfferInfo(claim, dto);
        setRefundPayment(claim, dto);
        // Only return claims carry collect address, return status, reference number, location,
        // fulfillment option, return charge and return number. Cancellations leave these unset.
        if (claim instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            dto.withCollectAddress(getAddressDTO(claimReturn.getCollectAddress()))
                    .withReturnStatusType(claimReturn.getReturnStatusType())
                    .withReferenceNumber(claimReturn.getReferenceNumber())
                    .withLocationId(claimReturn.getLocation() != null ? claimReturn.getLocation().getId() : null)
                    .withFulfillmentOptionId(claimReturn.getFulfillmentOption() != null ? claimReturn.getFulfillmentOption().getId() : null)
                    .withReturnFulfillmentCharge(claimReturn.getReturnFulfillmentCharge())
                    .withReturnNumber(claimReturn.getReturnNumber());
        }
        return dto;
    }

    /**
     * Each refund becomes one item marked as not yet refunded. With no refunds, an empty
     * RefundPaymentDTO is still attached.
     */
    private void setRefundPayment(Claim claim, ClaimOrderDTO dto) {
        RefundPaymentDTO paymentDTO = new RefundPaymentDTO();
        for (RefundPayment refund : CollectionUtils.emptyIfNull(claim.getRefundPayments())) {
            RefundPaymentItemDTO paymentItemDTO = new RefundPaymentItemDTO()
                    .withPaymentType(refund.getPaymentType())
                    .withAmount(refund.getAmount())
                    .withName(refund.getPaymentType().getTranslatedType())
                    .withRefunded(false);
            paymentDTO.addRefundPaymentItem(paymentItemDTO);
        }
        dto.withRefundPayment(paymentDTO);
    }

    /**
     * Adds one DTO per broken offer with no merging by offer id, unlike setOfferInfo for order
     * offers.
     */
    private void setBrokenOfferInfo(Claim claim, ClaimOrderDTO dto) {
        if (CollectionUtils.isNotEmpty(claim.getBrokenOffers())) {
            for (BrokenOffer brokenOffer : claim.getBrokenOffers()) {
                BrokenOfferDTO offerDTO = new BrokenOfferDTO().withOfferInfoId(brokenOffer.getOfferInfo().getId())
                        .withOfferType(brokenOffer.getOfferInfo().getType())
                        .withBrokenAdjustment(brokenOffer.getBrokenAmount())
                        .withMarketingMessage(brokenOffer.getOfferInfo().getMarketingMessage())
                        .withName(brokenOffer.getOfferInfo().getName());
                dto.addBrokenOffer(offerDTO);
            }
        }
    }

    private OrderItemDTO getOrderItemDTOFromClaimItem(ClaimItem claimItem) {
        OrderItem orderItem = claimItem.getOrderItem();
        FulfillmentGroup fulfillmentGroup = getFulfillmentGroupFromClaimItem(claimItem);
        // Ids are collected from every item of the fulfillment group, which may include items of
        // other order items. The order-side rows use only the items of their own order item.
        List<Long> fulfillmentGroupItemIds = fulfillmentGroup.getFulfillmentGroupItems().stream().map(FulfillmentGroupItem::getId).collect(Collectors.toList());
        // Claim rows are never cancellable or returnable and have no remaining quantity. Price
        // totals use the claimed quantity; for example, a sale price of 15 times 2 gives 30.
        OrderItemDTO<OrderGroupDTO> item = new OrderItemDTO<OrderGroupDTO>()
                .withOrderItemId(orderItem.getId())
                .withFulfillmentGroupItemId(ArrayUtil.toArray(Long.class, fulfillmentGroupItemIds))
                .withItemAverage(orderItem.getAveragePrice())
                .withItemTotal(orderItem.getTotalPrice())
                .withRetailPriceTotal(orderItem.getRetailPrice().multiply(claimItem.getQuantity()))
                .withSalePriceTotal(orderItem.getSalePrice().multiply(claimItem.getQuantity()))
                .withReturnable(false)
                .withCancellable(false)
                .withRemainQuantity(0)
                .withQuantity(claimItem.getQuantity())
                .withSalePrice(orderItem.getSalePrice())
                .withRetailPrice(orderItem.getRetailPrice())
                .withName(orderItem.getName());

        //get all sku value
        setSkuValues(orderItem, item);
        return item;
    }

    /**
     * Maps a claim to a group status. CANCEL always gives CANCELLED, while RETURN on a ClaimReturn
     * follows its return status. Any other combination returns null.
     */
    protected OrderGroupType getValidOrderGroupType(final Claim claim) {

        if (claim.getClaimType().equals(ClaimType.CANCEL)) {
            return OrderGroupType.CANCELLED;
        } else if (claim.getClaimType().equals(ClaimType.RETURN) && claim instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            ReturnStatusType type = claimReturn.getReturnStatusType();
            if (type.equals(ReturnStatusType.REQUESTED)) {
                return OrderGroupType.RETURN_REQUEST;
            } else if (type.equals(ReturnStatusType.APPROVED) || type.equals(ReturnStatusType.IN_COLLECT) || type.equals(ReturnStatusType.IN_INSPECT) || type.equals(ReturnStatusType.CSR_OWNED)) {
                return OrderGroupType.RETURNING;
            } else if (type.equals(ReturnStatusType.REFUNDED)) {
                return OrderGroupType.RETURNED;
            } else if (type.equals(ReturnStatusType.CANCELLED)) {
                return OrderGroupType.RETURN_CANCELLED;
            } else {
                // Every return status not listed above, including any added later, falls through
                // to RETURN_FAILED.
                return OrderGroupType.RETURN_FAILED;
            }
        }
        return null;
    }

    /**
     * Derives a display status for a fulfillment group. Groups that are requested, have a null
     * status or are cancellable are CANCELLABLE, unless nothing remains. Groups in processing or
     * fulfilled are NOT_DELIVERED. Delivered groups depend on the return window, and cancelled
     * groups are CANCELLED.
     */
    protected OrderGroupType getValidOrderGroupType(final FulfillmentGroup fg) {
        OrderGroupType groupType = OrderGroupType.NOT_DELIVERED;
        FulfillmentGroupStatusType status = fg.getStatus();
        //requested or cancellable
        if (status == null || (status != null && status.equals(FulfillmentGroupStatusType.REQUESTED)) || claimService.isCancellable(CollectionUtil.list(fg))) {
            boolean isCancelled = true;
            groupType = OrderGroupType.CANCELLABLE;
            for (FulfillmentGroupItem fulfillmentGroupItem : fg.getFulfillmentGroupItems()) {
                // Each item is checked through its latest available copy, so quantities already
                // cancelled by earlier claims are seen.
                FulfillmentGroupItem latestFgi = fulfillmentGroupService.findLatestAvailableFulfillmentGroupItem(fulfillmentGroupItem);

                //if all related items are 0 in remain quantity, then order group type is cancelled.
                if (latestFgi.getRemainQuantity() != 0) {
                    isCancelled = false;
                    break;
                }
            }
            // Reached only when no latest item has a remaining quantity other than 0, and also
            // when the group has no items at all.
            if (isCancelled) {
                groupType = OrderGroupType.CANCELLED;
            }
            return groupType;
        } else if (status.equals(FulfillmentGroupStatusType.PROCESSING) || status.equals(FulfillmentGroupStatusType.FULFILLED)) {
            groupType = OrderGroupType.NOT_DELIVERED;
        } else if (status.equals(FulfillmentGroupStatusType.DELIVERED)) {
            LocalDateTime deliveredDate = fg.getStatusChangedDate();
            // With 7 returnable days and a current time of day 10 at noon, the cutoff is day 3 at
            // noon. Delivery on day 5 is RETURNABLE, while delivery on day 2 or a null date is
            // NOT_RETURNABLE.
            if (deliveredDate != null && deliveredDate.isAfter(getDeliveredDateAfter())) {
                groupType = OrderGroupType.RETURNABLE;
            } else {
                groupType = OrderGroupType.NOT_RETURNABLE;
            }
        } else if (status.equals(FulfillmentGroupStatusType.CANCELLED)) {
            groupType = OrderGroupType.CANCELLED;
        }

        // Statuses not matched above keep the NOT_DELIVERED default.
        return groupType;
    }

    private LocalDateTime getDeliveredDateAfter() {
        // Multiplying by -1 moves the cutoff back in time. For example, 14 days gives the moment
        // exactly 14 days before now.
        return LocalDateTime.now().plusDays(claimService.getReturnableDaysAfterDelivered() * -1);
    }

    private Address getAddress(@NotNull FulfillmentGroup fg) {

        Address address = fg.getAddress();
        if (address == null) {
            // Takes the first address found among the order's fulfillment groups, in list order.
            // Returns null if none of them has one.
            for (FulfillmentGroup f : fg.getOrder().getFulfillmentGroups()) {
                if (f.getAddress() != null) {
                    address = f.getAddress();
                    break;
                }
            }
        }
        return address;
    }

    /**
     * set sku values in order item DTO
     */
    @Override
    public OrderItemDTO setSkuValues(OrderItem orderItem, OrderItemDTO orderItemDTO) {
        Sku sku = null;
        String skuOptionValue = null;

        // Only discrete and bundle items carry a SKU. Any other item type leaves the DTO
        // unchanged.
        if (orderItem instanceof DiscreteOrderItem) {
            sku = ((DiscreteOrderItem) orderItem).getSku();
            skuOptionValue = ((DiscreteOrderItem) orderItem).getSkuOptionValue();
        } else if (orderItem instanceof BundleOrderItem) {
            sku = ((BundleOrderItem) orderItem).getSku();
            skuOptionValue = ((BundleOrderItem) orderItem).getSkuOptionValue();
        }

        if (sku == null) {
            return orderItemDTO;
        }
        // Returns the same DTO after setting the SKU, product, option value, thumbnail, UPC, model
        // and product URL on it. The model set here replaces any model set earlier.
        return orderItemDTO.withSkuId(sku.getId())
                .withProductId(sku.getProduct().getId())
                .withSkuOptionValue(skuOptionValue)
                .withThumbnail(getSkuThumbnailImage(sku))
                .withUpc(sku.getUpc())
                .withModel(sku.getModel())
                .withUrl(sku.getProduct().getUrl());
    }

    @Override
    public List<ClaimOrderDTO> getTranslatedClaimOrders(final Customer customer, final LocalDateTime availableAt, final LocalDateTime availableUntil, final Paging paging) {
        final List<Claim> claims = claimService.getClaims(customer, availableAt, availableUntil, paging);
        // Unlike getTranslatedOrders, this method returns null rather than an empty list when
        // there are no claims.
        if (CollectionUtils.isEmpty(claims))
            return null;
        List<ClaimOrderDTO> dtos = new ArrayList<>();
        int i = 0;
        for (Claim claim : claims) {
            // The priority is the claim's position in the fetched list, starting at 0.
            dtos.add(translate(claim).withPriority(i));
            i++;
        }
        return dtos;
    }

    private String getSkuThumbnailImage(Sku sku) {
        String image = null;

        if (sku != null) {
            Map<String, SkuMediaXref> skuMediaXref = sku.getSkuMediaXref();

            if (MapUtils.isNotEmpty(skuMediaXref)) {
                //the main image is stored under the "primary" key
                if (skuMediaXref.containsKey("primary")) {
                    SkuMediaXref primaryXref = skuMediaXref.get("primary");
                    image = primaryXref.getMedia().getUrl();
                } else if (StringUtils.isBlank(image)) {
                    //메인 이미지가 없으면 첫번 이미지 리턴
                    image = skuMediaXref.entrySet().iterator().next().getValue().getMedia().getUrl();
                }
            }
        }
        // Returns null for a null SKU or an empty media map.
        return image;
    }

    /**
     * A null address gives null. The country code and both phone numbers are read only when their
     * objects exist, and otherwise stay null.
     */
    public AddressDTO getAddressDTO(Address address) {
        if (address == null) return null;
        AddressDTO addressDTO = new AddressDTO()
                .withId(address.getId())
                .withAddressLine1(address.getAddressLine1())
                .withAddressLine2(address.getAddressLine2())
                .withAddressLine3(address.getAddressLine3())
                .withAddressPostalCode(address.getPostalCode())
                .withAddressFullName(address.getFullName())
                .withAddressFirstName(address.getFirstName())
                .withAddressLastName(address.getLastName())
                .withAddressEmail(address.getEmailAddress())
                .withAddressCityLocality(address.getCity())
                .withAddressCountryCode(address.getIsoCountryAlpha2() != null ? address.getIsoCountryAlpha2().getAlpha2() : null)
                .withAddressStateRegion(address.getStateProvinceRegion())
                .withAddressPhone1(address.getPhonePrimary() != null ? address.getPhonePrimary().getPhoneNumber() : null)
                .withAddressPhone2(address.getPhoneSecondary() != null ? address.getPhoneSecondary().getPhoneNumber() : null);
        return addressDTO;
    }
}
