/*
 * Maps Claim to a JPA entity that stores money as BigDecimal columns and converts them to Money on
 * read. Child rows for items, refund payments and broken offers hang off the claim through
 * mappedBy relations with full cascade, so saving or removing the claim carries them along. The
 * per-payment-type refund map, the summed broken-offer amount, the offer-type filters and the
 * processed flag are computed on each call from the loaded collections and the linked
 * CheckoutOrder. The fulfillment-fee getters, isProcessed and clone all dereference checkoutOrder,
 * so it must be set before they are used.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.type.DeviceType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.DerivedVisibleValue;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Where;

/**
 * JOINED inheritance keeps any subclass's extra columns in its own table, joined to T_CLAIM by id.
 * Claim rows are cached in the blOrderElements region with non-strict read-write, the same region
 * the three child collections below use with read-write.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM")
@Description(name = "클레임", comment = "CheckoutOrder 에 대해 취소(부분 취소)나 반품(부분 반품)이 요청된 경우 해당 요청 정보를 관리한다.")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)
        })
)
@AdminPresentationClass(friendlyName = "ClaimImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class ClaimImpl implements Claim {

    // The IdGenerator named Claim fills the CLAIM_ID column. clone copies this id, so a clone
    // refers to the same row id as its source.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Claim", columnName = "CLAIM_ID")
    protected Long id;

    // Indexed for search and read-only in the admin. clone copies it, so a clone carries the same
    // claim number.
    @Column(name = "CLAIM_NUMBER")
    @IndexField
    @AdminPresentation(friendlyName = "ClaimImpl_ClaimNumber",
            order = 100,
            prominent = true,
            gridOrder = 100,
            readOnly = true
    )
    protected String claimNumber;

    // Holds the enum's type string rather than the enum itself; getClaimType and setClaimType
    // convert both ways. derivedVisible ties the listed return-related admin properties to the
    // RETURN value.
    @Column(name = "CLAIM_TYPE")
    @IndexField
    @AdminPresentation(friendlyName = "ClaimImpl_ClaimType",
            order = 200,
            broadleafEnumeration = "org.dalnovan.core.order.domain.type.ClaimType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            prominent = true,
            gridOrder = 200,
            readOnly = true,
            derivedVisible = @DerivedVisibleValue(value = "RETURN",
                    derivedPropertyName = {"returnStatusType", "responsibilityType", "location",
                            "collectAddress", "collectProvider", "referenceNumber", "returnFulfillmentCharge",
                            "fulfillmentOption", "approvedDate"
                    })
    )
    protected String claimType;

    // Many claims may point at one order, and the admin lookup shows that order's checkoutNumber.
    // getImputedFulfillmentFee, getRefundFulfillmentCharge and isProcessed call methods on this
    // reference without a null check.
    @ManyToOne(targetEntity = CheckoutOrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    @IndexField
    @Description(name = "원본 주문", comment = "Claim의 대상이 되는 원본 CheckoutOrder")
    @AdminPresentation(friendlyName = "ClaimImpl_CheckoutOrder",
            order = 300,
            prominent = true
    )
    @AdminPresentationToOneLookup(lookupDisplayProperty = "checkoutNumber")
    protected CheckoutOrder checkoutOrder;

    // Two admin validators run on this field: a uniqueness check with ONE_TIME_ONLY set, and a
    // regex that admits only ASCII letters, digits, hyphen and underscore. For example, ORD-17_A
    // passes the regex, and ORD 17 fails on the space.
    @Column(name = "EXTERNAL_ID")
    @IndexField
    @AdminPresentation(friendlyName = "ClaimImpl_ExternalId",
            order = 400,
            tooltip = "ClaimImpl_ExternalId_Tooltip",
            tab = "Tab_Advanced",
            tabOrder = 1001100,
            validationConfigurations = {@ValidationConfiguration(validationImplementation = "blUniqueValueValidator", configurationItems = {
                    @ConfigurationItem(itemName = "errorMessage", itemValue = "admin.message.error.duplicated.key"),
                    @ConfigurationItem(itemName = "ONE_TIME_ONLY", itemValue = "true")
            }
            ), @ValidationConfiguration(validationImplementation = "blRegexPropertyValidator", configurationItems = {
                    @ConfigurationItem(itemName = "errorMessage", itemValue = "message.error.regex.number.english.ext"),
                    @ConfigurationItem(itemName = "regularExpression", itemValue = "^[a-zA-Z0-9-_]*$")
            }
            )
            }
    )
    protected String externalId;

    // Stored as a bare BigDecimal with no currency column. getRefundAmount wraps it in Money
    // without taking the order's currency.
    @Column(name = "REFUND_AMOUNT")
    @AdminPresentation(friendlyName = "ClaimImpl_RefundAmount",
            order = 500,
            fieldType = SupportedFieldType.MONEY,
            prominent = true,
            readOnly = true
    )
    @Description(name = "환불액", comment = "이 클레임 처리를 통해 환불된 금액(배송비 처리 포함)")
    protected BigDecimal refundAmount;

    // Product-price share of the refund. It follows the same null-to-zero rules as refundAmount in
    // both its getter and its setter.
    @Column(name = "REFUND_SUB_TOTAL")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_RefundSubTotal",
            order = 600,
            fieldType = SupportedFieldType.MONEY
    )
    @Description(name = "환불된 상품 금액", comment = "취소 또는 반품으로 인해 환불한 금액 중 상품 가격")
    protected BigDecimal refundSubTotal;

    // Fulfillment-charge share of the refund. getRefundFulfillmentCharge pairs it with the linked
    // order's currency.
    @Column(name = "REFUND_FEE")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_RefundedFulfillmentCharge",
            order = 700,
            fieldType = SupportedFieldType.MONEY
    )
    @Description(name = "환불된 배송비", comment = "취소 또는 반품으로 인해 환불한 금액 중 배송비")
    protected BigDecimal refundFulfillmentCharge;

    // Read back through MoneyUtil with the linked order's currency, like refundFulfillmentCharge.
    @Column(name = "IMPUTED_FEE")
    @AdminPresentation(friendlyName = "ClaimReturnImpl_ImputedFulfillmentFee",
            order = 800,
            fieldType = SupportedFieldType.MONEY
    )
    @Description(name = "원주문 배송비",
            comment = "취소 또는 반품으로 인해 원주문 무료 배송 조건이 깨진 경우 원주문 배송비를 추가로 부과해야 한다. 이때 새로 부과된 배송비이다")
    protected BigDecimal imputedFulfillmentFee;

    // Optional reason picked from ClaimReason records and shown by its title. The free-text reason
    // below sits beside it in the same admin group.
    @ManyToOne(targetEntity = ClaimReasonImpl.class)
    @JoinColumn(name = "REASON_ID")
    @AdminPresentation(friendlyName = "ClaimImpl_ClaimReason",
            order = 1000,
            group = "ClaimImpl_Reason_Group",
            groupOrder = 100000
    )
    @AdminPresentationToOneLookup(lookupDisplayProperty = "title")
    protected ClaimReason claimReason;

    @Column(name = "REASON")
    @Text
    @AdminPresentation(friendlyName = "ClaimImpl_Reason",
            order = 1100,
            group = "ClaimImpl_Reason_Group",
            groupOrder = 100000,
            tooltip = "ClaimImpl_Reason_Tooltip"
    )
    protected String reason;

    // Nullable column. isEntireProcess reads null as false, while getEntireProcess returns the raw
    // value, null included.
    @Column(name = "ENTIRE_PROCESS")
    @AdminPresentation(friendlyName = "ClaimImpl_EntireProcess",
            order = 1200,
            tooltip = "ClaimImpl_EntireProcess_Tooltip")
    @Description(name = "전체 처리 여부", comment = "이 작업이 전체 취소, 또는 전체 반품인지 여부를 반환한다. 한번에 전체 아이템을 취소 또는 반품할 때만 이 값이 true 이다")
    protected Boolean entireProcess;

    /** Device information */
    @Column(name = "DEVICE_TYPE")
    protected String deviceType;

    // Each item owns the relation through its claim field. CascadeType.ALL persists and removes
    // items with the claim, and BatchSize 20 lets Hibernate load these lists for up to 20 claims
    // in one query.
    @OneToMany(mappedBy = "claim", targetEntity = ClaimItemImpl.class, cascade = {CascadeType.ALL})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "ClaimImpl_RelatedItems",
            order = 1300,
            tab = "ClaimImpl_RelatedItems_Tab",
            tabOrder = 20000
    )
    protected List<ClaimItem> claimItems = new ArrayList<>();

    // The Where clause keeps rows with IS_ARCHIVED true out of this list. getRefundPaymentMap and
    // clone therefore see only payments whose flag is null or false.
    @OneToMany(mappedBy = "claim", targetEntity = RefundPaymentImpl.class, cascade = CascadeType.ALL)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @Where(clause = "(IS_ARCHIVED is null or IS_ARCHIVED = false)")
    @AdminPresentationCollection(friendlyName = "ClaimImpl_RefundPayments",
            order = 1400,
            tab = "ClaimImpl_RefundPayments_Tab",
            tabOrder = 30000
    )
    protected List<RefundPayment> refundPayments = new ArrayList<>();

    // These rows feed getBrokenOfferAmount and getTypedOffers, and clone copies them.
    @OneToMany(mappedBy = "claim", targetEntity = BrokenOfferImpl.class, cascade = CascadeType.ALL)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "ClaimImpl_BrokenOffers",
            order = 1500,
            tab = "ClaimImpl_BrokenOffers_Tab",
            tabOrder = 40000
    )
    protected List<BrokenOffer> brokenOffers = new ArrayList<>();

    // Builds a new map on each call, so changing the returned map leaves the claim untouched. It
    // is empty when there are no payments or none is active.
    @Override
    public Map<PaymentType, Money> getRefundPaymentMap() {
        Map<PaymentType, Money> refundPaymentMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(getRefundPayments())) {
            for (RefundPayment refund : getRefundPayments()) {
                // Inactive payments are left out, even when they were loaded into the list.
                if (refund.isActive()) {
                    // If two active payments share a PaymentType, the later one in the list
                    // replaces the earlier one rather than being added to it. Example: active CARD
                    // 3000 followed by active CARD 2000 gives CARD mapped to 2000.
                    refundPaymentMap.put(refund.getPaymentType(), refund.getRefundedAmount());
                }
            }
        }
        return refundPaymentMap;
    }

    // Sums the broken amounts, starting from Money.ZERO and treating a null list as empty.
    // Example: broken amounts 1000 and 500 give 1500; no broken offers give Money.ZERO.
    @Override
    public Money getBrokenOfferAmount() {
        Money amount = Money.ZERO;
        for (BrokenOffer brokenOffer : CollectionUtils.emptyIfNull(getBrokenOffers())) {
            amount = amount.add(brokenOffer.getBrokenAmount());
        }
        return amount;
    }

    // A null column reads as Money.ZERO. Otherwise the stored BigDecimal goes through Money's
    // one-argument constructor, with no currency taken from the order.
    @Override
    public Money getRefundAmount() {
        return refundAmount == null ? Money.ZERO : new Money(refundAmount);
    }

    // A null argument stores zero rather than null, so after any call to this setter the column
    // holds a number.
    @Override
    public void setRefundAmount(Money refundAmount) {
        if (refundAmount == null) {
            this.refundAmount = BigDecimal.ZERO;
        } else {
            this.refundAmount = refundAmount.getAmount();
        }
    }

    @Override
    public Money getRefundSubTotal() {
        return refundSubTotal == null ? Money.ZERO : new Money(refundSubTotal);
    }

    // Same null-to-zero rule as setRefundAmount.
    @Override
    public void setRefundSubTotal(Money refundSubTotal) {
        if (refundSubTotal == null) {
            this.refundSubTotal = BigDecimal.ZERO;
        } else {
            this.refundSubTotal = refundSubTotal.getAmount();
        }
    }

    // Passes CANCEL to EnumTypeUtil as the fallback value for the stored string.
    @Override
    public ClaimType getClaimType() {
        return EnumTypeUtil.getEnumType(ClaimType.class, claimType, ClaimType.CANCEL);
    }

    // Stores the enum's type string. Unlike the money setters, a null argument is kept as null.
    @Override
    public void setClaimType(ClaimType claimType) {
        if (claimType == null) {
            this.claimType = null;
        } else {
            this.claimType = claimType.getType();
        }
    }

    // Unlike getClaimType, no fallback value is passed here.
    @Override
    public DeviceType getDeviceType() {
        return EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
        if (deviceType == null) {
            this.deviceType = null;
        } else {
            this.deviceType = deviceType.getType();
        }
    }

    @Override
    public List<Offer> getBrokenOrderOffers() {
        return getTypedOffers(OfferType.ORDER_ITEM); //브로큰된 OfferInfo 중 ItemOffer 만 리턴
    }

    @Override
    public List<Offer> getBrokenOrderItemOffers() {
        return getTypedOffers(OfferType.ORDER); //브로큰된 OfferInfo 중 OrderOffer 만 리턴
    }

    // Collects the Offer of each broken offer whose OfferInfo type equals the given OfferType,
    // keeping list order and duplicates. A null broken-offer list gives an empty result. Both
    // public offer getters delegate here, each with one fixed type.
    private List<Offer> getTypedOffers(OfferType orderItem) {
        List<Offer> offers = new ArrayList<>();
        for (BrokenOffer brokenOffer : CollectionUtils.emptyIfNull(getBrokenOffers())) {
            if (brokenOffer.getOfferInfo().getType().equals(orderItem)) {
                offers.add(brokenOffer.getOfferInfo().getOffer());
            }
        }
        return offers;
    }

    // Converts the stored amount using the linked order's currency. With checkoutOrder null this
    // throws NullPointerException, which also stops clone for a claim without an order.
    @Override
    public Money getImputedFulfillmentFee() {
        return MoneyUtil.getMoney(imputedFulfillmentFee, checkoutOrder.getCurrency());
    }

    // A null argument stores zero, like the other money setters.
    @Override
    public void setImputedFulfillmentFee(Money imputedFulfillmentFee) {
        if (imputedFulfillmentFee == null) {
            this.imputedFulfillmentFee = BigDecimal.ZERO;
        } else {
            this.imputedFulfillmentFee = imputedFulfillmentFee.getAmount();
        }
    }

    // Needs checkoutOrder set for the currency, as getImputedFulfillmentFee does.
    @Override
    public Money getRefundFulfillmentCharge() {
        return MoneyUtil.getMoney(refundFulfillmentCharge, checkoutOrder.getCurrency());
    }

    @Override
    public void setRefundFulfillmentCharge(Money refundFulfillmentCharge) {
        if (refundFulfillmentCharge == null) {
            this.refundFulfillmentCharge = BigDecimal.ZERO;
        } else {
            this.refundFulfillmentCharge = refundFulfillmentCharge.getAmount();
        }
    }

    // BooleanUtils.toBoolean maps null to false, so a claim whose flag was never set counts as not
    // entire.
    @Override
    public boolean isEntireProcess() {
        return BooleanUtils.toBoolean(entireProcess);
    }

    // Returns true only when the order has a ClaimedOrder that is not abnormal and whose claim has
    // this claim's id. Abnormal links are skipped. Ids are compared with equals, so the match
    // holds across separate object instances of the same claim.
    @Override
    public boolean isProcessed() {
        if (CollectionUtils.isNotEmpty(getCheckoutOrder().getClaimedOrders())) { //ClaimOrder 가 연결된 Claim 은 처리된 상태
            for (ClaimedOrder claimedOrder : getCheckoutOrder().getClaimedOrders()) {
                if (!claimedOrder.isAbnormalClaimed() && claimedOrder.getClaim().getId().equals(getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Builds a new ClaimImpl that shares the id, CheckoutOrder and ClaimReason references but gets
    // freshly cloned refund payments, broken offers and claim items. Each copied child is pointed
    // at the new claim.
    @Override
    public Claim clone() {
        Claim cloned = new ClaimImpl();

        cloned.setExternalId(getExternalId());
        cloned.setClaimNumber(getClaimNumber());
        cloned.setClaimReason(getClaimReason());
        cloned.setReason(getReason());
        cloned.setClaimType(getClaimType());

        // Money values pass through the getters, so a null refund amount arrives as zero. The two
        // fulfillment amounts are converted with the order's currency before the setters store
        // their amounts.
        cloned.setRefundAmount(getRefundAmount());
        cloned.setRefundFulfillmentCharge(getRefundFulfillmentCharge());
        cloned.setImputedFulfillmentFee(getImputedFulfillmentFee());

        cloned.setCheckoutOrder(getCheckoutOrder());
        // isEntireProcess has already turned null into false, so the clone stores an explicit
        // false rather than null.
        cloned.setEntireProcess(isEntireProcess());
        cloned.setId(getId());

        // A null or empty source list is skipped, which leaves the clone's own newly created empty
        // ArrayList in place.
        if (CollectionUtils.isNotEmpty(getRefundPayments())) {
            List<RefundPayment> clonedPayments = new ArrayList<>();
            for (RefundPayment payment : getRefundPayments()) {
                RefundPayment clonedPayment = payment.clone();
                // setClaim points each copy at the clone, because the child's claim field is the
                // owning side of the mappedBy relation.
                clonedPayment.setClaim(cloned);
                clonedPayments.add(clonedPayment);
            }
            cloned.setRefundPayments(clonedPayments);
        }

        if (CollectionUtils.isNotEmpty(getBrokenOffers())) {
            List<BrokenOffer> brokenOffers = new ArrayList<>();
            for (BrokenOffer brokenOffer : getBrokenOffers()) {
                BrokenOffer clonedOffer = brokenOffer.clone();
                // Same re-pointing as for refund payments.
                clonedOffer.setClaim(cloned);
                brokenOffers.add(clonedOffer);
            }
            cloned.setBrokenOffers(brokenOffers);
        }

        if (CollectionUtils.isNotEmpty(getClaimItems())) {
            List<ClaimItem> claimItems = new ArrayList<>();
            for (ClaimItem claimItem : getClaimItems()) {
                ClaimItem clonedItem = claimItem.clone();
                // Same re-pointing as for refund payments.
                clonedItem.setClaim(cloned);
                claimItems.add(clonedItem);
            }
            cloned.setClaimItems(claimItems);
        }
        return cloned;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getClaimNumber() {
        return claimNumber;
    }

    @Override
    public CheckoutOrder getCheckoutOrder() {
        return checkoutOrder;
    }

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public ClaimReason getClaimReason() {
        return claimReason;
    }

    @Override
    public String getReason() {
        return reason;
    }

    // Raw Boolean accessor that the interface lacks. It returns null when the flag was never set,
    // unlike isEntireProcess.
    public Boolean getEntireProcess() {
        return entireProcess;
    }

    // Returns the live mapped list, so adding to it changes what is cascaded on save.
    @Override
    public List<ClaimItem> getClaimItems() {
        return claimItems;
    }

    @Override
    public List<RefundPayment> getRefundPayments() {
        return refundPayments;
    }

    @Override
    public List<BrokenOffer> getBrokenOffers() {
        return brokenOffers;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setClaimNumber(final String claimNumber) {
        this.claimNumber = claimNumber;
    }

    @Override
    public void setCheckoutOrder(final CheckoutOrder checkoutOrder) {
        this.checkoutOrder = checkoutOrder;
    }

    @Override
    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    @Override
    public void setClaimReason(final ClaimReason claimReason) {
        this.claimReason = claimReason;
    }

    @Override
    public void setReason(final String reason) {
        this.reason = reason;
    }

    @Override
    public void setEntireProcess(final Boolean entireProcess) {
        this.entireProcess = entireProcess;
    }

    // Replaces only the list reference. Each item's own claim field is not set here, so callers
    // must point items at this claim for the mapping to hold, as clone does.
    @Override
    public void setClaimItems(final List<ClaimItem> claimItems) {
        this.claimItems = claimItems;
    }

    @Override
    public void setRefundPayments(final List<RefundPayment> refundPayments) {
        this.refundPayments = refundPayments;
    }

    @Override
    public void setBrokenOffers(final List<BrokenOffer> brokenOffers) {
        this.brokenOffers = brokenOffers;
    }
}
