/*
 * JPA entity for the claim item to fulfillment group item link, stored in T_CLAIM_ITEM_XREF and
 * cached in the blOrderElements region. Plain getters and setters hold the links and counters.
 * isConfirmed, isEntireCollected, isDispute and getReturnAmount work out their answers from those
 * fields on each call and store nothing. The refund amount is kept as a BigDecimal column and
 * converted to and from Money at its accessors. Return status detail rows hang off this record
 * through a cascading one-to-many, and clone builds a shallow copy.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimItemImpl;
import io.lanrara.core.order.domain.ClaimReturnItemStatus;
import io.lanrara.core.order.domain.ClaimReturnItemStatusImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JOINED inheritance keeps any subclass columns in their own tables, joined on the key to this
 * one.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_ITEM_XREF")
@Description(name = "클레임 요청 상품과 원본 배송 상품의 상관관계", comment = "클레임 요청 상품과 원본 배송 상품의 상관관계를 관리한다. 복수의 배송 위치가 존재하는 multiple fullfillment 환경인 경우 클레임 상품이 원래 어디로 반품되어야 하는지에 대해 관리한다.")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(friendlyName = "ClaimItemFGItemXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, excludeFromPolymorphism = true)
@AdminPresentationMergeOverrides({
        @AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
})
public class ClaimItemFGItemXrefImpl implements ClaimItemFGItemXref {
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ClaimItemFGItemXref", columnName = "XREF_ID")
    protected Long id;

    // Many xref rows can point to the same original fulfillment group item, and many can point to
    // the same claim item; both links are excluded from the admin form.
    @ManyToOne(targetEntity = FulfillmentGroupItemImpl.class)
    @JoinColumn(name = "FULFILLMENT_GROUP_ITEM_ID")
    @AdminPresentation(excluded = true)
    @Description(name = "주문 FG item", comment = "원 주문의 FG Item. 취소든 반품이든 기존 주문의 FG item 을 대상으로 하는 것이다")
    @IndexField
    protected FulfillmentGroupItem fulfillmentGroupItem;

    @ManyToOne(targetEntity = ClaimItemImpl.class)
    @JoinColumn(name = "ITEM_ID")
    @AdminPresentation(excluded = true)
    @Description(name = "Claim item", comment = "Claim item xref 매핑 관계")
    @IndexField
    protected ClaimItem claimItem;

    // The quantity fields start at 0, so the Integer.equals checks in isConfirmed and
    // isEntireCollected have a value on new instances; they still throw if a setter stores null.
    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "RelatedItemImpl_Quantity", order = 300, prominent = true, gridOrder = 100, readOnly = true, defaultValue = "0")
    @Description(name = "취소/반품 수량", comment = "Claim 이 요청된 fg item 의 수량")
    protected Integer quantity = 0; //Claim Quantity

    @Column(name = "COLLECTED_QUANTITY")
    @Description(name = "수거된 수량", comment = "최초 반품 입고된 수량")
    @AdminPresentation(friendlyName = "ClaimReturnItemImpl_CollectedQuantity", order = 200, prominent = true, gridOrder = 200, readOnly = true, defaultValue = "0")
    protected Integer collectedQuantity = 0;

    // Count accepted after inspection; no method in this class compares it with the claim
    // quantity.
    @Column(name = "CONFIRMED_QUANTITY")
    @Description(name = "반품 입고 확인 수량", comment = "정상 입고된 수량. 이 값이 RequestedQuantity 와 차이가 난다면, 반품 입고 과정에서 또는 검품 과정에서 이상이 발생한 것이다.")
    @AdminPresentation(friendlyName = "ReturnItemStatusImpl_ConfirmedQuantity", order = 2000, prominent = true, gridOrder = 2000, defaultValue = "0")
    protected Integer confirmedQuantity = 0;

    // Stored as a raw BigDecimal; the Money accessors convert it, and a null column reads back as
    // Money.ZERO.
    @Column(name = "COL_RETURN_AMOUNT")
    @Description(name = "확정된 환불액", comment = "검품 완료된 수량을 바탕으로 실제 환불할 금액을 산춣한다.")
    @AdminPresentation(friendlyName = "ReturnItemStatusImpl_ConfirmedAmount", order = 3000, prominent = true, gridOrder = 3000)
    protected BigDecimal confirmedAmount;

    // Nullable wrapper; only getConfirmed and clone read it, while isConfirmed works from the
    // quantities instead.
    @Column(name = "IS_CONFIRMED")
    @Description(name = "검품 완료 여부", comment = "검품이 완료된 것인지, 레코드만 생성되고 아직 검품 처리가 확정되지 않은 것인지 여부를 관리한다.")
    @AdminPresentation(friendlyName = "ReturnItemStatusImpl_Confirmed", order = 4000, prominent = true, gridOrder = 4000, defaultValue = "false")
    protected Boolean confirmed;

    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "SALES_LOCATION_ID")
    @IndexField
    @AdminPresentation(friendlyName = "ClaimReturnItemImpl_SalesLocation", order = 2100, readOnly = true, prominent = true, gridOrder = 2100)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    @Description(name = "매출처", comment = "정산에 사용되는 정보. 이 환불이 어떤 Location 의 매출에서 처리되어야 하는지에 대한 정보")
    protected Location salesLocation;

    // The status rows own the foreign key (mappedBy). With cascade ALL and orphanRemoval, saving
    // or deleting this record saves or deletes them, and a row dropped from the list is deleted.
    // BatchSize 20 lets Hibernate load the collections of up to 20 records in one query.
    @OneToMany(mappedBy = "claimItemFGItemXref", targetEntity = ClaimReturnItemStatusImpl.class, cascade = { CascadeType.ALL }, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "ReturnItemStatusImpl_ReturnItemStatusDetails", order = 5000)
    protected List<ClaimReturnItemStatus> claimReturnItemStatuses = new ArrayList<>();

    // Compares claim quantity with collected quantity by value, the same test as
    // isEntireCollected: quantity 3 with 2 collected gives false, and 3 with 3 gives true.
    @Override
    public boolean isConfirmed() {
        return getQuantity().equals(getCollectedQuantity());
    }

    @Override
    public boolean isEntireCollected() {
        return getQuantity().equals(getCollectedQuantity());
    }

    @Override
    public boolean isDispute() {
        // Only return claims can be in dispute; any other claim type gives false.
        if (getClaimItem().getClaim() instanceof ClaimReturn) {
            ResponsibilityType responsibilityType = ((ClaimReturn) getClaimItem().getClaim()).getResponsibilityType();
            // Stops at the first detail whose status responsibility differs from the claim's. For
            // example, claim responsibility A with details [A, B] returns true at B, while an
            // empty list or all-A details fall through to false.
            for (ClaimReturnItemStatus detail : getClaimReturnItemStatuses()) {
                if (!responsibilityType.equals(detail.getReturnItemStatusType().getResponsibilityType())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Shallow copy: the claim item, fulfillment group item, location and the status list itself
    // are the same objects. The id is copied too, so the copy has the same identity as this
    // record.
    @Override
    public ClaimItemFGItemXref clone() {
        ClaimItemFGItemXref cloned = new ClaimItemFGItemXrefImpl();
        cloned.setClaimItem(getClaimItem());
        cloned.setQuantity(getQuantity());
        cloned.setFulfillmentGroupItem(getFulfillmentGroupItem());
        cloned.setClaimReturnItemStatuses(getClaimReturnItemStatuses());
        cloned.setCollectedQuantity(getCollectedQuantity());
        // Uses getConfirmed rather than isConfirmed, so the stored flag, null included, is copied
        // instead of the quantity comparison.
        cloned.setConfirmed(getConfirmed());
        cloned.setConfirmedAmount(getConfirmedAmount());
        cloned.setConfirmedQuantity(getConfirmedQuantity());
        cloned.setSalesLocation(getSalesLocation());
        cloned.setId(getId());
        return cloned;
    }

    @Override
    public Money getConfirmedAmount() {
        // Wraps the stored BigDecimal in a new Money on each call; a null column maps to
        // Money.ZERO.
        return confirmedAmount == null ? Money.ZERO : new Money(confirmedAmount);
    }

    @Override
    public void setConfirmedAmount(Money confirmedAmount) {
        // A null Money clears the column, so a later read gives Money.ZERO rather than null.
        if (confirmedAmount == null) {
            this.confirmedAmount = null;
        } else {
            this.confirmedAmount = confirmedAmount.getAmount();
        }
    }

    @Override
    public Money getReturnAmount() {
        // getConfirmedAmount already maps a null column to Money.ZERO, so this returns the
        // confirmed amount when it is non-zero (12.50 stays 12.50) and Money.ZERO otherwise.
        return getConfirmedAmount() != null && !getConfirmedAmount().isZero() ? getConfirmedAmount() : Money.ZERO;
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
    public ClaimItem getClaimItem() {
        return claimItem;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public Integer getCollectedQuantity() {
        return collectedQuantity;
    }

    @Override
    public Integer getConfirmedQuantity() {
        return confirmedQuantity;
    }

    // Not part of the interface; exposes the raw nullable flag that isConfirmed does not consult.
    public Boolean getConfirmed() {
        return confirmed;
    }

    @Override
    public Location getSalesLocation() {
        return salesLocation;
    }

    @Override
    public List<ClaimReturnItemStatus> getClaimReturnItemStatuses() {
        // Returns the live mapped list, not a copy, so removing an entry through it triggers
        // orphan removal on flush.
        return claimReturnItemStatuses;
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
    public void setClaimItem(final ClaimItem claimItem) {
        this.claimItem = claimItem;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    @Override
    public void setCollectedQuantity(Integer collectedQuantity) {
        this.collectedQuantity = collectedQuantity;
    }

    @Override
    public void setConfirmedQuantity(Integer confirmedQuantity) {
        this.confirmedQuantity = confirmedQuantity;
    }

    @Override
    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void setSalesLocation(Location salesLocation) {
        this.salesLocation = salesLocation;
    }

    @Override
    public void setClaimReturnItemStatuses(List<ClaimReturnItemStatus> claimReturnItemStatuses) {
        // Stores the given list by reference, replacing the mapped collection instance.
        this.claimReturnItemStatuses = claimReturnItemStatuses;
    }
}
