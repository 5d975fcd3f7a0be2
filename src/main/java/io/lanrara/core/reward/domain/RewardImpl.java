/*
 * JPA entity for a reward definition in T_REWARD. Reward type, credit type and credit amount are
 * stored as raw column values, and hand-written accessors convert them while Lombok supplies the
 * rest. Admin annotations tie the reward type to which of credit type, credit amount, offer code
 * generator and assignable offer are displayed. Restriction rules live in a map of cross-reference
 * entities keyed by rule kind, and grant records form a history list. Both collections cascade all
 * operations and delete entries removed from them.
 */
package io.lanrara.core.reward.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.AdminPresentationGroup;
import org.dalnovan.common.presentation.DerivedVisibleValue;
import org.dalnovan.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferImpl;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.offer.domain.OfferCodeGeneratorImpl;
import io.lanrara.crm.reward.service.type.RewardType;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardHistory;
import io.lanrara.crm.reward.domain.RewardHistoryImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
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
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 보상 정의
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blRewardElements")
@AdminPresentationClass(friendlyName = "RewardImpl")
@Getter
@Setter
public class RewardImpl implements Reward {

	@Id
	@Description(name = "ID", comment = "\uc2dc\ud000\uc2a4 ID")
	@IdGenerator(value = "Reward", columnName = "REWARD_ID")
	protected Long id;

	@Column(name = "NAME")
	@AdminPresentation(friendlyName = "RewardImpl_Name", order = 100, prominent = true, gridOrder = 100)
	protected String name;

	@Column(name = "DESCR")
	@Text
	@AdminPresentation(friendlyName = "RewardImpl_Description", order = 200, largeEntry = true)
	protected String description;

	/**
	 * The column holds the type string from RewardType.getType(), and getRewardType converts it
	 * back. The derivedVisible pairs map values to fields marked dependentVisible. ASSIGN_CREDIT
	 * pairs with both creditType and creditAmount, while ORDER_CREDIT pairs only with creditType.
	 * OFFER_CODE pairs with offerCodeGenerator and ASSIGN_OFFER with assignableOffer. The
	 * ASSIGN_CREDIT default therefore starts a new reward with both credit fields.
	 */
	@Column(name = "REWARD_TYPE")
	@AdminPresentation(friendlyName = "RewardImpl_RewardType", order = 400, gridOrder = 400, prominent = true,
			tooltip = "RewardImpl_RewardType_Tooltip",
			broadleafEnumeration = "io.lanrara.crm.reward.service.type.RewardType",
			fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, defaultValue = "ASSIGN_CREDIT",
			modifiableType = ModifiableType.ADD_ONLY,
			derivedVisible = {
					@DerivedVisibleValue(value = {"ASSIGN_CREDIT", "ORDER_CREDIT"}, derivedPropertyName = "creditType"),
					@DerivedVisibleValue(value = "ASSIGN_CREDIT", derivedPropertyName = "creditAmount"),
					@DerivedVisibleValue(value = "OFFER_CODE", derivedPropertyName = "offerCodeGenerator"),
					@DerivedVisibleValue(value = "ASSIGN_OFFER", derivedPropertyName = "assignableOffer")
			})
	protected String rewardType;

	/**
	 * This is stored as CreditType's type string, in the same way as rewardType. Through the pairs
	 * above it is tied to the ASSIGN_CREDIT and ORDER_CREDIT reward types only.
	 */
	@Column(name = "CREDIT_TYPE")
	@AdminPresentation(friendlyName = "RewardImpl_CreditType", order = 500, gridOrder = 500, prominent = true,
			broadleafEnumeration = "io.lanrara.core.credit.domain.type.CreditType",
			fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, defaultValue = "CUSTOMER_CREDIT",
			modifiableType = ModifiableType.MODIFY_ONLY, dependentVisible = true)
	protected String creditType;

