/*
 * Maps a reward history record to table T_REWARD_HISTORY as a JPA entity with joined inheritance,
 * cached in the reward cache region. Most columns are plain fields with direct accessors, but
 * three properties are stored in a different form than the interface exposes. The Money amount is
 * kept as a BigDecimal, the CreditType as a String, and the success flag as a nullable Boolean
 * that isSucceed returns as a primitive. The reward link is a required many-to-one to RewardImpl,
 * while customer, customer offer and credit transaction are kept only as raw id columns.
 */
package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import org.dalnovan.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.reward.domain.RewardImpl;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Reward History Entity
 * 
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_HISTORY")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = Reward.CACHE_REGION_NAME)
@AdminPresentationMergeOverrides({
        @AdminPresentationMergeOverride(name = "",
                mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
})
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "RewardHistoryImpl")
public class RewardHistoryImpl implements RewardHistory {
	
	// region id
	
	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "RewardHistory", columnName = "HISTORY_ID")
	protected Long id;
	
	// endregion
	
	// region assign customer id
	
	/**
	 * assigned customer id
	 */
	@Column(name = "CUSTOMER_ID")
	@IndexField
	@AdminPresentation(friendlyName = "RewardHistoryImpl_Customer", order = 1000, prominent = true, gridOrder = 1000)
	protected Long customerId;
	
	// endregion
	
	// region reward information
	
	/**
	 * assigned reward
	 */
	@ManyToOne(targetEntity = RewardImpl.class, optional = false, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "REWARD_ID")
	@IndexField
	@AdminPresentation(friendlyName = "RewardHistoryImpl_Reward", order = 2000)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "name")
	protected Reward reward;
	
	/**
	 * assigned credit paid amount
	 */
	@Column(name = "AMOUNT", precision = 19, scale = 5)
	@AdminPresentation(friendlyName = "RewardHistoryImpl_Amount", order = 3000, prominent = true, gridOrder = 3000,
	        fieldType = SupportedFieldType.MONEY)
	protected BigDecimal creditAmount;
	
	/**
	 * assigned credit type
	 */
	@Column(name = "CREDIT_TYPE")
	@IndexField
	@AdminPresentation(friendlyName = "CreditImpl_CreditType", order = 4000, gridOrder = 100, prominent = true,
	        modifiableType = ModifiableType.ADD_ONLY, requiredOverride = RequiredOverride.REQUIRED,
	        broadleafEnumeration = "io.lanrara.core.credit.domain.type.CreditType",
	        fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
	protected String creditType;
	
	// endregion
	
	// region assigned information
	
	/**
	 * assigned customer offer id,
	 */
	@Column(name = "CUSTOMER_OFFER_ID")
	@Description(name = "RewardHistoryImpl_CustomerOfferId", comment = "RewardHistoryImpl_CustomerOfferId_Tooltip")
	protected Long customerOfferId;
	
	// Stored as a bare Long with no relation mapping, so nothing in this entity checks that it
	// matches an existing credit transaction; the same holds for customerOfferId above.
	@Column(name = "CREDIT_TRANSACTION_ID")
	@Description(name = "RewardHistoryImpl_CreditTransactionId", comment = "RewardHistoryImpl_CreditTransactionId_Tooltip")
	protected Long creditTransactionId;
	
	// Plain string column, not tied by any mapping here to the offer code generator on Reward.
	@Column(name = "OFFER_CODE")
	@AdminPresentation(friendlyName = "RewardHistoryImpl_OfferCode", order = 5000, prominent = true, gridOrder = 5000)
	protected String offerCode;
	
	// Nullable wrapper column; order and gridOrder of 1 sort it ahead of every other presented
	// field, whose order and gridOrder values are all 100 or more.
	@Column(name = "IS_SUCCEED")
	@AdminPresentation(friendlyName = "RewardHistoryImpl_Succeed", order = 1, prominent = true, gridOrder = 1)
	protected Boolean succeed;
	
	@Column(name = "LOG_MESSAGE")
	@Text
	@AdminPresentation(friendlyName = "RewardHistoryImpl_LogMessage", order = 7000, largeEntry = true)
	protected String logMessage;
	
	// endregion
	
	// ---------------------
	// Mutator and Accessor
	// ---------------------
	
	@Override
	public Money getCreditAmount() {
		// Rebuilds a Money from the stored BigDecimal via MoneyUtil; setCreditAmount is the
		// inverse and keeps only the numeric amount.
		return MoneyUtil.getMoney(creditAmount);
	}
	
	@Override
	public void setCreditAmount(Money amount) {
		// A null Money clears the column instead of calling getAmount on null; nothing but the
		// amount is stored, and the column holds at most 14 integer and 5 fractional digits.
		if (amount == null) {
			this.creditAmount = null;
		} else {
			this.creditAmount = amount.getAmount();
		}
	}
	
	@Override
	public boolean isSucceed() {
		// Delegates to getSucceed and maps null to false via commons-lang BooleanUtils, so a
		// record whose flag was never set reads as not succeeded: null gives false, TRUE gives
		// true.
		return BooleanUtils.toBoolean(getSucceed());
	}
	
	@Override
	public CreditType getCreditType() {
		// Converts the stored string back to a CreditType through EnumTypeUtil; setCreditType
		// below writes that string form.
		return EnumTypeUtil.getEnumType(CreditType.class, this.creditType);
	}
	
	@Override
	public void setCreditType(CreditType creditType) {
		this.creditType = EnumTypeUtil.getType(creditType);
	}
	
	@Override
	public Long getId() {
		return id;
	}
	
	@Override
	public Long getCustomerId() {
		return this.customerId;
	}
	
	@Override
	public Reward getReward() {
		return this.reward;
	}
	
	@Override
	public Long getCustomerOfferId() {
		return this.customerOfferId;
	}
	
	@Override
	public Long getCreditTransactionId() {
		return this.creditTransactionId;
	}

	@Override
	public String getOfferCode() {
		return this.offerCode;
	}

	// Not declared on RewardHistory, so it has no @Override; unlike isSucceed it returns the raw
	// value, null included.
	public Boolean getSucceed() {
		return succeed;
	}
	
	@Override
	public String getLogMessage() {
		return this.logMessage;
	}

	// Also absent from RewardHistory, so only code holding the concrete type can assign the id
	// directly.
	public void setId(final Long id) {
		this.id = id;
	}
	
	@Override
	public void setCustomerId(final Long customerId) {
		this.customerId = customerId;
	}
	
	// The mapping cascades only REFRESH and the reward is non-optional, so the reward given here
	// must be non-null and already persisted before this record is flushed.
	@Override
	public void setReward(final Reward reward) {
		this.reward = reward;
	}
	
	@Override
	public void setCustomerOfferId(final Long customerOfferId) {
		this.customerOfferId = customerOfferId;
	}
	
	@Override
	public void setCreditTransactionId(final Long creditTransactionId) {
		this.creditTransactionId = creditTransactionId;
	}

	@Override
	public void setOfferCode(final String offerCode) {
		this.offerCode = offerCode;
	}
	
	@Override
	public void setSucceed(final Boolean succeed) {
		this.succeed = succeed;
	}
	
	@Override
	public void setLogMessage(final String logMessage) {
		this.logMessage = logMessage;
	}
	
}
