/*
 * Groups an order's items by fulfillment method, and optionally by location, and keeps price
 * totals for the group. The with* setters change this instance and return it, so calls can be
 * chained. isMatchedGroup decides whether an incoming item belongs to this group. addOrderItem
 * then adds the item, merging an order item whose orderItemId is already present. adjustPrices
 * adjusts each order item and adds its totals onto the group totals. The totals are added to their
 * current values rather than reset, so adjustPrices should run once, after every item has been
 * added.
 */
package io.lanrara.core.order.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.core.order.service.type.ItemType;
import io.lanrara.core.order.service.type.TranslateOrderEnumType;

import java.time.LocalDateTime;
import java.util.ArrayList;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;

public class OrderItemGroupDTO extends ItemGroupDTO<OrderItemGroupDTO> {

    protected Long fulfillmentGroupId;

    /**
     * 배송방법
     */
    protected FulfillmentType fulfillmentType;

    // 픽업 예약 여부
    protected boolean reservePickup = false;

    /**
     * Pickup location, kept apart from locationId; isMatchedGroup never reads it.
     */
    protected Long pickupLocationId;

    protected String pickupLocationName;

    /**
     * 배송/픽업 메시지
     */
    protected String fulfillmentMessage;

    /**
     * Location that isMatchedGroup compares against in PER_FULFILLMENT_LOCATION mode; a null here
     * means no incoming item matches in that mode.
     */
    protected Long locationId;

    protected String locationName;

    /**
     * 가지정 여부값
     */
    protected Boolean designated;

    /**
     * 가지정시각
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime designatedDate;

    /**
     * 배송완료시각
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime deliveredDate;

    /**
     * The group totals start at zero and change only inside adjustPrices, as sums over the order
     * items.
     */
    protected Money subTotal = Money.ZERO;

    protected Money salePriceTotal = Money.ZERO;

    protected Money retailPriceTotal = Money.ZERO;

    /**
     * Set only through withFulfillmentCharge and never added to subTotal or the other totals.
     */
    protected Money fulfillmentCharge = Money.ZERO;

    /**
     * Only the group id and fulfillment type are set here; reservePickup stays false, the three
     * totals and fulfillmentCharge stay zero, and the other fields stay null until a with* call
     * sets them.
     */
    public OrderItemGroupDTO(Long fulfillmentGroupId, FulfillmentType fulfillmentType) {
        this.fulfillmentGroupId = fulfillmentGroupId;
        this.fulfillmentType = fulfillmentType;
    }

