/*
 * Persists the return-specific part of a claim in its own table, joined to the claim row inherited
 * from ClaimImpl. Return status and responsibility are kept as string codes, and the accessors
 * convert them to and from ReturnStatusType and ResponsibilityType. The return charge is stored as
 * a bare amount and takes its currency from the claim's checkout order when read. The return
 * status drives both isLastProcess and getCompleteDate, so a completion time appears only once the
 * status reaches a final value. Location, collect address and fulfillment option are many-to-one
 * links, and only the address and the option cascade saves.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.order.domain.type.ResponsibilityType;
import org.dalnovan.core.order.domain.type.ReturnStatusType;
import org.dalnovan.profile.core.domain.Address;
import org.dalnovan.profile.core.domain.AddressImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JOINED inheritance puts these columns in T_CLAIM_RETURN, keyed to the parent claim row, so
 * loading a return reads both tables. Instances share the blOrderElements second-level cache
 * region, which uses nonstrict read-write updates.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_RETURN")
@Description(name = "반품 클레임",
        comment = "클레임 중 반품에 대한 요청 정보를 관리한다. 클레임을 처리할 때, 단순히 결제액을 환불해 주기만 하면 되는 취소와 달리 " +
                "반품의 경우는 실제 배송된 상품을 수거한다든가, 배송비를 추가로 과금한다든가 하는 처리가 필요하기 때문에 " +
                "공통적인 클레임 정보 외에 추가 정보를 ClaimReturn 으로 관리한다. "
)
@SuppressWarnings("SqlNoDataSourceInspection")
@AdminPresentationMergeOverrides({
        @AdminPresentationMergeOverride(name = "", mergeEntries = {@AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)})
})
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(friendlyName = "ClaimReturnImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class ClaimReturnImpl extends ClaimImpl implements ClaimReturn {

	// Holds the code string of a ReturnStatusType, not the type itself. Write it through
	// setReturnStatusType so that getReturnStatusType can map the code back.
	@Column(name = "RETURN_STATUS")
	@IndexField
	@AdminPresentation(
			friendlyName = "ClaimReturnImpl_ReturnStatusType",
			order = 800, gridOrder = 1100,
			prominent = true,
			broadleafEnumeration = "org.dalnovan.core.order.domain.type.ReturnStatusType",
			fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
	)
	@Description(name = "반품 상태",
			comment = "반품 요청 ~ 반품 완료 까지의 상태. ReturnStatusType 참조"
	)
	protected String returnStatusType;
	// Null until set. While it is null, getResponsibilityType falls back to the claim reason's
	// responsibility, so a stored value overrides the reason once written.
	@Column(name = "RESPONSIBILITY")
	@AdminPresentation(
			friendlyName = "ClaimReturnImpl_ResponsibilityType",
			order = 1200, gridOrder = 1200,
			prominent = true,
			broadleafEnumeration = "org.dalnovan.core.order.domain.type.ResponsibilityType",
			group = "ClaimImpl_Reason_Group",
			groupOrder = 100_000,
			fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
	)
	@Description(name = "귀책 사유",
			comment = "최종 확인된 귀책 사유. 처음 고객이 반품 신청을 할 때는 null -> 반품 검품 후 관리자에 의해 최종 셋팅되며, " +
					"이 귀책 사유에 따라 반품비(초도 배송비 포함)가 달라진다."
	)
	protected String responsibilityType;

	// No cascade is declared, so a new Location is not saved along with the return and must
	// already be persisted.
	@ManyToOne(targetEntity = LocationImpl.class)
	@JoinColumn(name = "LOCATION_ID")
	@IndexField
	@AdminPresentation(friendlyName = "ClaimReturnImpl_Location",
			order = 1300, readOnly = true,
			prominent = true, gridOrder = 1300,
			tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150_000)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "name")
	@Description(name = "반품 상품 회수 창고",
			comment = "반품 상품이 회수될 창고 위치. 최초 주문의 FulfillmentGroupItem 들이 서로 다른 Location 으로 설정된 경우 - 즉, " +
					"여러 Location에서 배송된 경우 반품 Location은 그 중 하나 또는 또 다른 한 군데일 수 있다"
	)
	protected Location location;

	// Cascading PERSIST and MERGE saves a newly entered address together with the return, such as
	// a collection address typed in by the customer instead of one reused from the order.
	@ManyToOne(targetEntity = AddressImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
	@JoinColumn(name = "ADDRESS_ID")
	@IndexField
	@Description(name = "반품 수거지 주소",
			comment = "반품 신청 시 고객이 반품 수거지 주소를 직접 입력하거나, 최초 주문 시 배송지를 이 Address 로 할 수 있다"
	)
	protected Address collectAddress;

	@Column(name = "COLLECT_PROVIDER")
	@AdminPresentation(friendlyName = "ClaimReturnImpl_CollectProvider", order = 1400, tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150_000)
	@Description(name = "택배사",
			comment = "반품 수거 시 고객이 반품 상품을 직접 발송한 경우 택배사를 입력한다"
	)
	protected String collectProvider;

	@Column(name = "REFERENCE_NUMBER")
	@AdminPresentation(friendlyName = "ClaimReturnImpl_ReferenceNumber", order = 1500, tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150_000)
	@Description(name = "반품 수거 택배 송장",
			comment = "반품 수거 시 고객이 반품 상품을 직접 발송한 경우 택배 송장 번호를 입력받는다"
	)
	protected String referenceNumber;

	// A bare amount without a currency. getReturnFulfillmentCharge pairs it with the checkout
	// order's currency, and the setter writes zero rather than null.
	@Column(name = "FULFILLMENT_CHARGE")
	@AdminPresentation(friendlyName = "ClaimReturnImpl_ReturnFulfillmentCharge", order = 1600, tab = "ClaimReturnImpl_Collect_Tab", tabOrder = 150_000)
	@Description(name = "반품 택배비",
			comment = "반품 택배비가 청구된 경우 반품 택배비에 해당하는 금액을 저장한다. " +
					"환불액 = (반품 상품 가격 - 반품 택배비) 이다."
	)
	protected BigDecimal returnFulfillmentCharge;

	// Unlike location, this link cascades PERSIST, MERGE and REFRESH. It is hidden from the admin
	// form.
	@ManyToOne(targetEntity = FulfillmentOptionImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
	@JoinColumn(name = "FULFILLMENT_OPTION_ID")
	@AdminPresentation(excluded = true)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "name")
	protected FulfillmentOption fulfillmentOption;

	@Column(name = "APPROVED_DATE")
	@AdminPresentation(friendlyName = "ClaimReturnImpl_ApprovedDate",
			order = 1700)
	protected LocalDateTime approvedDate;

	// Returns use the claim number as their return number, so the two identifiers are equal.
	@Override
	public String getReturnNumber() {
		return getClaimNumber();
	}

	// Converts the stored code with EnumTypeUtil.getEnumType, passing REQUESTED as the default
	// argument.
	@Override
	public ReturnStatusType getReturnStatusType() {
		return EnumTypeUtil.getEnumType(ReturnStatusType.class, returnStatusType, ReturnStatusType.REQUESTED);
	}

	// Storing only the getType() code keeps the column in the form getReturnStatusType reads.
	// Passing null clears it.
	@Override
	public void setReturnStatusType(ReturnStatusType returnStatusType) {
		if (returnStatusType == null) this.returnStatusType = null;
		else this.returnStatusType = returnStatusType.getType();
	}

	// The default is chosen in order: with no claim reason it is AMBIGUITY, otherwise it is the
	// reason's own responsibility type. For example, a return with no stored code whose reason
	// maps to responsibility R reports R until an admin stores a value.
	@Override
	public ResponsibilityType getResponsibilityType() {
		return EnumTypeUtil.getEnumType(ResponsibilityType.class, responsibilityType, getClaimReason() == null? ResponsibilityType.AMBIGUITY: getClaimReason().getResponsibilityType());
	}

	@Override
	public void setResponsibilityType(ResponsibilityType responsibilityType) {
		if (responsibilityType == null) this.responsibilityType = null;
		else this.responsibilityType = responsibilityType.getType();
	}

	// Reads the inherited checkoutOrder on every call to get the currency. If that order is null,
	// the call throws NullPointerException.
	@Override
	public Money getReturnFulfillmentCharge() {
		return MoneyUtil.getMoney(returnFulfillmentCharge, checkoutOrder.getCurrency());
	}

	// Null is stored as zero, so after clearing, the getter builds its Money from a zero amount
	// instead of from null.
	@Override
	public void setReturnFulfillmentCharge(Money returnFulfillmentCharge) {
		if (returnFulfillmentCharge == null) this.returnFulfillmentCharge = BigDecimal.ZERO;
		else this.returnFulfillmentCharge = returnFulfillmentCharge.getAmount();
	}

	// The inherited update timestamp serves as the completion time only for final statuses. For
	// any other status this returns null, even if the record was updated.
	@Override
	public LocalDateTime getCompleteDate() {
		return isLastProcess() ? getUpdatedAt() : null;
	}

	// The final statuses are REFUNDED, REJECTED and TERMINATED; any other status returns false.
	@Override
	public boolean isLastProcess() {
		return getReturnStatusType() != null && (getReturnStatusType().equals(ReturnStatusType.REFUNDED)
				|| getReturnStatusType().equals(ReturnStatusType.REJECTED)
				|| getReturnStatusType().equals(ReturnStatusType.TERMINATED));
	}

	@Override
	public Location getLocation() {
		return this.location;
	}

	@Override
	public Address getCollectAddress() {
		return this.collectAddress;
	}

	public String getCollectProvider() {
		return this.collectProvider;
	}

	@Override
	public String getReferenceNumber() {
		return this.referenceNumber;
	}

	@Override
	public FulfillmentOption getFulfillmentOption() {
		return this.fulfillmentOption;
	}

	@Override
	public LocalDateTime getApprovedDate() {
		return this.approvedDate;
	}

	@Override
	public void setLocation(final Location location) {
		this.location = location;
	}

	@Override
	public void setCollectAddress(final Address collectAddress) {
		this.collectAddress = collectAddress;
	}

	public void setCollectProvider(final String collectProvider) {
		this.collectProvider = collectProvider;
	}

	@Override
	public void setReferenceNumber(final String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	@Override
	public void setFulfillmentOption(final FulfillmentOption fulfillmentOption) {
		this.fulfillmentOption = fulfillmentOption;
	}

	@Override
	public void setApprovedDate(final LocalDateTime approvedDate) {
		this.approvedDate = approvedDate;
	}
}
