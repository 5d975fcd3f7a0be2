/*
 * Persists one split of a fulfillment group item as a JPA entity in T_ORDER_FG_ITEM_DETAIL.
 * Amounts are kept as BigDecimal columns and converted to and from Money in the accessors. The
 * detail type is kept as a string and converted to and from the enum through EnumTypeUtil. Each
 * detail owns its payment allocations, which are saved and deleted with it through the cascading
 * collection. A detail can point to a parent detail, which clone sets to the source, and equality
 * rests on the persisted id plus the stored type string.
 */
package io.lanrara.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.fulfillment.domain.listener.FulfillmentGroupItemStatusListener;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.collections4.CollectionUtils;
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
 * Uses joined inheritance, so a subclass keeps its own columns in a separate table joined on the
 * id. The registered FulfillmentGroupItemStatusListener receives this entity's JPA lifecycle
 * callbacks.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_FG_ITEM_DETAIL")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@EntityListeners(value = { FulfillmentGroupItemStatusListener.class })
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(
    value = {
        @AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
    }
)
public class FulfillmentGroupItemDetailImpl implements FulfillmentGroupItemDetail {

    // Primary key produced through the IdGenerator annotation under the name
    // FulfillmentGroupItemDetail; it is null on an unsaved detail, and equals relies on that.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FulfillmentGroupItemDetail", columnName = "FG_ITEM_DETAIL_ID")
    protected Long id;

