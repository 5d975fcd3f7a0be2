/*
 * Maps a claim's requested item to the original fulfillment group item and tracks quantities and
 * money through the refund flow: requested, collected and confirmed quantities, plus estimated,
 * item and confirmed amounts. Money amounts are stored as BigDecimal columns and converted to and
 * from Money through MoneyUtil in each accessor. The prorated refund result is kept as a JSON
 * string and parsed on read. Child return item status rows are owned by this entity, and isDispute
 * compares each one's responsibility with the parent return claim's.
 */
package io.lanrara.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;
import io.lanrara.core.order.service.dto.ProratedResult;
import io.lanrara.core.order.service.type.ResponsibilityType;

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
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JOINED inheritance gives each subclass its own table joined to T_CLAIM_ITEM by key. Instances
 * are second-level cached as NONSTRICT_READ_WRITE in the blOrderElements region, so a cached read
 * can briefly lag a concurrent update.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_ITEM")
@Description(name = "클레임 요청 상품", comment = "클레임을 요청한 상품과 원본 주문 상품과의 관계를 관리한다.")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(friendlyName = "ClaimItemImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(
    @AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
)
public class ClaimItemImpl implements ClaimItem {

    // Key values come from the "ClaimCancelItem" generator into ITEM_ID; clone copies this id, so
    // a clone carries the same identity.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ClaimCancelItem", columnName = "ITEM_ID")
    protected Long id;

    // Owning side of the claim link with no cascade, so the Claim must already be persisted or be
    // saved on its own.
    @ManyToOne(targetEntity = ClaimImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @AdminPresentation(excluded = true)
    @Description(name = "Claim ID", comment = "매핑된 Claim 정보")
    @IndexField
    protected Claim claim;

    // Only MERGE and REFRESH cascade: merging this item also merges the referenced fulfillment
    // group item, but persisting or removing this item does not reach it.
    @ManyToOne(targetEntity = FulfillmentGroupItemImpl.class, cascade = {CascadeType.MERGE, CascadeType.REFRESH})
    @JoinColumn(name = "FG_ITEM_ID")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemImpl", order = 200, prominent = true, gridOrder = 200)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "orderItem.name")
    @Description(name = "FulfillmentGroupItem id", comment = "매핑된 FulfillmentGroupItem 정보")
    protected FulfillmentGroupItem fulfillmentGroupItem;

    // Requested claim quantity; isEntireCollected compares it to collectedQuantity.
    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "RelatedItemImpl_Quantity", order = 300, prominent = true, gridOrder = 300, defaultValue = "0")
    @Description(name = "취소/반품 수량", comment = "Claim 이 요청된 Order item 의 수량")
    protected Integer quantity = 0;

    // Kept as a raw BigDecimal with scale 5; callers only see it as Money through
    // getEstimateAmount and setEstimateAmount.
    @Column(name = "DERIVED_RETURN_AMOUNT", precision = 19, scale = 5)
    @Description(name = "예상 환불 예정 금액", comment = "수거된 수량을 바탕으로 산출된 예상 환불액. 실제 환불액은 confirmedReturnItems 로 확정된다.")
    @AdminPresentation(friendlyName = "ClaimReturnItemImpl_EstimateAmount", order = 400, prominent = true, gridOrder = 400, fieldType = SupportedFieldType.MONEY, readOnly = true)
    protected BigDecimal estimateAmount;

