/*
 * JPA entity for an offer lost through a cancel claim. It stores the amount as a BigDecimal column
 * and converts it to and from Money at the accessors; clone builds a second instance holding the
 * same references.
 */
package io.lanrara.core.order.domain;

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
 * Joined inheritance gives this type its own T_CLAIM_BROKEN_OFFER table. The cache is nonstrict
 * read-write in the blOrderElements region, and the empty-name merge override marks every property
 * read-only in the admin.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_BROKEN_OFFER")
@Description(
        name="취소된 오퍼",
        comment="주문 시 적용된 오퍼 중 취소나 반품 등의 클레임에 따라 적용 조건에 위배해 오퍼 적용이 취소되는 경우 해당 정보를 관리한다"
)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region="blOrderElements")
@AdminPresentationClass(friendlyName = "BrokenOfferImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(@AdminPresentationMergeOverride(name = "", mergeEntries = {
		@AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)}))
public class BrokenOfferImpl implements BrokenOffer {

	// Assigned through the BrokenOffer id generator, not through a JPA @GeneratedValue.
	@Id
    @Description(
            name="ID",
            comment="시퀀스 ID"
    )
    @IdGenerator("BrokenOffer")
    protected Long id;

	// Required link, stored in CLAIM_ID, that ties the record to its owning cancel claim; it is
	// hidden from the admin.
	@ManyToOne(targetEntity = ClaimCancelImpl.class, optional=false)
	@JoinColumn(name = "CLAIM_ID")
	@AdminPresentation(excluded = true)
    @Description(
            name="Claim ID",
            comment="매핑된 Claim 정보"
    )
	protected ClaimCancel claimCancel;
	
	// Required link to the offer info whose application the claim broke, shown read-only as a
	// lookup.
	@ManyToOne(targetEntity = OfferInfoImpl.class, optional=false)
	@JoinColumn(name = "OFFER_INFO_ID")
	@Description(
	        name="대상 오퍼",
	        comment="이 Claim 으로 인해 상실한 Offer"
	)
	@AdminPresentation(friendlyName = "BrokenOfferInfoXrefImpl_OfferInfo", readOnly = true, order = 100, prominent = true, gridOrder = 100)
	@AdminPresentationToOneLookup()
	protected OfferInfo offerInfo;
	
    // Stored as a plain decimal with precision 19 and scale 5, for example 1500.00000; callers
    // only ever see it as Money.
    @Column(name = "BROKEN_AMOUNT", precision=19, scale=5)
    @AdminPresentation(friendlyName = "BrokenOfferInfoXrefImpl_BrokenAmount", order = 200, prominent = true, gridOrder = 200)
    protected BigDecimal brokenAmount;

	@Override
	public Money getBrokenAmount() {
		// MoneyUtil.getMoney turns the stored decimal into Money on every read; no Money instance
		// is kept on the entity.
		return MoneyUtil.getMoney(brokenAmount);
	}

	@Override
	public void setBrokenAmount(Money brokenAmount) {
		// A null Money clears the column instead of storing a zero amount.
		if (brokenAmount == null) {
			this.brokenAmount = null;
		} else {
			this.brokenAmount = brokenAmount.getAmount();
		}
	}

	// The copy is shallow: it shares the same OfferInfo and ClaimCancel objects, and the amount
	// passes through the Money getter and setter. It also takes the id, so the copy denotes the
	// same row rather than a new one.
	@Override
	public BrokenOffer clone() {

		BrokenOffer cloned = new BrokenOfferImpl();
		cloned.setOfferInfo(getOfferInfo());
		cloned.setClaimCancel(getClaimCancel());
		cloned.setBrokenAmount(getBrokenAmount());
		cloned.setId(getId());
		
		return cloned;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public ClaimCancel getClaimCancel() {
		return claimCancel;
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
	public void setClaimCancel(final ClaimCancel claimCancel) {
		this.claimCancel = claimCancel;
	}

	@Override
	public void setOfferInfo(final OfferInfo offerInfo) {
		this.offerInfo = offerInfo;
	}


	
}
