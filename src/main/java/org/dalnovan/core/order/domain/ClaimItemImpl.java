/*
 * Persists one claimed product line: it links a claim to the original order item and records the
 * claimed quantity, whether the request named the order item, and estimated and prorated amounts.
 * The amounts are stored as BigDecimal but exposed as Money. Fulfillment-group links hang off it
 * as an owned child list that is saved and removed with it. The Money setters turn null into zero,
 * and clone builds a copy that shares the claim and order item but gets its own copies of the
 * child links, each pointed at the copy.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.MoneyUtil;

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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JOINED inheritance means a subclass keeps its extra columns in its own table, joined to
 * T_CLAIM_ITEM on the key, so a claim item row can also be read as a subtype.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_ITEM")
@Description(name = "클레임 요청 상품", comment = "클레임을 요청한 상품과 원본 주문 상품과의 관계를 관리한다.")
@Cache(region = "blOrderElements", usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@AdminPresentationClass(friendlyName = "ClaimItemImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(@AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)))
public class ClaimItemImpl implements ClaimItem {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(columnName = "ITEM_ID", value = "ClaimCancelItem")
    protected Long id;

    @ManyToOne(targetEntity = ClaimImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @AdminPresentation(excluded = true)
    @Description(name = "Claim ID", comment = "매핑된 Claim 정보")
    @IndexField
    protected Claim claim;

    @ManyToOne(targetEntity = OrderItemImpl.class)
    @JoinColumn(name = "ORDER_ITEM_ID")
    @AdminPresentation(friendlyName = "OrderItemImpl", order = 200, prominent = true, gridOrder = 200)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    @Description(name = "OrderItem id", comment = "매핑된 OrderItem 정보")
    @IndexField
    protected OrderItem orderItem;

    // The xref side owns the foreign key (mappedBy "claimItem"), so an xref added here is only
    // linked once its own claimItem points at this item. Cascade ALL saves and deletes the xrefs
    // with this item, and BatchSize lets Hibernate load the lists of up to 20 claim items in one
    // query.
    @OneToMany(mappedBy = "claimItem", targetEntity = ClaimItemFGItemXrefImpl.class, cascade = {
            CascadeType.ALL })
    @Cache(region = "blOrderElements", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "FulfillmentGroupItemImpl_ClaimItemFGItemXrefs", order = 2000)
    protected List<ClaimItemFGItemXref> claimItemFGItemXrefs = new ArrayList<>();

    // Starts at 0 rather than null, matching the admin default of "0".
    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "RelatedItemImpl_Quantity", order = 300, prominent = true, gridOrder = 300, defaultValue = "0")
    @Description(name = "취소/반품 수량", comment = "Claim 이 요청된 Order item 의 수량")
    protected Integer quantity = 0;

    // Stays null until set; isUsingOrderItem reads null as false while getUsingOrderItem returns
    // the raw value, so the two differ for an item whose flag was never set.
    @Column(name = "IS_USING_ORDER_ITEM")
    @Description(name = "OrderItem ID 사용 여부", comment = "클레임을 신청할 때 OrderItem id 를 사용했는지 여부. 반품 확정 단계에서 다시 ClaimRequestDTO 를 만들 때 사용한다.")
    protected Boolean usingOrderItem;

    // Holds null only if never set through setEstimateAmount or loaded as null from the column,
    // since that setter writes zero for a null Money.
    @Column(name = "DERIVED_RETURN_AMOUNT")
    @Description(name = "예상 환불 예정 금액", comment = "수거된 수량을 바탕으로 산출된 예상 환불액. 실제 환불액은 confirmedReturnItems 로 확정된다.")
    @AdminPresentation(friendlyName = "ClaimReturnItemImpl_EstimateAmount", order = 400, prominent = true, gridOrder = 400, fieldType = SupportedFieldType.MONEY, readOnly = true)
    protected BigDecimal estimateAmount;

    @Column(name = "PRORATED_AMOUNT")
    @AdminPresentation(friendlyName = "ClaimItemImpl_ProratedAmount", order = 500, prominent = true, gridOrder = 500, tooltip = "ClaimItemImpl_ProratedAmount_Tooltip")
    protected BigDecimal proratedAmount;

    @Override
    public Money getProratedAmount() {
        return MoneyUtil.getMoney(proratedAmount);
    }

    // A null Money is stored as BigDecimal.ZERO rather than null, so setProratedAmount(null)
    // leaves the column at 0; otherwise only the Money's amount is kept.
    @Override
    public void setProratedAmount(final Money proratedAmount) {
        if (proratedAmount == null) {
            this.proratedAmount = BigDecimal.ZERO;
        } else {
            this.proratedAmount = proratedAmount.getAmount();
        }
    }

    @Override
    public boolean isUsingOrderItem() {
        return BooleanUtils.toBoolean(usingOrderItem);
    }

    // Copies every mapped field, including the id, so the clone carries the same identity as the
    // source; the claim and order item references are shared, not copied. Each xref is cloned and
    // pointed at the new item because the xref owns the link; with a null or empty source list the
    // clone keeps its own new empty list.
    @Override
    public ClaimItem clone() {
        final ClaimItem cloned = new ClaimItemImpl();
        // isUsingOrderItem turns a null flag into false, so a clone of an item with no flag gets
        // an explicit false.
        cloned.setUsingOrderItem(this.isUsingOrderItem());
        if (CollectionUtils.isNotEmpty(this.getClaimItemFGItemXrefs())) {
            final List<ClaimItemFGItemXref> clonedXrefs = new ArrayList<>();
            for (final ClaimItemFGItemXref xref : this.getClaimItemFGItemXrefs()) {
                final ClaimItemFGItemXref clonedXref = xref.clone();
                clonedXref.setClaimItem(cloned);
                clonedXrefs.add(clonedXref);
            }
            cloned.setClaimItemFGItemXrefs(clonedXrefs);
        }
        cloned.setClaim(this.getClaim());
        cloned.setQuantity(this.getQuantity());
        cloned.setOrderItem(this.getOrderItem());
        cloned.setEstimateAmount(this.getEstimateAmount());
        cloned.setId(this.getId());
        cloned.setProratedAmount(this.getProratedAmount());

        return cloned;
    }

    @Override
    public Money getEstimateAmount() {
        return MoneyUtil.getMoney(estimateAmount);
    }

    @Override
    public void setEstimateAmount(Money estimateAmount) {
        if (estimateAmount == null) {
            this.estimateAmount = BigDecimal.ZERO;
        } else {
            this.estimateAmount = estimateAmount.getAmount();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Claim getClaim() {
        return claim;
    }

    @Override
    public OrderItem getOrderItem() {
        return orderItem;
    }

    @Override
    public List<ClaimItemFGItemXref> getClaimItemFGItemXrefs() {
        return claimItemFGItemXrefs;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    public Boolean getUsingOrderItem() {
        return usingOrderItem;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setClaim(final Claim claim) {
        this.claim = claim;
    }

    @Override
    public void setOrderItem(final OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    // Stores the given list itself without setting each xref's claimItem; callers must point the
    // xrefs at this item, as clone does, for the links to be saved.
    @Override
    public void setClaimItemFGItemXrefs(final List<ClaimItemFGItemXref> claimItemFGItemXrefs) {
        this.claimItemFGItemXrefs = claimItemFGItemXrefs;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    @Override
    public void setUsingOrderItem(final Boolean usingOrderItem) {
        this.usingOrderItem = usingOrderItem;
    }

}
