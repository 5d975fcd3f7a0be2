/*
 * Bundles the cause, message, transferred location id, fulfillment group item id and quantity for
 * an inventory transfer; all five are fixed by the constructor, and equality compares all five.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.core.inventory.service.type.InventoryTransferCauseType;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Inventory Transfer Process에 필요한 데이터를 전달하기 위한 DTO
 */
@AllArgsConstructor
@Getter @ToString @EqualsAndHashCode
public class RequestTransferDTO implements Serializable {

    protected InventoryTransferCauseType inventoryTransferCauseType;

    protected String transferredMessage;

    protected Long transferredLocationId;

    protected Long fulfillmentGroupItemId;

    protected int quantity;
}
