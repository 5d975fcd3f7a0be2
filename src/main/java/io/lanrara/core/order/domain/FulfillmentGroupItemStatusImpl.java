/*
 * Maps a fulfillment group item status to the T_ORDER_FG_ITEM_STATUS table with joined
 * inheritance, second-level caching in the blOrderElements region, an entity listener, and a
 * readOnly admin merge override. The status type is stored as a string and the reward as a
 * BigDecimal, and the accessors convert them to FulfillmentGroupItemStatusType and Money on every
 * call. History entries are cascaded with orphan removal, so the entries held in the list decide
 * which log rows are saved or deleted. The link between a log and its status is written from the
 * log side.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.order.domain.listener.FulfillmentGroupItemStatusListener;
import io.lanrara.core.order.service.type.FulfillmentGroupItemStatusType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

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

@Entity
@Inheritance(strategy=InheritanceType.JOINED)
@Table(name = "T_ORDER_FG_ITEM_STATUS")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@EntityListeners(FulfillmentGroupItemStatusListener.class)
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "", mergeEntries =
        @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
)
public class FulfillmentGroupItemStatusImpl implements FulfillmentGroupItemStatus {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FulfillmentGroupItemStatusId", columnName = "FG_ITEM_STATUS_ID")
    protected Long id;

    // The owning item is loaded lazily; only REFRESH cascades, so refreshing this status reloads
    // the item, while saving or deleting the status never touches it.
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = FulfillmentGroupItemImpl.class, cascade = { CascadeType.REFRESH })
    @JoinColumn(name = "FG_ITEM_ID")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemStatusImpl_FulfillmentGroupItem", prominent = true, order = 1000, gridOrder = 1000)
    @AdminPresentationToOneLookup()
    protected FulfillmentGroupItem fulfillmentGroupItem;

    // The transfer target has no cascade at all, so any item set here must already be persisted or
    // managed when this status is flushed.
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = FulfillmentGroupItemImpl.class)
    @JoinColumn(name = "TRANS_FG_ITEM_ID")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemStatusImpl_TransferredFulfillmentGroupItem", prominent = true, order = 1100, gridOrder = 1100)
    @AdminPresentationToOneLookup()
    protected FulfillmentGroupItem transferredFulfillmentGroupItem;

    // Holds the string produced by EnumTypeUtil.getType; code should go through the typed
    // accessors, which convert in both directions.
    @Column(name = "FG_ITEM_STATUS")
    @AdminPresentation(
            friendlyName = "FulfillmentGroupItemStatusImpl_FulfillmentGroupItemStatusType",
            order = 2000, prominent = true, gridOrder = 2000,
            broadleafEnumeration = "io.lanrara.core.order.service.type.FulfillmentGroupItemStatusType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
    )
    protected String fulfillmentGroupItemStatusType;

    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "FulfillmentGroupItemStatusImpl_Quantity", order = 3000, prominent = true, gridOrder = 3000)
    protected Integer quantity;

    // mappedBy makes the fulfillmentGroupItemStatus field of each log the side that writes the
    // foreign key, so a new entry needs that field set to this status, not just a place in this
    // list. BatchSize lets the logs of up to 50 statuses load in one query.
    @OneToMany(mappedBy = "fulfillmentGroupItemStatus", targetEntity = FulfillmentGroupItemStatusLogImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @MapKey(name="name")
    @BatchSize(size = 50)
    @AdminPresentationCollection(friendlyName = "FulfillmentGroupItemStatusImpl_FulfillmentGroupItemStatusLog", tab = "Tab_Advanced",
            tabOrder = 1100, order = 1000)
    protected List<FulfillmentGroupItemStatusLog> fulfillmentGroupItemStatusHistories = new ArrayList<>();

    // Stored with precision 19 and scale 5 and converted to and from Money only in the reward
    // accessors.
    @Column(name = "REWARD_AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "FulfillmentGroupItemImpl_Item_RewardAmount",
            tab = "Tab_Price", tabOrder = 200,
            group = @AdminPresentationGroup("Group_Price"), order = 2000,
            fieldType = SupportedFieldType.MONEY)
    protected BigDecimal rewardAmount;

    @Override
    public FulfillmentGroupItemStatusType getFulfillmentGroupItemStatusType() {
        // Rebuilds the enum from the stored string on each call, so nothing typed is cached on the
        // entity.
        return EnumTypeUtil.getEnumType(FulfillmentGroupItemStatusType.class, this.fulfillmentGroupItemStatusType);
    }

    @Override
    public void setFulfillmentGroupItemStatusType(FulfillmentGroupItemStatusType fulfillmentGroupItemStatusType) {
        // Only the string form is kept, and that string is the value written to the FG_ITEM_STATUS
        // column.
        this.fulfillmentGroupItemStatusType = EnumTypeUtil.getType(fulfillmentGroupItemStatusType);
    }

    @Override
    public Money getRewardAmount() {
        // Wraps the raw column value in Money through MoneyUtil each time it is read.
        return MoneyUtil.getMoney(rewardAmount);
    }

    @Override
    public void setRewardAmount(Money rewardAmount) {
        // Money.toAmount unwraps the Money into the BigDecimal that the REWARD_AMOUNT column
        // stores.
        this.rewardAmount = Money.toAmount(rewardAmount);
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
    public List<FulfillmentGroupItemStatusLog> getFulfillmentGroupItemStatusHistories() {
        return fulfillmentGroupItemStatusHistories;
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
    public void setFulfillmentGroupItemStatusHistories(final List<FulfillmentGroupItemStatusLog> fulfillmentGroupItemStatusHistories) {
        // Replaces the whole list reference; each entry in the new list still needs its own
        // fulfillmentGroupItemStatus set to this status, because the log side writes the link.
        this.fulfillmentGroupItemStatusHistories = fulfillmentGroupItemStatusHistories;
    }
}
