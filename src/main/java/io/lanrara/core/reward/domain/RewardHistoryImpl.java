/*
 * JPA entity behind RewardHistory, stored in T_REWARD_HISTORY with joined inheritance. Lombok
 * generates the plain accessors. The hand-written methods convert the stored BigDecimal amount to
 * and from Money and turn the nullable success flag into a primitive. RewardImpl's history list
 * cascades every operation to these rows and deletes rows dropped from it.
 */
package io.lanrara.core.reward.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.MoneyUtil;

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

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 보상 이력
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_HISTORY")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blRewardElements")
@AdminPresentationMergeOverrides(
		@AdminPresentationMergeOverride(
				name = "",
				mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)))
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "RewardHistoryImpl")
@Getter
@Setter
public class RewardHistoryImpl implements RewardHistory {

	@Id
	@Description(name = "ID", comment = "\uc2dc\ud000\uc2a4 ID")
	@IdGenerator(value = "RewardHistory", columnName = "HISTORY_ID")
	protected Long id;

	// The customer is kept as a bare indexed id rather than an association, so loading a history
	// never loads a customer entity.
	@Column(name = "CUSTOMER_ID")
	@IndexField
	@AdminPresentation(friendlyName = "RewardHistoryImpl_Customer", order = 1000, prominent = true, gridOrder = 1000)
	protected Long customerId;

	// Because optional is false, a history must reference a reward before it is persisted. Cascade
	// is limited to REFRESH, so saving or deleting a history never saves or deletes its reward.
	@ManyToOne(targetEntity = RewardImpl.class, optional = false, cascade = {CascadeType.REFRESH})
	@JoinColumn(name = "REWARD_ID")
	@IndexField
	@AdminPresentation(friendlyName = "RewardHistoryImpl_Reward", order = 2000, prominent = true, gridOrder = 2000)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "name")
	protected Reward reward;

	// Precision 19 with scale 5 allows 14 integer digits and 5 decimals, for example 12345.67890.
	@Column(name = "AMOUNT", precision = 19, scale = 5)
	@AdminPresentation(friendlyName = "CompensateHistoryImpl_Amount", order = 3000, prominent = true, gridOrder = 3000,
			fieldType = SupportedFieldType.MONEY)
	protected BigDecimal amount;

	@Column(name = "OFFER_CODE")
	@AdminPresentation(friendlyName = "CompensateHistoryImpl_OfferCode", order = 5000, prominent = true, gridOrder = 5000)
	protected String offerCode;

	// This is a nullable column; isSucceed reads null as false.
	@Column(name = "IS_SUCCEED")
	@AdminPresentation(friendlyName = "CompensateHistoryImpl_Succeed", order = 6000, prominent = true, gridOrder = 6000)
	protected Boolean succeed;

	@Column(name = "LOG_MESSAGE")
	@Text
	@AdminPresentation(friendlyName = "CompensateHistoryImpl_LogMessage", order = 7000, largeEntry = true)
	protected String logMessage;

	@Override
	public Money getAmount() {
		return MoneyUtil.getMoney(amount);
	}

	// A null Money clears the column. Otherwise only the BigDecimal from getAmount() is kept, so
	// anything else the Money object carries is not stored.
	@Override
	public void setAmount(Money amount) {
		if (amount == null) {
			this.amount = null;
		} else {
			this.amount = amount.getAmount();
		}
	}

	// getSucceed is Lombok's getter for the Boolean field, and BooleanUtils.toBoolean returns
	// false for null, so rows whose flag was never set read as failures.
	@Override
	public boolean isSucceed() {
		return BooleanUtils.toBoolean(getSucceed());
	}
}