    // Same BigDecimal-backed pattern as estimateAmount; getItemAmount and setItemAmount convert
    // through MoneyUtil.
    @Column(name = "ITEM_AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "ClaimItemImpl_ItemAmount", order = 500, prominent = true, gridOrder = 500, tooltip = "ClaimItemImpl_ItemAmount_Tooltip")
    protected BigDecimal itemAmount;

    /**
     * 클레임에 대한 반품/취소 수거 작업이 완료된 수량을 의미한다.
     */
    @Column(name = "COLLECTED_QUANTITY")
    @Description(name = "수거된 수량", comment = "최초 반품 입고된 수량")
    @AdminPresentation(friendlyName = "ClaimReturnItemImpl_CollectedQuantity", order = 200, prominent = true, gridOrder = 200, readOnly = true, defaultValue = "0")
    protected Integer collectedQuantity = 0;

    // Starts at 0 on new instances. Set separately from collectedQuantity, so the two can differ.
    @Column(name = "CONFIRMED_QUANTITY")
    @Description(name = "반품 입고 확인 수량", comment = "정상 입고된 수량. 이 값이 RequestedQuantity 와 차이가 난다면, 반품 입고 과정에서 또는 검품 과정에서 이상이 발생한 것이다.")
    @AdminPresentation(friendlyName = "ReturnItemStatusImpl_ConfirmedQuantity", order = 2000, prominent = true, gridOrder = 2000, defaultValue = "0")
    protected Integer confirmedQuantity = 0;

    // getReturnAmount reads this value and returns it only when it is present and non-zero.
    @Column(name = "CONFIRMED_AMOUNT", precision = 19, scale = 5)
    @Description(name = "확정된 환불액", comment = "검품 완료된 수량을 바탕으로 실제 환불할 금액을 산춣한다.")
    @AdminPresentation(friendlyName = "ReturnItemStatusImpl_ConfirmedAmount", order = 3000, prominent = true, gridOrder = 3000)
    protected BigDecimal confirmedAmount;

    // A Boolean wrapper with no initializer, so it is null until set. isConfirmed turns null into
    // false, while getConfirmed returns the raw value.
    @Column(name = "IS_CONFIRMED")
    @Description(name = "검품 완료 여부", comment = "검품이 완료된 것인지, 레코드만 생성되고 아직 검품 처리가 확정되지 않은 것인지 여부를 관리한다.")
    @AdminPresentation(friendlyName = "ReturnItemStatusImpl_Confirmed", order = 4000, prominent = true, gridOrder = 4000, defaultValue = "false")
    protected Boolean confirmed;

    // Holds a ProratedResult as JSON, up to 2000 characters, and is written only through
    // setProratedRefundPayment.
    @Column(name = "PRORATED_REFUND_INFO", length = 2000)
    @Description(name = "환불액 비례배분 정보", comment = "ClaimItem 별로 환불액을 비례 배분한 금액 정보. ProratedPaymentDTO 를 Json 으로 변환해 저장한다.")
    protected String proratedRefundPayment;

    @Column(name = "EXCHANGE_SKU_ID")
    @Description(name = "교환 대상 SKU ID", comment = "만약 기존 FulfillmentGroupItem 과 다른 SKU 로 교환하고자 하는 경우 해당 SKU ID 를 저장한다. 교환에서만 사용한다.")
    protected Long exchangeSkuId;

    // A plain lookup with no cascade; the Location must exist independently.
    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "SALES_LOCATION_ID")
    @IndexField
    @AdminPresentation(friendlyName = "ClaimReturnItemImpl_SalesLocation", order = 2100, readOnly = true, prominent = true, gridOrder = 2100)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "name")
    @Description(name = "매출처", comment = "정산에 사용되는 정보. 이 환불이 어떤 Location 의 매출에서 처리되어야 하는지에 대한 정보")
    protected Location salesLocation;

    // Inverse side, mapped by claimItem on each status. CascadeType.ALL with orphanRemoval saves
    // and deletes statuses along with this item, and deletes any status removed from the list.
    // Statuses are fetched in batches of 20 and cached READ_WRITE.
    @OneToMany(mappedBy = "claimItem", targetEntity = ClaimReturnItemStatusImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "ReturnItemStatusImpl_ReturnItemStatusDetails", order = 5000)
    protected List<ClaimReturnItemStatus> claimReturnItemStatuses = new ArrayList<>();

    @Override
    public Money getItemAmount() {
        // Converts the stored BigDecimal on every call; setItemAmount performs the reverse
        // conversion.
        return MoneyUtil.getMoney(itemAmount);
    }

    @Override
    public void setItemAmount(Money itemAmount) {
        this.itemAmount = MoneyUtil.getAmount(itemAmount);
    }

    @Override
    public boolean isConfirmed() {
        // The persisted confirmed flag; unset counts as not confirmed.
        return BooleanUtils.toBoolean(this.confirmed);
    }

    @Override
    public boolean isEntireCollected() {
        // Compares boxed Integers with equals, so values above the small Integer cache still
        // match. For example, quantity 3 with collectedQuantity 3 gives true and with 2 gives
        // false. A null quantity throws NullPointerException.
        return this.getQuantity().equals(this.getCollectedQuantity());
    }

    @Override
    public boolean isDispute() {
        // Non-return claims are never disputes. For a return claim with responsibility A and
        // statuses [A, B], the loop returns true at the second status. An empty status list gives
        // false, and a null claim responsibility throws on equals.
        if (getClaim() instanceof ClaimReturn) {
            ResponsibilityType responsibilityType = ((ClaimReturn) getClaim()).getResponsibilityType();
            for (ClaimReturnItemStatus detail : getClaimReturnItemStatuses()) {
                if (!responsibilityType.equals(detail.getReturnItemStatusType().getResponsibilityType())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ClaimItem clone() {
        // Builds a new instance field by field. Claim, fulfillment group item, sales location and
        // the status list are shared references, so list changes show in both objects.
        // exchangeSkuId and the prorated refund JSON stay unset on the copy.
        ClaimItem cloned = new ClaimItemImpl();
        cloned.setClaim(getClaim());
        cloned.setQuantity(getQuantity());
        cloned.setFulfillmentGroupItem(getFulfillmentGroupItem());
        cloned.setEstimateAmount(getEstimateAmount());
        cloned.setId(getId());
        // Round-trips through Money, so the copy's BigDecimal is whatever MoneyUtil.getAmount
        // produces.
        cloned.setItemAmount(getItemAmount());
        cloned.setClaimReturnItemStatuses(getClaimReturnItemStatuses());
        cloned.setCollectedQuantity(getCollectedQuantity());
        // Uses the raw getConfirmed instead of isConfirmed, so a null flag stays null on the copy.
        cloned.setConfirmed(getConfirmed());
        cloned.setConfirmedAmount(getConfirmedAmount());
        cloned.setConfirmedQuantity(getConfirmedQuantity());
        cloned.setSalesLocation(getSalesLocation());

        return cloned;
    }

    @Override
    public Money getEstimateAmount() {
        return MoneyUtil.getMoney(this.estimateAmount);
    }

    @Override
    public void setEstimateAmount(Money amount) {
        this.estimateAmount = MoneyUtil.getAmount(amount);
    }

    @Override
    public Money getConfirmedAmount() {
        return MoneyUtil.getMoney(confirmedAmount);
    }

    @Override
    public void setConfirmedAmount(Money amount) {
        this.confirmedAmount = MoneyUtil.getAmount(amount);
    }

    @Override
    public Money getReturnAmount() {
        // Yields Money.ZERO whenever getConfirmedAmount returns null or zero, so callers never get
        // null. For example, an unset confirmedAmount returns Money.ZERO, while 1500 returns 1500.
        return getConfirmedAmount() != null && !getConfirmedAmount().isZero() ? this.getConfirmedAmount() : Money.ZERO;
    }

    @Override
    public ProratedResult getProratedRefundPayment() {
        // An empty column gives null; otherwise the JSON is parsed on every call. Changes to the
        // returned object are stored only after being passed back through
        // setProratedRefundPayment.
        return this.proratedRefundPayment == null ? null : ProratedResult.fromJson(this.proratedRefundPayment);
    }

    @Override
    public void setProratedRefundPayment(ProratedResult proratedRefundPayment) {
        // Serialized with StringUtil.toJson into a column limited to 2000 characters.
        this.proratedRefundPayment = StringUtil.toJson(proratedRefundPayment);
    }

    @Override
    public String toString() {
        // Prints only id, the fulfillment group item's id and quantity. It never touches the claim
        // or the status collection.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("fulfillmentGroupItem", StringUtil.getIdValueFromEntity(fulfillmentGroupItem))
                .add("quantity", quantity)
                .toString();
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
    public FulfillmentGroupItem getFulfillmentGroupItem() {
        return fulfillmentGroupItem;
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

    // Not part of the interface contract (no @Override); it exposes the nullable wrapper that
    // clone copies.
    public Boolean getConfirmed() {
        return confirmed;
    }

    @Override
    public Long getExchangeSkuId() {
        return exchangeSkuId;
    }

    @Override
    public Location getSalesLocation() {
        return salesLocation;
    }

    @Override
    public List<ClaimReturnItemStatus> getClaimReturnItemStatuses() {
        return claimReturnItemStatuses;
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
    public void setFulfillmentGroupItem(final FulfillmentGroupItem fulfillmentGroupItem) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    @Override
    public void setCollectedQuantity(final Integer collectedQuantity) {
        this.collectedQuantity = collectedQuantity;
    }

    @Override
    public void setConfirmedQuantity(final Integer confirmedQuantity) {
        this.confirmedQuantity = confirmedQuantity;
    }

    @Override
    public void setConfirmed(final Boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void setExchangeSkuId(final Long exchangeSkuId) {
        this.exchangeSkuId = exchangeSkuId;
    }

    @Override
    public void setSalesLocation(final Location salesLocation) {
        this.salesLocation = salesLocation;
    }

    @Override
    public void setClaimReturnItemStatuses(final List<ClaimReturnItemStatus> claimReturnItemStatuses) {
        // Replaces the list reference itself. Because the mapping is mappedBy claimItem, the
        // database link comes from each status's own claimItem, not from membership in this list.
        this.claimReturnItemStatuses = claimReturnItemStatuses;
    }

}
