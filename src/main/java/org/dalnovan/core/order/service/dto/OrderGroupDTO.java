/*
 * Represents one group of an order and accumulates its item list and money totals as items are
 * added. A group is created with its group type and fulfillment type, then filled through chained
 * with-methods. addOrderItem appends each item, or merges it into an existing entry in some
 * translation modes, and adds that item's item total, sale total and retail total to the group's
 * running sums. Whether the group can be cancelled or returned is computed on each call from both
 * types, not read from the stored flags.
 */
package org.dalnovan.core.order.service.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.dto.AddressDTO;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderGroupType;
import io.lanrara.core.order.service.type.TranslateOrderEnumType;
import io.lanrara.core.order.service.dto.OrderItemDTO;

/**
 * Lombok supplies getters for fields that have no explicit one; isCancellable and isReturnable are
 * written by hand, so those two values are derived rather than taken from their fields.
 */
@ToString
@Getter
public class OrderGroupDTO implements Serializable {

    /**
     * 배송 그룹 ID
     */
    private Long fulfillmentGroupId;

    /**
     * 장소 ID(스토어 ID)
     */
    protected Long locationId;

    /**
     * 장소명(스토어명)
     */
    protected String locationName;

    /**
     * 주문 그룹 유형
     */
    protected OrderGroupType orderGroupType;

    /**
     * 배송 방식
     */
    protected FulfillmentType fulfillmentType;

    /**
     * 배송 상태
     */
    protected FulfillmentGroupStatusType fulfillmentGroupStatusType;

    /**
     * 참조 번호
     */
    protected String referenceNumber;

    /**
     * 배송지 정보
     */
    protected AddressDTO address;

    /**
     * 가격 섭 토탈
     */
    protected Money subTotal = Money.ZERO;

    /**
     * 세일 가격 토탈
     */
    protected Money salePriceTotal = Money.ZERO;

    /**
     * 정가 토탈
     */
    protected Money retailPriceTotal = Money.ZERO;

    /**
     * 픽업 예약 여부
     */
    protected boolean reservePickup = false;

    /**
     * 픽업 장소 ID
     */
    protected Long pickupLocationId;

    /**
     * 픽업 장소명
     */
    protected String pickupLocationName;

    /**
     * 배송 메시지
     */
    protected String fulfillmentMessage;

    /**
     * 지정 여부
     */
    protected Boolean designated;

    /**
     * 지정 날짜
     */
    protected LocalDateTime designatedDate;

    /**
     * 배송 완료 날짜
     */
    protected LocalDateTime deliveredDate;

    /**
     * 주문 그룹 날짜
     */
    protected LocalDateTime date;

    /**
     * 취소 가능 여부
     */
    protected boolean cancellable;

    /**
     * 반품 가능 여부
     */
    protected boolean returnable;

    /**
     * 주문 상품 정보
     */
    protected List<OrderItemDTO> orderItems = new ArrayList<>();

    /**
     * The only constructor, so every group starts with both types set, possibly to null, and with
     * all money totals at Money.ZERO.
     */
    public OrderGroupDTO(OrderGroupType orderGroupType, FulfillmentType fulfillmentType) {
        this.orderGroupType = orderGroupType;
        this.fulfillmentType = fulfillmentType;
    }

    public boolean isCancellable() {
        // Both the group type and the fulfillment type must allow cancellation; a null group type
        // gives false without consulting the fulfillment type.
        return orderGroupType == null ? false : this.orderGroupType.isCancellable() && isCancellableByFulfillmentType();
    }

    public boolean isReturnable() {
        // Both types must allow returns; a null group type gives false.
        return orderGroupType == null ? false : this.orderGroupType.isReturnable() && isReturnableByFulfillmentType();
    }

    private boolean isCancellableByFulfillmentType() {
        // A missing fulfillment type blocks cancellation.
        return fulfillmentType == null ? false : fulfillmentType.isCancellable();
    }

    private boolean isReturnableByFulfillmentType() {
        // A missing fulfillment type blocks returns.
        return fulfillmentType == null ? false : fulfillmentType.isReturnable();
    }

