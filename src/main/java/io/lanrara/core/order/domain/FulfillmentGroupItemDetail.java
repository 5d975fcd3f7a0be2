/*
 * Declares the contract for one quantity-split detail of a fulfillment group item. It links the
 * owning item, an optional transferred item and a parent detail, and it carries a type, claim ids,
 * Money amounts and a list of payment allocations. The default arrangePricesByQuantity method
 * writes quantity and total only through the setters, so each implementation decides how those
 * values are stored.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

/**
 * 하나의 FGI 에 대응되는 수량별(쪼개진) 아이템을 저장한다.
 */
public interface FulfillmentGroupItemDetail extends Serializable, AuditCreated, Priority, ExternalId {

    Long getId();
    void setId(final Long id);
    FulfillmentGroupItem getFulfillmentGroupItem();
    void setFulfillmentGroupItem(final FulfillmentGroupItem fulfillmentGroupItem);
    FulfillmentGroupItemDetailType getFulfillmentGroupItemDetailType();
    void setFulfillmentGroupItemDetailType(final FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType);
    FulfillmentGroupItem getTransferredFulfillmentGroupItem();
    void setTransferredFulfillmentGroupItem(final FulfillmentGroupItem transferredFulfillmentGroupItem);
    Integer getQuantity();
    void setQuantity(final Integer quantity);
    Money getRewardAmount();
    void setRewardAmount(final Money rewardAmount);
    Money getUnitPrice();
    void setUnitPrice(final Money unitPrice);
    Money getTotalItemAmount();
    void setTotalItemAmount(final Money totalItemAmount);
    Boolean getBundleItem();
    void setBundleItem(final Boolean bundleItem);
    /**
     * Points to the detail this one was copied from; the implementation's clone fills it with the
     * source detail.
     */
    FulfillmentGroupItemDetail getParentFulfillmentGroupItemDetail();
    void setParentFulfillmentGroupItemDetail(final FulfillmentGroupItemDetail parentFulfillmentGroupItemDetail);
    Long getClaimId();
    void setClaimId(final Long claimId);
    Long getClaimItemId();
    void setClaimItemId(final Long claimItemId);
    /**
     * Sets the quantity first and then derives the total from the current unit price, so the unit
     * price must already be set. A zero quantity stores a freshly constructed Money instead of
     * multiplying. For example, a unit price of 1,500 with quantity 3 gives a total of 4,500. A
     * null quantity throws NullPointerException when it is unboxed for the zero check.
     */
    default void arrangePricesByQuantity(final Integer quantity){
        this.setQuantity(quantity);
        if(quantity == 0) {
            this.setTotalItemAmount(new Money());
        }
        else{
            this.setTotalItemAmount(this.getUnitPrice().multiply(quantity));
        }
    }

    List<FulfillmentGroupItemDetailPayment> getFulfillmentGroupItemDetailPayments();
    void setFulfillmentGroupItemDetailPayments(final List<FulfillmentGroupItemDetailPayment> fulfillmentGroupItemDetailPayments);
    FulfillmentGroupItemDetail clone(final FulfillmentGroupItemDetail cloned);

}
