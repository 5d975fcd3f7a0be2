/*
 * Persists a checkout order as a joined-table extension of OrderImpl. It adds checkout metadata,
 * the claims raised against the order, the claimed-order snapshots those claims produce and the
 * candidate offers computed for it. Type-like values such as the create type and device type are
 * stored as strings and converted in their accessors. The getLatest totals read from the newest
 * non-abnormal claimed order and fall back to the order's own figures. Candidate offers are
 * versioned by a string of their ids. resetCandidateOfferVersion stores the current string, and
 * shouldCalculateCandidateOffer reports true when the stored string is missing, the list is empty,
 * or the ids have changed.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.offer.domain.CandidateOffer;
import org.dalnovan.core.offer.domain.CandidateOfferImpl;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.dalnovan.core.order.service.type.CheckoutCreateType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Where;
import org.thymeleaf.util.StringUtils;

/**
 * 결제된 주문서 등의 정보는 이 엔티티를 통해 관리한다
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_CHECKOUT")
@AdminPresentationClass(friendlyName = "CheckoutOrderImpl")
@Description(name = "결제된 주문", comment = "고객이 주문서를 통해 주문한 경우 Order 를 확장한 CheckoutOrder 에 결제 주문 관련 정보를 저장한다. " +
		"CheckoutOrder 는 취소나 반품 등의 하위 Claim 정보를 관리한다.")
@AdminPresentationMergeOverrides(
		@AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly",
				booleanOverrideValue = true))
)
@NamedQueries({
		// BC_CHECKOUT_RESTRICTION finds a customer's submitted orders that contain a given SKU and
		// have a checkout date in the half-open window from AVAILABLE_AT up to AVAILABLE_UNTIL;
		// the WITHOUT_DATE variant drops the window. The two REFINE queries are bulk updates that
		// run directly in the database, so CheckoutOrder instances already loaded keep their old
		// latestVersionedOrder or status values until refreshed.
		@NamedQuery(name = "BC_CHECKOUT_RESTRICTION",
				query = "select item.order from org.dalnovan.core.order.domain.DiscreteOrderItem item , org.dalnovan.core.order.domain.Order o " +
						"where item.order.id = o.id " +
						" and  o.customer.id = :CUSTOMER_ID " +
						" and item.sku.id = :SKU_ID and (o.status = 'SUBMITTED') and o.checkoutDate is not null " +
						"and o.checkoutDate >= :AVAILABLE_AT and o.checkoutDate < :AVAILABLE_UNTIL"),
		@NamedQuery(name = "BC_CHECKOUT_RESTRICTION_WITHOUT_DATE",
				query = "select item.order from org.dalnovan.core.order.domain.DiscreteOrderItem item , org.dalnovan.core.order.domain.Order o  where item.order.id = o.id          and  o.customer.id = :CUSTOMER_ID         and item.sku.id = :SKU_ID        and (o.status = 'SUBMITTED')"),
		@NamedQuery(name = "BC_CHECKOUT_REFINE_LATEST_VERSIONED",
				query = "update org.dalnovan.core.order.domain.CheckoutOrder co set co.latestVersionedOrder = false where co.id = :CHECKOUT_ORDER_ID"),
		@NamedQuery(name = "BC_CHECKOUT_REFINE_CANCELLED",
				query = "update org.dalnovan.core.order.domain.CheckoutOrder co set co.status = 'CANCELLED' where co.id = :CHECKOUT_ORDER_ID"),
})
public class CheckoutOrderImpl extends OrderImpl implements CheckoutOrder {

	// Holds the CheckoutCreateType's type string. The accessors map null to CART in both
	// directions, so writing through the setter never stores null. The composite index serves
	// lookups by create type together with parameters.
	@Column(name = "CHECKOUT_CREATE_TYPE")
	@IndexField(columnList = "CHECKOUT_CREATE_TYPE, CHECKOUT_PARAMS")
	@AdminPresentation(excluded = true, friendlyName = "CheckoutOrderImpl_CheckoutCreatedType", helpText = "CheckoutOrderImpl_CheckoutCreatedType_HelpText")
	protected String checkoutCreatedType;

	@Column(name = "CHECKOUT_PARAMS")
	@AdminPresentation(excluded = true, friendlyName = "CheckoutOrderImpl_CheckoutParameters", helpText = "CheckoutOrderImpl_CheckoutParameters_HelpText")
	protected String checkoutParameters;

	@Column(name = "CHECKOUT_DATE")
	@AdminPresentation(friendlyName = "OrderImpl_CheckoutDate", group = "CheckoutOrderImpl_Checkout_Group",  groupOrder = 1, order = 9000)
	protected LocalDateTime checkoutDate;

	// Nullable; isHidden reads null as false, while getHidden returns the value unchanged.
	@Column(name = "IS_HIDDEN")
	@AdminPresentation(friendlyName = "CheckoutOrderImpl_Hidden", group = "OrderImpl_Order",  order = 10000)
	protected Boolean hidden;

	// Not cascaded, so claimed orders are saved on their own. getLatestClaimedOrder treats the
	// last element as newest, so it depends on the list's current order, which
	// getLatestProcessedClaimedOrder rewrites by sorting in place.
	@OneToMany(mappedBy = "parentOrder", targetEntity = ClaimedOrderImpl.class)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
	@BatchSize(size = 20)
	@AdminPresentationCollection(friendlyName = "CheckoutOrderImpl_ClaimOrders", order = 2000, excluded = true, readOnly = true,
			tab = "CheckoutOrderImpl_Claim_Tab", tabOrder = 1100)
	protected List<ClaimedOrder> claimedOrders = new ArrayList<>();

	@Column(name = "CHECKOUT_NUMBER")
	@IndexField
	@AdminPresentation(friendlyName = "CheckoutOrderImpl_CheckoutNumber", order = 1000, group = "CheckoutOrderImpl_Checkout_Group", groupOrder = 1)
	protected String checkoutNumber;

	@Column(name = "DEVICE_TYPE")
	@AdminPresentation(friendlyName = "CheckoutOrderImpl_DeviceType", order = 3000, group = "CheckoutOrderImpl_Checkout_Group", groupOrder = 1,
			broadleafEnumeration = "io.lanrara.common.util.type.DeviceType",
			fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
	protected String deviceType;

	@Column(name = "CANDIDATE_OFFER_VERSION")
	@AdminPresentation(excluded = true, friendlyName = "CheckoutOrderImpl_CandidateOfferVersion", helpText = "CheckoutOrderImpl_CandidateOfferVersion_HelpText")
	protected String candidateOfferVersion;

	// Transient, so it is never written to the database and is false again on each load.
	@Transient
	protected boolean submitted;

	// All operations cascade from the order to its claims. The Where clause filters at load time,
	// so the loaded collection holds only claims whose IS_ARCHIVED is null or false.
	@OneToMany(mappedBy = "checkoutOrder", targetEntity = ClaimImpl.class, cascade = {CascadeType.ALL})
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
	@BatchSize(size = 20)
	@AdminPresentationCollection(friendlyName = "CheckoutOrderImpl_Claims",  order = 2000,
			tab = "CheckoutOrderImpl_Claim_Tab", tabOrder = 1100, readOnly = true)
	@Where(clause = "(IS_ARCHIVED is null or IS_ARCHIVED = false)")
	protected List<Claim> claims = new ArrayList<>();

	@OneToMany(mappedBy = "checkoutOrder", targetEntity = CandidateOfferImpl.class, cascade = {CascadeType.ALL})
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
	@BatchSize(size = 20)
	@AdminPresentationCollection(excluded = true)
	protected List<CandidateOffer> candidateOffers = new ArrayList<>();

	@Override
	public List<Claim> getClaimCancels() {
		// No claims yields null rather than an empty list, while claims that are all of other
		// types yield an empty list; callers must handle both. Each claim needs a non-null type,
		// or the equals call throws.
		if (CollectionUtils.isEmpty(getClaims())) {
			return null;
		}
		List<Claim> claimCancels = new ArrayList<>();
		for (Claim claim : getClaims()) {
			if (claim.getClaimType().equals(ClaimType.CANCEL)) {
				claimCancels.add(claim);
			}
		}

		return claimCancels;
	}

	@Override
	public List<Claim> getClaimReturns() {
		// Same shape as getClaimCancels but keeps RETURN claims: claims of type CANCEL, RETURN,
		// RETURN give a two-element list.
		if (CollectionUtils.isEmpty(getClaims())) {
			return null;
		}
		List<Claim> claimCancels = new ArrayList<>();
		for (Claim claim : getClaims()) {
			if (claim.getClaimType().equals(ClaimType.RETURN)) {
				claimCancels.add(claim);
			}
		}

		return claimCancels;
	}

	@Override
	public Money getRemainPaymentTotal() {
		// Sums the amounts of active payments only, starting from zero. Active payments of 30 and
		// 20 plus an inactive one of 10 give 50, and no payments give Money.ZERO.
		Money remainPaymentTotal = Money.ZERO;
		if (CollectionUtils.isNotEmpty(getPayments())) {
			for (OrderPayment payment : getPayments()) {
				if (payment.isActive()) {
					remainPaymentTotal = remainPaymentTotal.add(payment.getAmount());
				}
			}
		}

		return remainPaymentTotal;
	}

	@Override
	public Money getLatestOrderTotal() {
		// Prefers the newest claimed order that is not abnormal, so totals reflect the state after
		// the latest claim; when there is none, the order's own total applies.
		if (getLatestClaimedOrder() != null) {
			return getLatestClaimedOrder().getTotal();
		}

		return getTotal();
	}

	@Override
	public Money getLatestSubTotal() {
		if (getLatestClaimedOrder() != null) {
			return getLatestClaimedOrder().getSubTotal();
		}

		return getSubTotal();
	}

	@Override
	public Money getLatestTotalShipping() {
		if (getLatestClaimedOrder() != null) {
			return getLatestClaimedOrder().getTotalShipping();
		}

		return getTotalShipping();
	}

	@Override
	public ClaimedOrder getClaimedOrder(Claim claim) {
		List<ClaimedOrder> claimedOrders = getClaimedOrders();
		// Linear scan that returns the first snapshot whose claim equals the argument, or null
		// when none matches. Each snapshot must have a claim, because equals is called on it.
		for (ClaimedOrder claimedOrder : claimedOrders) {
			if (claimedOrder.getClaim().equals(claim)) {
				return claimedOrder;
			}
		}

		return null;
	}

	@Override
	public DeviceType getDeviceType() {
		return (DeviceType) EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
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
	public boolean shouldCalculateCandidateOffer() {
		// A missing version or an empty candidate list always forces recalculation, even right
		// after resetCandidateOfferVersion.
		if (getCandidateOfferVersion() == null || CollectionUtils.isEmpty(getCandidateOffers())) {
			return true;
		}

		// For offers with ids 5 and 9 the current version is "5--9--". A stored "5--9--" returns
		// false, while adding offer 12 yields "5--9--12--" and returns true.
		return !StringUtils.equals(getCandidateOfferVersion(), calculateCandidateOfferVersion());
	}

	@Override
	public void resetCandidateOfferVersion() {
		setCandidateOfferVersion(calculateCandidateOfferVersion());
	}

	@Override
	public String calculateCandidateOfferVersion() {
		StringBuilder version = new StringBuilder();
		// A null or empty list gives an empty string. The string follows list order, so the same
		// ids in another order produce a different version.
		for (CandidateOffer candidateOffer : CollectionUtils.emptyIfNull(getCandidateOffers())) {
			version.append(candidateOffer.getId()).append("--");
		}

		return version.toString();
	}

	@Override
	public CheckoutCreateType getCheckoutCreatedType() {
		// A null column reads as CART, matching what the setter writes for null.
		return checkoutCreatedType == null ? CheckoutCreateType.CART
				: (CheckoutCreateType) CheckoutCreateType.getInstance(CheckoutCreateType.class, this.checkoutCreatedType);
	}

	@Override
	public void setCheckoutCreatedType(CheckoutCreateType checkoutCreatedType) {
		if (checkoutCreatedType == null) {
			this.checkoutCreatedType = CheckoutCreateType.CART.getType();
		} else {
			this.checkoutCreatedType = checkoutCreatedType.getType();
		}
	}

	@Override
	public boolean isSubmitted() {
		// Submitted means status SUBMITTED and nothing left to pay. A submitted order with 10
		// still outstanding after applied payments returns false.
		if (getStatus() == null || !getStatus().equals(OrderStatusType.SUBMITTED)) {
			return false;
		}

		return getTotalAfterAppliedPayments().isZero();
	}

	@Override
	public Boolean isHidden() {
		return BooleanUtils.toBoolean(hidden);
	}

	@Override
	public ClaimedOrder getLatestProcessedClaimedOrder() {
		if (CollectionUtils.isEmpty(claimedOrders)) {
			return null;
		}
		// The index is taken before sorting; the sort does not change the size, so the index still
		// points at the last element.
		int loop = claimedOrders.size() - 1;
		// Sorts the mapped collection itself by ascending lastUpdated, which changes the order
		// later seen through getClaimedOrders and getLatestClaimedOrder. A null lastUpdated throws
		// during compareTo.
		Collections.sort(claimedOrders, new Comparator<ClaimedOrder>() {
			@Override
			public int compare(ClaimedOrder o1, ClaimedOrder o2) {
				return o1.getLastUpdated().compareTo(o2.getLastUpdated());
			}
		});
		// Walks from newest to oldest and returns the first processed one. For A (claimed, t1), B
		// (not claimed, t3) and C (claimed, t2), the sort gives A, C, B and C is returned.
		for(; loop > -1; loop--) {
			ClaimedOrder claimedOrder = claimedOrders.get(loop);
			if (claimedOrder.isClaimed()) {
				return claimedOrder;
			}
		}

		return null;
	}

	@Override
	public ClaimedOrder getLatestClaimedOrder() {
		if (CollectionUtils.isEmpty(claimedOrders)) {
			return null;
		}
		// Unlike getLatestProcessedClaimedOrder, this does not sort. It returns the last element
		// in current list order that is not abnormal, or null if all of them are abnormal.
		for (int loop = claimedOrders.size() - 1; loop > -1; loop--) {
			if (!claimedOrders.get(loop).isAbnormalClaimed()) {
				return claimedOrders.get(loop);
			}
		}

		return null;
	}

	@Override
	public List<ClaimedOrder> getClaimedOrders() {
		// A null field yields a new empty list that is not attached to the entity, so elements
		// added to it are not kept.
		return claimedOrders == null ? new ArrayList<ClaimedOrder>() : claimedOrders;
	}

	@Override
	public int hashCode() {
		// Combines the parent hash with updatedAt, checkoutNumber and the device type string, so
		// the hash changes when any of them does. Do not mutate an instance while it is held in a
		// hash-based collection.
		final int prime = 31;
		int result = super.hashCode();
		LocalDateTime updatedAt = this.getUpdatedAt();
		result = prime * result + ((updatedAt == null) ? 0 : updatedAt.hashCode());
		result = prime * result + ((checkoutNumber == null) ? 0 : checkoutNumber.hashCode());
		result = prime * result + ((deviceType == null) ? 0 : deviceType.hashCode());
		return result;
	}

	@Override
	public String getCheckoutParameters() {
		return checkoutParameters;
	}

	@Override
	public LocalDateTime getCheckoutDate() {
		return checkoutDate;
	}

	public Boolean getHidden() {
		return hidden;
	}

	@Override
	public String getCheckoutNumber() {
		return checkoutNumber;
	}

	@Override
	public String getCandidateOfferVersion() {
		return candidateOfferVersion;
	}

	@Override
	public List<Claim> getClaims() {
		return claims;
	}

	@Override
	public List<CandidateOffer> getCandidateOffers() {
		return candidateOffers;
	}

	@Override
	public void setCheckoutParameters(final String checkoutParameters) {
		this.checkoutParameters = checkoutParameters;
	}

	@Override
	public void setCheckoutDate(final LocalDateTime checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	@Override
	public void setHidden(final Boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public void setClaimedOrders(final List<ClaimedOrder> claimedOrders) {
		// Accepts null; getClaimedOrders and both latest lookups treat null as empty.
		this.claimedOrders = claimedOrders;
	}

	@Override
	public void setCheckoutNumber(final String checkoutNumber) {
		this.checkoutNumber = checkoutNumber;
	}

	@Override
	public void setCandidateOfferVersion(final String candidateOfferVersion) {
		this.candidateOfferVersion = candidateOfferVersion;
	}

	public void setSubmitted(final boolean submitted) {
		this.submitted = submitted;
	}

	@Override
	public void setClaims(final List<Claim> claims) {
		this.claims = claims;
	}

	@Override
	public void setCandidateOffers(final List<CandidateOffer> candidateOffers) {
		this.candidateOffers = candidateOffers;
	}
}
