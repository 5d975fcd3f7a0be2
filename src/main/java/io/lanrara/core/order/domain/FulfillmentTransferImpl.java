/*
 * JPA entity that extends the inventory transfer, in its own joined table, with a link to the
 * fulfillment group item and a quantity. clone builds a new, unsaved transfer. It copies the
 * scalar and location fields, attaches the copy to the given item and rebuilds each transfer item
 * against the new parent. The id is not copied, so the copy gets its own id when it is saved.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.core.inventory.domain.InventoryTransferImpl;
import io.lanrara.core.inventory.domain.InventoryTransferItem;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_FG_ITEM_TRANS")
@Description(name = "배송 상품 재고 재할당",
    comment = "Location 에 할당된 배송 상품의 재고가 부족해 다른 Location 에서 상품을 발송하게 되는 경우 재고 위치 이동 기능을 사용해 다른 Location 에 재고를 재할당 한다.")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "FulfillmentTransferImpl")
public class FulfillmentTransferImpl extends InventoryTransferImpl implements FulfillmentTransfer {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OrderOfferInfoXref", columnName = "FGI_TRANS_ID")
    protected Long id;

    /**
     * Loaded lazily, and only refresh cascades. Saving or deleting a transfer does not save or
     * delete the item it points to.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = FulfillmentGroupItemImpl.class, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "FG_ITEM_ID")
    @AdminPresentation(friendlyName = "InventoryFulfillImpl_FulfillmentGroupItem",
        prominent = true, order = 1000, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup
    protected FulfillmentGroupItem fulfillmentGroupItem;

    @Column(name = "QUANTITY")
    protected Integer quantity;

    @Override
    public FulfillmentTransfer clone(FulfillmentGroupItem clonedFulfillmentGroupItem) {
        FulfillmentTransfer trans = new FulfillmentTransferImpl();
        trans.setFulfillmentGroupItem(clonedFulfillmentGroupItem);
        trans.setQuantity(this.getQuantity());
        // The location objects and status values are passed by reference, not copied, so the clone
        // shares the same source and target location instances.
        trans.setDesiredDate(this.getDesiredDate());
        trans.setInventoryTransferStatusType(this.getInventoryTransferStatusType());
        trans.setInventoryTransferCauseType(this.getInventoryTransferCauseType());
        trans.setMessage(this.getMessage());
        trans.setSourceLocation(this.getSourceLocation());
        trans.setTargetLocation(this.getTargetLocation());
        // When the source has no transfer items, whether the list is null or empty, the clone's
        // item list is left unset.
        if (CollectionUtils.isNotEmpty(this.getInventoryTransferItems())) {
            List<InventoryTransferItem> items = new ArrayList<>();
            for (InventoryTransferItem item : this.getInventoryTransferItems()) {
                // Each item is cloned with the new transfer as its owner, so the copied items
                // point to the clone and not to this instance.
                items.add(item.clone(trans));
            }
            trans.setInventoryTransferItems(items);
        }
        return trans;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public FulfillmentGroupItem getFulfillmentGroupItem() {
        return fulfillmentGroupItem;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setFulfillmentGroupItem(final FulfillmentGroupItem fulfillmentGroupItem) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }
}