    public OrderGroupDTO withFulfillmentGroupStatusType(FulfillmentGroupStatusType fulfillmentGroupStatusType) {
        this.fulfillmentGroupStatusType = fulfillmentGroupStatusType;
        return this;
    }

    public OrderGroupDTO withDate(LocalDateTime date) {
        this.date = date;
        return this;
    }

    /**
     * Replacing the group type also changes isCancellable, isReturnable and the split check used
     * by getMatchedOrderGroup.
     */
    public OrderGroupDTO withOrderGroupType(OrderGroupType orderGroupType) {
        this.orderGroupType = orderGroupType;
        return this;
    }

    public OrderGroupDTO withAddress(AddressDTO address) {
        this.address = address;
        return this;
    }

    /**
     * When the group type needs splitting, getMatchedOrderGroup compares this location with the
     * fulfillment group's location.
     */
    public OrderGroupDTO withLocationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public OrderGroupDTO withLocationName(String locationName) {
        this.locationName = locationName;
        return this;
    }

    public OrderGroupDTO withReservePickup(boolean reservePickup) {
        this.reservePickup = reservePickup;
        return this;
    }

    public OrderGroupDTO withPickupLocationId(Long pickupLocationId) {
        this.pickupLocationId = pickupLocationId;
        return this;
    }

    public OrderGroupDTO withPickupLocationName(String pickupLocationName) {
        this.pickupLocationName = pickupLocationName;
        return this;
    }

    public OrderGroupDTO withFulfillmentMessage(String fulfillmentMessage) {
        this.fulfillmentMessage = fulfillmentMessage;
        return this;
    }

    public OrderGroupDTO withDesignated(Boolean designated) {
        this.designated = designated;
        return this;
    }

    public OrderGroupDTO withDesignatedDate(LocalDateTime designatedDate) {
        this.designatedDate = designatedDate;
        return this;
    }

    public OrderGroupDTO withDeliveredDate(LocalDateTime deliveredDate) {
        this.deliveredDate = deliveredDate;
        return this;
    }

    /**
     * translateOrderEnumType must not be null, because equals is called on it.
     */
    @SuppressWarnings("unchecked")
    public OrderGroupDTO addOrderItem(OrderItemDTO<OrderGroupDTO> orderItemDTO, TranslateOrderEnumType translateOrderEnumType) {
        if (this.orderItems == null) {
            this.orderItems = new ArrayList<>();
        }

        // For return requests and per-location translation, an item already in the group has its quantities merged
        boolean duplicated = false;
        // Only these two translation modes merge items; every other mode appends the item even if
        // the same order item ID is already present.
        if (translateOrderEnumType.equals(TranslateOrderEnumType.RETURN_REQUEST)
                || translateOrderEnumType.equals(TranslateOrderEnumType.PER_FULFILLMENT_LOCATION)) {
            for (OrderItemDTO itemDTO : getOrderItems()) {
                // Items match by order item ID, and the first match absorbs the incoming
                // quantities: an existing quantity 2 with 1 remaining, plus an incoming 3 with 3
                // remaining, becomes 5 with 4 remaining, and the incoming object is not added to
                // the list.
                if (itemDTO.getOrderItemId().equals(orderItemDTO.getOrderItemId())) {
                    itemDTO
                            .withQuantity(itemDTO.getQuantity() + orderItemDTO.getQuantity())
                            .withRemainQuantity(itemDTO.getRemainQuantity() + orderItemDTO.getRemainQuantity());
                    duplicated = true;
                    break;
                }
            }
        }
        if (!duplicated) {
            this.orderItems.add(orderItemDTO);
        }

        // The totals are added whether or not the item was merged, so the group sums always cover
        // every item passed in.
        this.subTotal = this.subTotal.add(orderItemDTO.getItemTotal());
        this.salePriceTotal = this.salePriceTotal.add(orderItemDTO.getSalePriceTotal());
        this.retailPriceTotal = this.retailPriceTotal.add(orderItemDTO.getRetailPriceTotal());
        return this;
    }

    public OrderGroupDTO withFulfillmentGroupId(Long fulfillmentGroupId) {
        this.fulfillmentGroupId = fulfillmentGroupId;
        return this;
    }

    public OrderGroupDTO withReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return this;
    }

}
