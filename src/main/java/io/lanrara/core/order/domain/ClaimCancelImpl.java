/*
 * Persists a cancellation claim as a joined-table subtype of ClaimImpl. It adds two collections:
 * the offers broken by the cancellation and the replaced orders tied to it. getBrokenOfferAmount
 * sums the broken amounts in brokenOffers. The two offer getters filter that same list by offer
 * type through one private helper. Every walk over the list treats a null list as empty.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.common.presentation.override.PropertyType;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_CANCEL")
@Description(name = "클레임 - 주문 취소", comment = "CheckoutOrder 에 대해 취소(부분 취소)가 요청된 경우 해당 요청 정보를 관리한다.")
@AdminPresentationMergeOverrides(
		@AdminPresentationMergeOverride(
				name = StringUtils.EMPTY,
				mergeEntries = @AdminPresentationMergeEntry(
						propertyType = PropertyType.AdminPresentation.READONLY,
						booleanOverrideValue = true)
		)
)
@AdminPresentationClass(friendlyName = "ClaimCancelImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class ClaimCancelImpl extends ClaimImpl implements ClaimCancel {

	// Cascade ALL means saving or deleting the cancel also saves or deletes its broken offers. The
	// foreign key is owned by the claimCancel field on BrokenOfferImpl, so that field must point
	// back here for a link to persist.
	@Getter(onMethod = @__(@Override))
	@Setter(onMethod = @__(@Override))
	@OneToMany(mappedBy = "claimCancel", targetEntity = BrokenOfferImpl.class, cascade = CascadeType.ALL)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
	@BatchSize(size = 20)
	@AdminPresentationCollection(friendlyName = "ClaimImpl_BrokenOffers", order = 1500, tab = "ClaimImpl_BrokenOffers_Tab", tabOrder = 40000)
	protected List<BrokenOffer> brokenOffers = new ArrayList<>();

	// Only REMOVE cascades, so saving the cancel does not save newly added replaced orders. With
	// orphanRemoval, taking one out of this list deletes its row.
	@Getter(onMethod = @__(@Override))
	@Setter(onMethod = @__(@Override))
	@OneToMany(mappedBy = "claimCancel", targetEntity = ReplacedOrderImpl.class, orphanRemoval = true, cascade = {CascadeType.REMOVE})
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
	@BatchSize(size = 20)
	@AdminPresentationCollection(excluded = true)
	protected List<ReplacedOrder> replacedOrders = new ArrayList<>();

	@Override
	public Money getBrokenOfferAmount() {
		// Starting at Money.ZERO makes an empty or null list yield zero. For example, broken
		// amounts of 1000 and 500 add up to 1500.
		Money amount = Money.ZERO;
		for (BrokenOffer brokenOffer : CollectionUtils.emptyIfNull(getBrokenOffers())) {
			amount = amount.add(brokenOffer.getBrokenAmount());
		}
		return amount;
	}

	@Override
	public List<Offer> getBrokenOrderOffers() {
		return getTypedOffers(OfferType.ORDER);
	}

	@Override
	public List<Offer> getBrokenOrderItemOffers() {
		return getTypedOffers(OfferType.ORDER_ITEM);
	}

	// Each broken offer must carry offer info with a type, because both are dereferenced. Matches
	// keep the list order. If two broken offers reference the same offer, it appears twice.
	private List<Offer> getTypedOffers(OfferType offerType) {
		List<Offer> offers = new ArrayList<>();
		for (BrokenOffer brokenOffer : CollectionUtils.emptyIfNull(getBrokenOffers())) {
			if (brokenOffer.getOfferInfo().getType().equals(offerType)) {
				offers.add(brokenOffer.getOfferInfo().getOffer());
			}
		}
		return offers;
	}
}