    // Owning item, loaded lazily; only REFRESH cascades, so saving or deleting a detail does not
    // save or delete the item.
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = FulfillmentGroupItemImpl.class, cascade = { CascadeType.REFRESH })
    @JoinColumn(name = "FG_ITEM_ID")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemDetailImpl_FulfillmentGroupItem", prominent = true, order = 1000, gridOrder = 1000)
    @AdminPresentationToOneLookup
    protected FulfillmentGroupItem fulfillmentGroupItem;

    // Second item link, also lazy but with no cascade at all; clone copies it unchanged.
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = FulfillmentGroupItemImpl.class)
    @JoinColumn(name = "TRANS_FG_ITEM_ID")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemDetailImpl_TransferredFulfillmentGroupItem", prominent = true, order = 1100, gridOrder = 1100)
    @AdminPresentationToOneLookup
    protected FulfillmentGroupItem transferredFulfillmentGroupItem;

    // Raw type code as stored in DETAIL_TYPE; read and write it through the enum accessors below,
    // which do the conversion.
    @Column(name = "DETAIL_TYPE")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemDetailImpl_FulfillmentGroupItemDetailType", order = 2000, prominent = true, gridOrder = 2000,
            broadleafEnumeration = "io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
    protected String fulfillmentGroupItemDetailType;

    // Plain BigDecimal behind getUnitPrice; arrangePricesByQuantity multiplies it by the quantity
    // to produce totalItemAmount.
    @Column(name = "ITEM_PRICE")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemDetailImpl_UnitPrice", order = 2100, prominent = true, gridOrder = 2100, fieldType = SupportedFieldType.MONEY)
    protected BigDecimal unitPrice;

    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemDetailImpl_Quantity", order = 3000, prominent = true, gridOrder = 3000)
    protected Integer quantity;

    // Changed only through its setter, including the call inside arrangePricesByQuantity, so
    // updating unitPrice or quantity on their own leaves this total as it was.
    @Column(name = "TOTAL_ITEM_AMOUNT")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemDetailImpl_TotalItemAmount", order = 3100, prominent = true, gridOrder = 3100, fieldType = SupportedFieldType.MONEY)
    protected BigDecimal totalItemAmount;

    @Column(name = "IS_BUNDLE")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemDetailImpl_BundleItem", order = 3200, prominent = true, gridOrder = 3200)
    protected Boolean bundleItem;

    @Column(name = "CLAIM_ID")
    @IndexField
    @Description(name = "클레임ID", comment = "이 row 가 클레임(취소/반품/교환)으로 인해 파생된 경우 해당 claim id")
    protected Long claimId;

    @Column(name = "CLAIM_ITEM_ID")
    @IndexField
    @Description(name = "클레임 ITEM ID", comment = "이 row 가 클레임(취소/반품/교환)으로 인해 파생된 경우 해당 claim item의 id. 교환에서만 사용한다.")
    protected Long claimItemId;

    // Declared with precision 19 and scale 5, so up to five decimal places are kept; unlike the
    // price columns, it sits in the Tab_Price admin tab.
    @Column(name = "REWARD_AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "FulfillmentGroupItemImpl_Item_RewardAmount", tab = "Tab_Price", tabOrder = 200, group = @AdminPresentationGroup(name = "Group_Price", order = 1200), order = 5000, fieldType = SupportedFieldType.MONEY)
    protected BigDecimal rewardAmount;

    // Self-reference to the detail this one was split from; ManyToOne with no fetch type given
    // loads eagerly by JPA default, and clone fills it with the source detail.
    @ManyToOne(targetEntity = FulfillmentGroupItemDetailImpl.class)
    @JoinColumn(name = "PARENT_ITEM_DETAIL")
    @AdminPresentation(friendlyName = "Parent FulfillmentGroupItemDetail")
    @AdminPresentationToOneLookup
    protected FulfillmentGroupItemDetail parentFulfillmentGroupItemDetail;

    // Inverse side of FulfillmentGroupItemDetailPaymentImpl.fulfillmentGroupItemDetail, so each
    // payment's back reference must be set for the link to be written. With cascade ALL plus
    // orphanRemoval, payments are saved with this detail, and a payment removed from the list is
    // deleted. The list starts empty so payments can be added without a null check, and BatchSize
    // loads up to 20 such collections per query.
    @OneToMany(mappedBy = "fulfillmentGroupItemDetail", targetEntity = FulfillmentGroupItemDetailPaymentImpl.class, cascade = { CascadeType.ALL }, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(excluded = true)
    protected List<FulfillmentGroupItemDetailPayment> fulfillmentGroupItemDetailPayments = new ArrayList<>();

    @Override
    public FulfillmentGroupItemDetailType getFulfillmentGroupItemDetailType() {
        // Looks up the enum from the stored string on every call; no enum instance is kept on the
        // entity.
        return EnumTypeUtil.getEnumType(FulfillmentGroupItemDetailType.class, fulfillmentGroupItemDetailType);
    }

    @Override
    public void setFulfillmentGroupItemDetailType(final FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType){
        // Stores only the code string that EnumTypeUtil.getType yields, so details set to the same
        // enum hold equal strings, which is what equals compares.
        this.fulfillmentGroupItemDetailType = EnumTypeUtil.getType(fulfillmentGroupItemDetailType);
    }

    @Override
    public Money getRewardAmount() {
        // Converts the stored column to Money through MoneyUtil.getMoney; the unit price and total
        // getters use the same conversion.
        return MoneyUtil.getMoney(rewardAmount);
    }

    @Override
    public void setRewardAmount(Money rewardAmount) {
        // Converts with Money.toAmount, as setUnitPrice does, whereas setTotalItemAmount and the
        // payment amount setter use MoneyUtil.getAmount.
        this.rewardAmount = Money.toAmount(rewardAmount);
    }

    @Override
    public Money getUnitPrice() {
        return MoneyUtil.getMoney(unitPrice);
    }

    @Override
    public void setUnitPrice(Money unitPrice) {
        this.unitPrice = Money.toAmount(unitPrice);
    }

    @Override
    public Money getTotalItemAmount() {
        return MoneyUtil.getMoney(totalItemAmount);
    }

    @Override
    public void setTotalItemAmount(Money totalItemAmount) {
        this.totalItemAmount = MoneyUtil.getAmount(totalItemAmount);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Requires the exact same runtime class, so an instance of a subclass never equals an
        // instance of this class, even with the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FulfillmentGroupItemDetailImpl that = (FulfillmentGroupItemDetailImpl) o;
        // An unsaved detail (null id) equals only itself. It compares persisted
        // identity plus type only, not amounts or quantity.
        return id != null && id.equals(that.id) && Objects.equals(fulfillmentGroupItemDetailType, that.fulfillmentGroupItemDetailType);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal details share a hash. An
        // unsaved detail hashes from a null id and its type, and its hash changes once setId
        // assigns an id.
        return Objects.hash(id, fulfillmentGroupItemDetailType);
    }

    @Override
    public FulfillmentGroupItemDetail clone(final FulfillmentGroupItemDetail cloned) {
        cloned.setClaimId(getClaimId());
        cloned.setParentFulfillmentGroupItemDetail(this);
        cloned.setBundleItem(getBundleItem());
        cloned.setFulfillmentGroupItem(getFulfillmentGroupItem());
        cloned.setFulfillmentGroupItemDetailType(getFulfillmentGroupItemDetailType());
        cloned.setQuantity(getQuantity());
        cloned.setTotalItemAmount(getTotalItemAmount());
        cloned.setUnitPrice(getUnitPrice());
        cloned.setRewardAmount(getRewardAmount());
        cloned.setClaimItemId(getClaimItemId());
        cloned.setTransferredFulfillmentGroupItem(getTransferredFulfillmentGroupItem());
        return cloned;
    }

    @Override
    public String toString() {
        // Lists payments by id only, through the helper below, and does not touch the item links
        // or the parent.
        return MoreObjects.toStringHelper(this)
            .add("id", id)
            .add("fulfillmentGroupItemDetailType", fulfillmentGroupItemDetailType)
            .add("unitPrice", unitPrice)
            .add("quantity", quantity)
            .add("claimId", claimId)
            .add("claimItemId", claimItemId)
            .add("fulfillmentGroupItemDetailPayments", this.getFulfillmentGroupItemDetailPaymentsToString())
            .toString();
    }

    // Renders payment ids as, for example, [{id=11}, {id=12}]. The post-increment check puts a
    // comma before every entry except the first, and a null or empty list gives [].
    protected String getFulfillmentGroupItemDetailPaymentsToString(){
        if(CollectionUtils.isEmpty(this.getFulfillmentGroupItemDetailPayments())){
            return "[]";
        }
        else{
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            int i = 0;
            for(final FulfillmentGroupItemDetailPayment payment : this.getFulfillmentGroupItemDetailPayments()){
                if(i++ > 0){
                    sb.append(", ");
                }
                sb.append("{id=");
                sb.append(payment.getId());
                sb.append("}");
            }
            sb.append("]");
            return sb.toString();
        }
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
    public FulfillmentGroupItem getTransferredFulfillmentGroupItem() {
        return transferredFulfillmentGroupItem;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public Boolean getBundleItem() {
        return bundleItem;
    }

    @Override
    public Long getClaimId() {
        return claimId;
    }

    @Override
    public Long getClaimItemId() {
        return claimItemId;
    }

    @Override
    public FulfillmentGroupItemDetail getParentFulfillmentGroupItemDetail() {
        return parentFulfillmentGroupItemDetail;
    }

    @Override
    public List<FulfillmentGroupItemDetailPayment> getFulfillmentGroupItemDetailPayments() {
        return fulfillmentGroupItemDetailPayments;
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
    public void setTransferredFulfillmentGroupItem(final FulfillmentGroupItem transferredFulfillmentGroupItem) {
        this.transferredFulfillmentGroupItem = transferredFulfillmentGroupItem;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    @Override
    public void setBundleItem(final Boolean bundleItem) {
        this.bundleItem = bundleItem;
    }

    @Override
    public void setClaimId(final Long claimId) {
        this.claimId = claimId;
    }

    @Override
    public void setClaimItemId(final Long claimItemId) {
        this.claimItemId = claimItemId;
    }

    @Override
    public void setParentFulfillmentGroupItemDetail(final FulfillmentGroupItemDetail parentFulfillmentGroupItemDetail) {
        this.parentFulfillmentGroupItemDetail = parentFulfillmentGroupItemDetail;
    }

    @Override
    public void setFulfillmentGroupItemDetailPayments(final List<FulfillmentGroupItemDetailPayment> fulfillmentGroupItemDetailPayments) {
        this.fulfillmentGroupItemDetailPayments = fulfillmentGroupItemDetailPayments;
    }

}
