/*
 * Persists the common claim record, a cancel or return request against a placed order, with joined
 * inheritance so subtypes add their own tables. Money values are kept in BigDecimal columns and
 * wrapped as Money in hand-written accessors. Enum-like values are kept as string codes and
 * resolved through EnumTypeUtil. Claim items and payments hang off the claim as cascaded
 * one-to-many collections. isProcessed reads the placed order's replaced orders to decide whether
 * this claim has been carried out.
 */
package io.lanrara.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.AdminPresentationGroup;
import org.dalnovan.common.presentation.DerivedVisibleValue;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ClaimType;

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

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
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
import org.dalnovan.common.presentation.override.PropertyType;
import org.dalnovan.core.order.domain.ClaimReason;
import org.dalnovan.core.order.domain.ClaimReasonImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM")
@Description(name = "클레임", comment = "CheckoutOrder 에 대해 취소(부분 취소)나 반품(부분 반품)이 요청된 경우 해당 요청 정보를 관리한다.")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationMergeOverrides(
		@AdminPresentationMergeOverride(
				name = StringUtils.EMPTY,
				mergeEntries = @AdminPresentationMergeEntry(
						propertyType = PropertyType.AdminPresentation.READONLY,
						booleanOverrideValue = true)
		)
)
@AdminPresentationClass(friendlyName = "ClaimImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class ClaimImpl implements Claim {

	@Getter(onMethod = @__(@Override))
	@Setter(onMethod = @__(@Override))
	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "Claim", columnName = "CLAIM_ID")
	protected Long id;

	@Getter(onMethod = @__(@Override))
	@Setter(onMethod = @__(@Override))
	@Column(name = "CLAIM_NUMBER")
	@IndexField
	@AdminPresentation(friendlyName = "ClaimImpl_ClaimNumber", order = 100, prominent = true, gridOrder = 100, readOnly = true)
	protected String claimNumber;

	// Holds the raw type code with no Lombok accessors, so getClaimType and setClaimType are the
	// only typed entry points. In the admin, the listed return-only properties are shown only when
	// the code is RETURN.
	@Column(name = "CLAIM_TYPE")
	@IndexField
	@AdminPresentation(friendlyName = "ClaimImpl_ClaimType", order = 200, broadleafEnumeration = "io.lanrara.core.order.service.type.ClaimType", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, prominent = true, gridOrder = 200, readOnly = true,
			derivedVisible = @DerivedVisibleValue(value = "RETURN",
					derivedPropertyName = {
							"returnStatusType", "responsibilityType", "location", "collectAddress",
							"collectProvider", "referenceNumber", "returnFulfillmentCharge", "fulfillmentOption", "approvedDate"
					}
			))
	protected String claimType;

	@Getter(onMethod = @__(@Override))
	@Setter(onMethod = @__(@Override))
	@ManyToOne(targetEntity = PlacedOrderImpl.class, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "ORDER_ID")
	@IndexField
	@Description(name = "원본 주문", comment = "Claim의 대상이 되는 원본 CheckoutOrder")
	@AdminPresentation(friendlyName = "ClaimImpl_CheckoutOrder", order = 300)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "checkoutNumber")
	protected PlacedOrder placedOrder;

	// Stored as BigDecimal with scale 5. The accessors below turn a null column into zero, and a
	// null Money into a stored zero.
	@Column(name = "REFUND_AMOUNT", precision = 19, scale = 5)
	@AdminPresentation(friendlyName = "ClaimImpl_RefundAmount", order = 500, fieldType = SupportedFieldType.MONEY, prominent = true, readOnly = true)
	@Description(name = "환불액", comment = "이 클레임 처리를 통해 환불된 금액(배송비 처리 포함)")
	protected BigDecimal refundAmount;

	@Column(name = "REFUND_SUB_TOTAL", precision = 19, scale = 5)
	@AdminPresentation(friendlyName = "ClaimReturnImpl_RefundSubTotal", order = 600, fieldType = SupportedFieldType.MONEY)
	@Description(name = "환불된 상품 금액", comment = "취소 또는 반품으로 인해 환불한 금액 중 상품 가격")
	protected BigDecimal refundSubTotal;

	@Column(name = "REFUND_FEE", precision = 19, scale = 5)
	@AdminPresentation(friendlyName = "ClaimReturnImpl_RefundedFulfillmentCharge", order = 700, fieldType = SupportedFieldType.MONEY)
	@Description(name = "환불된 배송비", comment = "취소 또는 반품으로 인해 환불한 금액 중 배송비")
	protected BigDecimal refundFulfillmentCharge;

	@Getter(onMethod = @__(@Override))
	@Setter(onMethod = @__(@Override))
	@ManyToOne(targetEntity = ClaimReasonImpl.class)
	@JoinColumn(name = "REASON_ID")
	@AdminPresentation(friendlyName = "ClaimImpl_ClaimReason", order = 1000, group = @AdminPresentationGroup(name = "ClaimImpl_Reason_Group", order = 100000))
	@AdminPresentationToOneLookup(lookupDisplayProperty = "title")
	protected ClaimReason claimReason;

	@Getter(onMethod = @__(@Override))
	@Setter(onMethod = @__(@Override))
	@Column(name = "REASON")
	@Text
	@AdminPresentation(friendlyName = "ClaimImpl_Reason", order = 1100, group = @AdminPresentationGroup(name = "ClaimImpl_Reason_Group", order = 100000), tooltip = "ClaimImpl_Reason_Tooltip")
	protected String reason;

	// The plain Lombok getter returns the boxed value, which can be null. isEntireProcess is the
	// null-safe form.
	@Getter
	@Setter(onMethod = @__(@Override))
	@Column(name = "ENTIRE_PROCESS")
	@AdminPresentation(friendlyName = "ClaimImpl_EntireProcess", order = 1200, tooltip = "ClaimImpl_EntireProcess_Tooltip")
	@Description(name = "전체 처리 여부", comment = "이 작업이 전체 취소, 또는 전체 반품인지 여부를 반환한다. 한번에 전체 아이템을 취소 또는 반품할 때만 이 값이 true 이다")
	protected Boolean entireProcess;

	@Column(name = "DEVICE_TYPE")
	@Description(name = "클레임 신청 장치", comment = "클레임을 신청한 장치 유형")
	protected String deviceType;

	// Cascade ALL with orphanRemoval: items are saved with the claim, and removing one from this
	// list deletes its row. Each item's claim field owns the link.
	@Getter(onMethod = @__(@Override))
	@Setter(onMethod = @__(@Override))
	@OneToMany(mappedBy = "claim", targetEntity = ClaimItemImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
	@BatchSize(size = 20)
	@AdminPresentationCollection(friendlyName = "ClaimImpl_RelatedItems", order = 1300, tab = "ClaimImpl_RelatedItems_Tab", tabOrder = 20000)
	protected List<ClaimItem> claimItems = new ArrayList<>();

	// Cascade ALL without orphanRemoval, so removing a payment from this list leaves its row in
	// place.
	@Getter(onMethod = @__(@Override))
	@Setter(onMethod = @__(@Override))
	@OneToMany(mappedBy = "claim", targetEntity = ClaimPaymentImpl.class, cascade = CascadeType.ALL)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
	@BatchSize(size = 20)
	@AdminPresentationCollection(friendlyName = "ClaimImpl_ClaimPayments", order = 1400, tab = "ClaimImpl_ClaimPayments_Tab", tabOrder = 30000)
	protected List<ClaimPayment> claimPayments = new ArrayList<>();

	@Override
	public Money getRefundAmount() {
		// A null column reads as Money.ZERO rather than null, so callers can add to the result
		// directly.
		return refundAmount == null ? Money.ZERO : new Money(refundAmount);
	}

	@Override
	public void setRefundAmount(Money refundAmount) {
		// Null is stored as zero, not null. Setting null and reading back therefore gives
		// Money.ZERO, never an absent value.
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

	@Override
	public void setRefundSubTotal(Money refundSubTotal) {
		if (refundSubTotal == null) {
			this.refundSubTotal = BigDecimal.ZERO;
		} else {
			this.refundSubTotal = refundSubTotal.getAmount();
		}
	}

	@Override
	public ClaimType getClaimType() {
		// Passes CANCEL as the default to EnumTypeUtil. getDeviceType passes no default.
		return EnumTypeUtil.getEnumType(ClaimType.class, claimType, ClaimType.CANCEL);
	}

	@Override
	public void setClaimType(ClaimType claimType) {
		// Null clears the column, so later reads go through the CANCEL default in getClaimType.
		if (claimType == null) {
			this.claimType = null;
		} else {
			this.claimType = claimType.getType();
		}
	}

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

	// Takes its currency from the placed order, so placedOrder must be set before this is called.
	// The refund amount and subtotal getters build Money without consulting the order.
	protected Money getMoney(BigDecimal amount) {
		return MoneyUtil.getMoney(amount, placedOrder.getCurrency());
	}

	@Override
	public Money getRefundFulfillmentCharge() {
		return getMoney(refundFulfillmentCharge);
	}

	@Override
	public void setRefundFulfillmentCharge(Money refundFulfillmentCharge) {
		// As with the other money setters, null is stored as zero.
		if (refundFulfillmentCharge == null) {
			this.refundFulfillmentCharge = BigDecimal.ZERO;
		} else {
			this.refundFulfillmentCharge = refundFulfillmentCharge.getAmount();
		}
	}

	@Override
	public boolean isEntireProcess() {
		// A null column counts as false, so a claim whose flag was never set is treated as
		// partial.
		return BooleanUtils.toBoolean(this.entireProcess);
	}

	@Override
	public boolean isProcessed() {
		// placedOrder must be non-null, and each replaced order must carry a claim cancel. The
		// scan returns true on the first replaced order that is not abnormally claimed and whose
		// cancel id equals this id. For example, with id 7, an abnormal entry for 7 is skipped and
		// a normal one for 7 returns true. If this claim has no id yet, nothing matches.
		for (ReplacedOrder replacedOrder : CollectionUtils.emptyIfNull(placedOrder.getReplacedOrders())) {
			if (!replacedOrder.isAbnormalClaimed() && replacedOrder.getClaimCancel().getId().equals(getId()))
				return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Only scalar fields are printed, with the raw type code, so calling toString does not
		// walk the item or payment collections.
		return MoreObjects.toStringHelper(this)
				.add("id", id)
				.add("claimNumber", claimNumber)
				.add("claimType", claimType)
				.toString();
	}
}