    public OrderItemGroupDTO withFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
        return this;
    }

    @Override
    public OrderItemGroupDTO withLocationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public OrderItemGroupDTO withLocationName(String locationName) {
        this.locationName = locationName;
        return this;
    }

    public OrderItemGroupDTO withReservePickup(boolean reservePickup) {
        this.reservePickup = reservePickup;
        return this;
    }

    public OrderItemGroupDTO withPickupLocationId(Long pickupLocationId) {
        this.pickupLocationId = pickupLocationId;
        return this;
    }

    public OrderItemGroupDTO withPickupLocationName(String pickupLocationName) {
        this.pickupLocationName = pickupLocationName;
        return this;
    }

    public OrderItemGroupDTO withFulfillmentMessage(String fulfillmentMessage) {
        this.fulfillmentMessage = fulfillmentMessage;
        return this;
    }

    public OrderItemGroupDTO withDesignated(Boolean designated) {
        this.designated = designated;
        return this;
    }

    public OrderItemGroupDTO withDesignatedDate(LocalDateTime designatedDate) {
        this.designatedDate = designatedDate;
        return this;
    }

    public OrderItemGroupDTO withDeliveredDate(LocalDateTime deliveredDate) {
        this.deliveredDate = deliveredDate;
        return this;
    }

    public OrderItemGroupDTO withFulfillmentCharge(Money fulfillmentCharge) {
        this.fulfillmentCharge = fulfillmentCharge;
        return this;
    }

    /**
     * Items whose type is not ORDER_ITEM are skipped and add nothing to the totals.
     */
    public OrderItemGroupDTO adjustPrices() {
        for (ItemDTO item : orderItems) {
            if (item.getItemType().equals(ItemType.ORDER_ITEM)) {
                OrderItemDTO oi = (OrderItemDTO) item;
                // Each item adjusts its own prices before its totals are read, so the sums use the
                // adjusted values.
                oi.adjustPrices();

                // The item's itemTotal feeds subTotal, while salePriceTotal and retailPriceTotal
                // take the matching item totals.
                this.subTotal = this.subTotal.add(oi.getItemTotal());
                this.salePriceTotal = this.salePriceTotal.add(oi.getSalePriceTotal());
                this.retailPriceTotal = this.retailPriceTotal.add(oi.getRetailPriceTotal());
            }
        }
        return this;
    }

    /**
     * translateOrderEnumType 옵션에 의해 동일 그룹 여부 체크
     */
    public boolean isMatchedGroup(TranslateOrderEnumType translateOrderEnumType, FulfillmentType type, Long locationId) {
        // DEFAULT ignores location: a group of type T with locationId 5 matches (T, 7) here, but
        // in PER_FULFILLMENT_LOCATION it matches only (T, 5).
        if (translateOrderEnumType.equals(TranslateOrderEnumType.DEFAULT)) {
            return this.fulfillmentType.equals(type);
        }

        if (translateOrderEnumType.equals(TranslateOrderEnumType.PER_FULFILLMENT_LOCATION)) {
            return this.fulfillmentType.equals(type) &&
                    this.locationId != null &&
                    this.locationId.equals(locationId);
        }

        // Any other option never matches, so each item would need a group of its own.
        return false;
    }

    @Override
    public OrderItemGroupDTO addOrderItem(ItemDTO orderItemDTO) {
        // Creates the list on first use, so adding to a group whose list is still null does not
        // fail.
        if (this.orderItems == null) {
            this.orderItems = new ArrayList<>();
        }

        boolean duplicated = false;
        for (ItemDTO itemDTO : this.getOrderItems()) {
            // Merging applies only when both the existing and the incoming item are ORDER_ITEM;
            // any other type is always appended as a new entry.
            if (!isSameItemType(itemDTO, orderItemDTO, ItemType.ORDER_ITEM)) continue;

            OrderItemDTO oi = (OrderItemDTO) itemDTO;
            OrderItemDTO oiDTO = (OrderItemDTO) orderItemDTO;
            // With an existing orderItemId 10 at quantity 2, adding id 10 at quantity 3 leaves one
            // entry at quantity 5. The incoming object is dropped, and the loop stops at the first
            // match.
            if (oi.getOrderItemId().equals(oiDTO.getOrderItemId())) {
                oi.addQuantity(orderItemDTO.getQuantity());
                duplicated = true;
                break;
            }
        }

        if (!duplicated) {
            this.orderItems.add(orderItemDTO);
        }
        return this;
    }

    /**
     * True only when both items have the given type, not merely the same type as each other.
     */
    private boolean isSameItemType(ItemDTO i1, ItemDTO i2, ItemType itemType) {
        return i1.getItemType().equals(itemType) && i2.getItemType().equals(itemType);
    }

    public Long getFulfillmentGroupId() {
        return fulfillmentGroupId;
    }

    @Override
    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public boolean isReservePickup() {
        return reservePickup;
    }

    public Long getPickupLocationId() {
        return pickupLocationId;
    }

    public String getPickupLocationName() {
        return pickupLocationName;
    }

    public String getFulfillmentMessage() {
        return fulfillmentMessage;
    }

    @Override
    public Long getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public Boolean getDesignated() {
        return designated;
    }

    public LocalDateTime getDesignatedDate() {
        return designatedDate;
    }

    public LocalDateTime getDeliveredDate() {
        return deliveredDate;
    }

    public Money getSubTotal() {
        return subTotal;
    }

    public Money getSalePriceTotal() {
        return salePriceTotal;
    }

    public Money getRetailPriceTotal() {
        return retailPriceTotal;
    }

    public Money getFulfillmentCharge() {
        return fulfillmentCharge;
    }

    @Override
    public String toString() {
        // Built from the getters and leaves out the item list.
        return "OrderItemGroupDTO(fulfillmentGroupId=" + getFulfillmentGroupId() + ", fulfillmentType="
                + getFulfillmentType() + ", reservePickup=" + isReservePickup() + ", pickupLocationId="
                + getPickupLocationId() + ", pickupLocationName=" + getPickupLocationName() + ", fulfillmentMessage="
                + getFulfillmentMessage() + ", locationId=" + getLocationId() + ", locationName=" + getLocationName()
                + ", designated=" + getDesignated() + ", designatedDate=" + getDesignatedDate() + ", deliveredDate="
                + getDeliveredDate() + ", subTotal=" + getSubTotal() + ", salePriceTotal=" + getSalePriceTotal()
                + ", retailPriceTotal=" + getRetailPriceTotal() + ", fulfillmentCharge=" + getFulfillmentCharge() + ")";
    }
}
