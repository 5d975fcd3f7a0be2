package org.dalnovan.core.order.domain;

import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentStatus;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * The quantity of an order item that a fulfillment group fulfills, with its amounts and its
 * fulfillment status.
 */
public interface FulfillmentGroupItem extends Serializable, FulfillmentStatus {

    Long getId();

    void setId(Long id);

    /**
     * The id of the item this one was cloned from, or this item's own id when it is no clone.
     */
    Long getClonedId();

    void setClonedId(Long clonedId);

    /**
     * True only for a copy whose cloned id is set and differs from its own id. An unsaved copy,
     * whose id is still null, already counts as cloned.
     */
    boolean isCloned();

    FulfillmentGroup getFulfillmentGroup();

    void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    OrderItem getOrderItem();

    void setOrderItem(OrderItem orderItem);

    int getQuantity();

    /**
     * Setting the quantity leaves the amounts as they were; calculateTotals works them out again.
     */
    void setQuantity(int quantity);

    /**
     * The quantity not yet claimed (cancelled or returned).
     */
    Integer getRemainQuantity();

    @Override
    FulfillmentGroupStatusType getStatus();

    void setStatus(FulfillmentGroupStatusType status);

    LocalDateTime getStatusChangedDate();

    void setStatusChangedDate(LocalDateTime statusChangedDate);

    Integer getAllocatePriority();

    void setAllocatePriority(Integer allocatePriority);

    /**
     * The order item's total price for this item's quantity.
     */
    Money getTotalItemAmount();

    void setTotalItemAmount(Money totalItemAmount);

    Money getTotalItemTaxableAmount();

    void setTotalItemTaxableAmount(Money totalItemTaxableAmount);

    Money getTotalTax();

    void setTotalTax(Money totalTax);

    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails();

    void setFulfillmentGroupItemDetails(List<FulfillmentGroupItemDetail> fulfillmentGroupItemDetails);

    List<ClaimItem> getClaimItems();

    void setClaimItems(List<ClaimItem> claimItems);

    /**
     * The DTO is kept as JSON text, so edits to a returned DTO are stored only by passing it back
     * to setProratedPayment.
     */
    ProratedPaymentDTO getProratedPayment();

    void setProratedPayment(ProratedPaymentDTO proratedPayment);

    /**
     * Works the item amounts out again from the order item's price.
     */
    void calculateTotals();
}
