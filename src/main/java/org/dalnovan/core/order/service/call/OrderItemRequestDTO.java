/*
 * Request data for adding or changing one order item, with nested child items of the same type.
 * Fields can be filled through constructors, the chainable setters or Lombok setters. Fulfillment
 * type can arrive as an enum or as a string converted to the enum. The designated, pickup and
 * reserve-pickup flags are not read raw: each is derived from the stored flag together with the
 * date, fulfillment type or location, so the combinations stay consistent.
 */
package org.dalnovan.core.order.service.call;

import io.lanrara.common.util.EnumTypeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.strategy.type.AddToCartItemType;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 주문 항목 요청 시 사용하는 DTO 클래스입니다.
 *
 */
@Getter
@Setter
public class OrderItemRequestDTO implements Serializable {

    private String formKey;
    private Long skuId;
    private Long categoryId;
    private Long productId;
    private Long orderItemId;
    private Integer quantity;
    private Money overrideSalePrice;
    private Money overrideRetailPrice;
    /**
     * The attribute maps and the child list start empty, so fresh instances need no null checks.
     */
    private Map<String, String> itemAttributes = new HashMap<>();
    private List<OrderItemRequestDTO> childOrderItems = new ArrayList<>();
    private Map<String, String> additionalAttributes = new HashMap<>();
    private Long parentOrderItemId;
    private Long locationId;
    /**
     * Defaults to PHYSICAL_SHIP until a caller sets another type.
     */
    private FulfillmentType fulfillmentType = FulfillmentType.PHYSICAL_SHIP;
    /**
     * The custom setFulfillmentTypeStr converts the text to the enum and stores only
     * fulfillmentType, so this field is not filled by it.
     */
    private String fulfillmentTypeStr;
    /**
     * Binds text with dots between year, month and day, then a space and colon-separated 24-hour
     * time.
     */
    @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss")
    private LocalDateTime designatedDate;
    /**
     * No Lombok getter; isDesignated computes the value from this flag and designatedDate.
     */
    @Getter(AccessLevel.NONE)
    private Boolean designated = false;
    /**
     * No Lombok getter; isReservePickup combines this flag with isPickupProcess.
     */
    @Getter(AccessLevel.NONE)
    private Boolean reservePickup = false;
    private AddToCartItemType addToCartItemType;


    /**
     * Declared explicitly because the other constructors remove Java's implicit no-argument
     * constructor.
     */
    public OrderItemRequestDTO() {

    }

    /**
     * The constructors delegate to the chainable setters, so all paths assign fields the same way.
     */
    public OrderItemRequestDTO(Long productId, Integer quantity) {
        productId(productId);
        quantity(quantity);
    }

    public OrderItemRequestDTO(Long productId, Long skuId, Integer quantity) {
        productId(productId);
        skuId(skuId);
        quantity(quantity);
    }

    public OrderItemRequestDTO(Long productId, Long skuId, Long categoryId, Integer quantity) {
        productId(productId);
        skuId(skuId);
        categoryId(categoryId);
        quantity(quantity);
    }

    /**
     * The chainable setters return this and sit alongside Lombok's void setSkuId-style setters.
     */
    public OrderItemRequestDTO skuId(Long skuId) {
        this.skuId = skuId;
        return this;
    }

    public OrderItemRequestDTO categoryId(Long categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public OrderItemRequestDTO productId(Long productId) {
        this.productId = productId;
        return this;
    }

    public OrderItemRequestDTO quantity(Integer quantity) {
        this.quantity = quantity;
        return this;
    }

    public OrderItemRequestDTO itemAttributes(Map<String, String> itemAttributes) {
        this.itemAttributes = itemAttributes;
        return this;
    }

    public OrderItemRequestDTO orderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
        return this;
    }

    public OrderItemRequestDTO locationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public OrderItemRequestDTO fulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
        return this;
    }

    /**
     * Returning this lets it chain; the string goes through EnumTypeUtil before reaching
     * setFulfillmentType.
     */
    public OrderItemRequestDTO setFulfillmentTypeStr(String fulfillmentTypeStr) {
        this.setFulfillmentType(EnumTypeUtil.getEnumType(FulfillmentType.class, fulfillmentTypeStr));
        return this;
    }

    public OrderItemRequestDTO designatedDate(LocalDateTime designatedDate) {
        this.designatedDate = designatedDate;
        return this;
    }

    /**
     * A null flag counts as false. A true flag still yields false without a date: designated true
     * with designatedDate null gives false.
     */
    public Boolean isDesignated() {
        Boolean designated = this.designated == null ? false : this.designated;
        return designated ? this.designatedDate != null : false;
    }

    /**
     * Requires PHYSICAL_PICKUP and a location id; pickup with a null locationId gives false.
     */
    public boolean isPickupProcess() {
        return this.getFulfillmentType() != null && this.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP) && this.getLocationId() != null;
    }

    /**
     * True only when the raw flag is true and the request also qualifies as a pickup process, so
     * the flag alone on a PHYSICAL_SHIP item gives false.
     */
    public boolean isReservePickup() {
        return reservePickup != null && reservePickup && isPickupProcess();
    }


    /**
     * Replaces a null list, for example after setChildOrderItems(null), with a new empty one, so
     * callers can iterate or add without a null check.
     */
    public List<OrderItemRequestDTO> getChildOrderItems() {
        if (this.childOrderItems == null) {
            childOrderItems = new ArrayList<>();
        }
        return childOrderItems;
    }

}
