/*
 * Carries one inventory transfer request: its type, cause, source and target locations, an
 * optional message, desired date and status, and a list of SKU quantity lines. Callers pass either
 * full location objects or bare location ids, which are wrapped in new LocationDTO instances. They
 * then append lines with addItem and call validate before the transfer is used.
 */
package io.lanrara.core.inventory.domain.dto;

import io.lanrara.core.inventory.service.type.InventoryTransferCauseType;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.inventory.service.type.InventoryTransferType;
import io.lanrara.core.location.service.dto.LocationDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.apache.commons.collections4.CollectionUtils;

@Data
public class InventoryTransferDTO implements Serializable {

    private Long id;
    private InventoryTransferType inventoryTransferType;
    private LocationDTO sourceLocation;
    private LocationDTO targetLocation;
    private String message;
    private LocalDateTime desiredDate;
    private InventoryTransferStatusType status;
    private InventoryTransferCauseType cause;

    private List<InventoryTransferItemDTO> items = new ArrayList<>();

    public InventoryTransferDTO(InventoryTransferType inventoryTransferType, LocationDTO sourceLocation, LocationDTO targetLocation, InventoryTransferCauseType cause) {
        this.inventoryTransferType = inventoryTransferType;
        this.sourceLocation = sourceLocation;
        this.targetLocation = targetLocation;
        this.cause = cause;
    }

    /**
     * Builds both locations through the with...Id methods, so each holds only the given id.
     */
    public InventoryTransferDTO(InventoryTransferType inventoryTransferType, Long sourceLocationId, Long targetLocationId, InventoryTransferCauseType cause) {
        this.inventoryTransferType = inventoryTransferType;
        this.cause = cause;
        this.withSourceLocationId(sourceLocationId).withTargetLocationId(targetLocationId);
    }

    /**
     * Discards any previous source location and puts in a fresh one that carries just this id,
     * then returns this for chaining.
     */
    public InventoryTransferDTO withSourceLocationId(Long id) {
        this.sourceLocation = new LocationDTO().withId(id);
        return this;
    }

    public InventoryTransferDTO withTargetLocationId(Long id) {
        this.targetLocation = new LocationDTO().withId(id);
        return this;
    }

    /**
     * Lines are not merged, so adding the same SKU twice gives two entries, and the quantity is
     * not range-checked.
     */
    public InventoryTransferDTO addItem(Long skuId, int quantity) {
        this.items.add(new InventoryTransferItemDTO(skuId, quantity));
        return this;
    }

    /**
     * Returns false at the first missing piece: a null type or cause, a null location or location
     * id, or a null or empty item list. Message, date, status and the contents of each item are
     * not checked.
     */
    public boolean validate() {
        if (this.inventoryTransferType == null) return false;
        if (this.sourceLocation == null || this.sourceLocation.getId() == null) return false;
        if (this.targetLocation == null || this.targetLocation.getId() == null) return false;
        if (this.cause == null) return false;
        if (CollectionUtils.isEmpty(this.items)) return false;
        return true;
    }

}