	/**
	 * The raw BigDecimal is exposed as Money through getCreditAmount. The admin default of "0"
	 * makes a new reward start with zero credit.
	 */
	@Column(name = "CREDIT_AMOUNT")
	@AdminPresentation(friendlyName = "RewardImpl_CreditAmount", order = 1000, defaultValue = "0",
			fieldType = SupportedFieldType.MONEY,
			tooltip = "RewardImpl_CreditAmount_Tooltip", dependentVisible = true)
	protected BigDecimal creditAmount;

	/**
	 * The association has no cascade, so saving or deleting a reward leaves the generator
	 * untouched. The GEN_ID join column is only relevant under OFFER_CODE.
	 */
	@ManyToOne(targetEntity = OfferCodeGeneratorImpl.class)
	@JoinColumn(name = "GEN_ID")
	@AdminPresentation(friendlyName = "RewardImpl_OfferCodeGenerator", order = 2000,
			tooltip = "RewardImpl_OfferCodeGenerator_Tooltip", dependentVisible = true,
			modifiableType = ModifiableType.MODIFY_ONLY)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "name")
	protected OfferCodeGenerator offerCodeGenerator;

	/**
	 * Like the generator, this association does not cascade. Its customCriteria string must stay
	 * equal to Reward.ADMIN_CRITERIA_LOOKUP_ASSIGNABLE_OFFER.
	 */
	@ManyToOne(targetEntity = AssignableOfferImpl.class)
	@JoinColumn(name = "ASSIGNABLE_OFFER_ID")
	@AdminPresentation(friendlyName = "RewardImpl_AssignableOffer", order = 2000,
			tooltip = "RewardImpl_Assignable_Tooltip", dependentVisible = true,
			modifiableType = ModifiableType.MODIFY_ONLY)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "name", customCriteria = {"ADMIN_CRITERIA_LOOKUP_ASSIGNABLE_OFFER"})
	protected AssignableOffer assignableOffer;

	@OneToMany(mappedBy = "reward", targetEntity = RewardRuleXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@MapKey(name = "key")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blRewardElements")
	@AdminPresentationMapFields(
			toOneTargetProperty = "rewardRule",
			toOneParentProperty = "reward",
			mapDisplayFields = {
					@AdminPresentationMapField(fieldName = "ORDER",
							fieldPresentation = @AdminPresentation(fieldType = SupportedFieldType.RULE_SIMPLE,
									tab = "Tab_Restriction", tabOrder = 700,
									order = 100,
									ruleIdentifier = "ORDER_FIELDS", excluded = true,
									friendlyName = "RewardImpl_RewardRuleXrefs_Order")),
					@AdminPresentationMapField(fieldName = "ORDER_ITEM",
							fieldPresentation = @AdminPresentation(fieldType = SupportedFieldType.RULE_SIMPLE,
									tab = "Tab_Restriction", tabOrder = 700,
									order = 200,
									ruleIdentifier = "ORDER_ITEM_FIELDS", excluded = true,
									friendlyName = "RewardImpl_RewardRuleXrefs_OrderItem")),
					@AdminPresentationMapField(fieldName = "FULFILLMENT_GROUP",
							fieldPresentation = @AdminPresentation(fieldType = SupportedFieldType.RULE_SIMPLE,
									tab = "Tab_Restriction", tabOrder = 700,
									order = 300,
									ruleIdentifier = "FULFILLMENT_GROUP_FIELDS", excluded = true,
									friendlyName = "RewardImpl_RewardRuleXrefs_FulfillmentGroup")),
					@AdminPresentationMapField(fieldName = "CUSTOMER",
							fieldPresentation = @AdminPresentation(fieldType = SupportedFieldType.RULE_SIMPLE,
									tab = "Tab_Restriction", tabOrder = 700,
									order = 400,
									ruleIdentifier = "CUSTOMER_FIELDS", excluded = true,
									friendlyName = "RewardImpl_RewardRuleXrefs_Customer"))
			})
	protected Map<String, RewardRuleXref> rewardRuleXrefs;

	/**
	 * Each of the four caps is a nullable Integer, and nothing here rejects null, zero or negative
	 * values.
	 */
	@Column(name = "MAX_COUNT")
	@AdminPresentation(friendlyName = "RewardImpl_MaxCount",
			tooltip = "RewardImpl_MaxCount_Tooltip",
			order = 1000, group = @AdminPresentationGroup("Group_Restriction"))
	protected Integer maxCount;

	@Column(name = "MAX_COUNT_PER_DAY")
	@AdminPresentation(friendlyName = "RewardImpl_MaxCountPerDay",
			tooltip = "RewardImpl_MaxCountPerDay_Tooltip",
			order = 1100, group = @AdminPresentationGroup("Group_Restriction"))
	protected Integer maxCountPerDay;

	@Column(name = "MAX_COUNT_PER_CUSTOMER")
	@AdminPresentation(friendlyName = "RewardImpl_MaxCountPerCustomer",
			tooltip = "RewardImpl_MaxCountPerCustomer_Tooltip",
			order = 1200, group = @AdminPresentationGroup("Group_Restriction"))
	protected Integer maxCountPerCustomer;

	/**
	 * The column is named MAX_COUNT_CUSTOMER_PER_DAY, which differs from the field name, so native
	 * queries must use the column name.
	 */
	@Column(name = "MAX_COUNT_CUSTOMER_PER_DAY")
	@AdminPresentation(friendlyName = "RewardImpl_MaxCountPerCustomerPerDay",
			tooltip = "RewardImpl_MaxCountPerCustomerPerDay_Tooltip",
			order = 1300, group = @AdminPresentationGroup("Group_Restriction"))
	protected Integer maxCountPerCustomerPerDay;

	/**
	 * The flag is a nullable Boolean; isIncludeCreditPaid reads null as false, which agrees with
	 * the admin default of "false".
	 */
	@Column(name = "INCLUDE_CREDIT_PAID")
	@AdminPresentation(friendlyName = "RewardImpl_IncludeCreditPaid",
			tooltip = "RewardImpl_IncludeCreditPaid_Tooltip",
			order = 1400, group = @AdminPresentationGroup("Group_Restriction"),
			defaultValue = "false", excluded = true)
	protected Boolean includeCreditPaid;

	@OneToMany(mappedBy = "reward", targetEntity = RewardHistoryImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blRewardElements")
	@BatchSize(size = 20)
	@AdminPresentationCollection(friendlyName = "RewardImpl_RewardHistories", order = 1500,
			tab = "Tab_History", tabOrder = 1200,
			sortProperty = "sequence", sortAscending = false, readOnly = true)
	protected List<RewardHistory> rewardHistories = new ArrayList<>();

	/**
	 * EnumTypeUtil.getEnumType maps the stored string back to its RewardType.
	 */
	@Override
	public RewardType getRewardType() {
		return EnumTypeUtil.getEnumType(RewardType.class, rewardType);
	}

	/**
	 * A null value clears the column; otherwise only the type string is written.
	 */
	@Override
	public void setRewardType(RewardType rewardType) {
		if (rewardType == null) {
			this.rewardType = null;
		} else {
			this.rewardType = rewardType.getType();
		}
	}

	/**
	 * The credit type is converted back from its stored string in the same way as the reward type.
	 */
	@Override
	public CreditType getCreditType() {
		return EnumTypeUtil.getEnumType(CreditType.class, creditType);
	}

	@Override
	public void setCreditType(CreditType creditType) {
		if (creditType == null) {
			this.creditType = null;
		} else {
			this.creditType = creditType.getType();
		}
	}

	/**
	 * The stored BigDecimal is wrapped through MoneyUtil.getMoney.
	 */
	@Override
	public Money getCreditAmount() {
		return MoneyUtil.getMoney(creditAmount);
	}

	/**
	 * Null stays null; otherwise only the BigDecimal from getAmount() is written.
	 */
	@Override
	public void setCreditAmount(Money creditAmount) {
		this.creditAmount = creditAmount == null ? null : creditAmount.getAmount();
	}

	/**
	 * BooleanUtils.toBoolean maps a null column to false.
	 */
	@Override
	public boolean isIncludeCreditPaid() {
		return BooleanUtils.toBoolean(includeCreditPaid);
	}

}
