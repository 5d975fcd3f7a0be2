/*
 * Implements BrokenOffer as a JPA entity. The claim and the offer are required many-to-one links.
 * The amount is kept as a raw BigDecimal column that the accessors convert to and from Money.
 * clone copies every field into a new instance through the setters, so the copy shares the same
 * Claim and OfferInfo objects and keeps the same id.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.MoneyUtil;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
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
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OfferInfoImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Joined inheritance gives each subclass its own table linked by id. Rows are held in the
 * second-level cache region shared with other order elements, in nonstrict read-write mode.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_BROKEN_OFFER")
@Description(name = "취소된 오퍼", comment = "주문 시 적용된 오퍼 중 취소나 반품 등의 클레임에 따라 적용 조건에 위배해 오퍼 적용이 취소되는 경우 해당 정보를 관리한다")
@Cache(usage= CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region="blOrderElements")
@AdminPresentationClass(friendlyName = "BrokenOfferImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(
		@AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly",
				booleanOverrideValue = true))
)
public class BrokenOfferImpl implements BrokenOffer {

	/** The id. */
	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator("BrokenOffer")
	protected Long id;

	// optional = false makes the claim required, so a BrokenOffer cannot be saved without one.
	@ManyToOne(targetEntity = ClaimImpl.class, optional = false)
	@JoinColumn(name = "CLAIM_ID")
	@AdminPresentation(excluded = true)
	@Description(name = "Claim ID", comment = "매핑된 Claim 정보")
	protected Claim claim;

	@ManyToOne(targetEntity = OfferInfoImpl.class, optional = false)
	@JoinColumn(name = "OFFER_INFO_ID")
	@Description(name = "대상 오퍼", comment = "이 Claim 으로 인해 상실한 Offer")
	@AdminPresentation(friendlyName = "BrokenOfferInfoXrefImpl_OfferInfo", readOnly = true,
			order = 100, prominent = true, gridOrder = 100)
	@AdminPresentationToOneLookup
	protected OfferInfo offerInfo;

	// Stored as a plain BigDecimal with no currency; getBrokenAmount wraps it in Money on each
	// read.
	@Column(name = "BROKEN_AMOUNT")
	@AdminPresentation(friendlyName = "BrokenOfferInfoXrefImpl_BrokenAmount", order = 200, prominent = true, gridOrder = 200)
	protected BigDecimal brokenAmount;

	@Override
	public Money getBrokenAmount() {
		return MoneyUtil.getMoney(brokenAmount);
	}

	@Override
	public void setBrokenAmount(Money brokenAmount) {
		// A null Money clears the column; otherwise only the numeric amount is kept, so no
		// currency is stored on this entity.
		if (brokenAmount == null) {
			this.brokenAmount = null;
		} else {
			this.brokenAmount = brokenAmount.getAmount();
		}
	}

	@Override
	public BrokenOffer clone() {
		BrokenOffer cloned = new BrokenOfferImpl();
		cloned.setOfferInfo(getOfferInfo());
		cloned.setClaim(getClaim());
		// The amount passes through getBrokenAmount, so the copy receives a Money rebuilt from the
		// stored BigDecimal.
		cloned.setBrokenAmount(getBrokenAmount());
		// Copying the id makes the clone stand for the same row; clear the id before persisting
		// the copy as a separate record.
		cloned.setId(getId());
		return cloned;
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
	public OfferInfo getOfferInfo() {
		return offerInfo;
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
	public void setOfferInfo(final OfferInfo offerInfo) {
		this.offerInfo = offerInfo;
	}
}
