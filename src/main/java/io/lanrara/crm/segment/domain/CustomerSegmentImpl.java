/*
 * JPA entity for a customer segment, stored in its own table with JOINED inheritance and
 * read-write second-level caching. The type column picks the member source: a CUSTOMER segment
 * lists customers through link entities, and a RULE segment holds match rules keyed by string. The
 * admin shows only the collection that matches the type. Reward getters read null flags as false
 * and return a rate of 0 unless the segment is active, inside its window and rate-enabled.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.comparator.PriorityComparator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import org.dalnovan.common.presentation.DerivedVisibleValue;
import org.dalnovan.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MapKey;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationAdornedTargetCollection;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.common.presentation.override.PropertyType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.SortComparator;

@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_SEG")
@AdminPresentationClass(friendlyName = "CustomerSegmentImpl", populateToOneFields = PopulateToOneFieldsEnum.FALSE)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerSegment.CACHE_REGION_NAME)
@AdminPresentationMergeOverrides({
        @AdminPresentationMergeOverride(name = "priority", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.READONLY, booleanOverrideValue = false),
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.PROMINENT, overrideValue = "true"),
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.GRIDORDER, intOverrideValue = 110),
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.REQUIREDOVERRIDE, overrideValue = "REQUIRED"),
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.VISIBILITY, overrideValue = "VISIBLE_ALL")
        }),
        @AdminPresentationMergeOverride(name = "created.createdAt", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.PROMINENT, overrideValue = "false")
        })
})
@NamedQueries({
        // Bulk JPQL delete of the link rows for segment :ID whose customer id is in :CUSTOMER_IDS;
        // as a bulk statement it skips the persistence context, so customerSegmentCustomerXrefs
        // lists already loaded keep the deleted links.
        @NamedQuery(name = "RCM_DELETE_CUSTOMER_SEGMENT_CUSTOMER_XREFS_BY_CUSTOMER_IDS",
                query = "DELETE             " +
                        "FROM io.lanrara.crm.segment.domain.CustomerSegmentCustomerXref xref             " +
                        "WHERE xref.customerSegment.id = :ID AND xref.customer.id in (:CUSTOMER_IDS)")
})
public class CustomerSegmentImpl implements CustomerSegment, AdminMainEntity {

	// Generated id; together with code it makes up equals and hashCode.
	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "CustomerSegment", columnName = "SEG_ID")
	protected Long id;

	// Required display name; getMainEntityName returns it as the admin label.
	@Column(name = "SEG_NAME")
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_Name",
			order = 100,
			prominent = true,
			gridOrder = 100,
			requiredOverride = RequiredOverride.REQUIRED,
			modifiableType = ModifiableType.ADD_ONLY)
	protected String name;

	// Required, indexed business code that also feeds equals and hashCode. The admin validators
	// reject a code already in use and any character other than letters, digits, hyphen and
	// underscore, so VIP_2 passes and VIP 2 fails.
	@Column(name = "SEG_CODE")
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_Code", tooltip = "CustomerSegmentImpl_Code_Tooltip",
			order = 200,
			requiredOverride = RequiredOverride.REQUIRED,
			prominent = true,
			gridOrder = 200,
			validationConfigurations = {
					@ValidationConfiguration(validationImplementation = "blUniqueValueValidator",
							configurationItems = @ConfigurationItem(itemName = "errorMessage", itemValue = "admin.message.error.duplicated.key")
					),
					@ValidationConfiguration(validationImplementation = "blRegexPropertyValidator", configurationItems = {
							@ConfigurationItem(itemName = "errorMessage", itemValue = "message.error.regex.number.english.ext"),
							@ConfigurationItem(itemName = "regularExpression", itemValue = "^[a-zA-Z0-9-_]*$")
					})
			},
			modifiableType = ModifiableType.ADD_ONLY)
	@IndexField
	protected String code;

	// Free-form description, stored as large text and edited as basic HTML.
	@Column(name = "SEG_DESC")
	@Text
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_Description",
			order = 300,
			largeEntry = true,
			fieldType = SupportedFieldType.HTML_BASIC)
	protected String description;

	// Holds the string form of the type and defaults to CUSTOMER in the admin. The derivedVisible
	// entries show the customer link list for CUSTOMER and the CUSTOMER key of the match-rule map
	// for RULE.
	@Column(name = "CUSTOMER_SEGMENT_TYPE")
	@Description(name = "CustomerSegmentImpl_CustomerSegmentType", comment = "CustomerSegmentImpl_CustomerSegmentType_Tooltip")
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_CustomerSegmentType", order = 400,
			tooltip = "CustomerSegmentImpl_CustomerSegmentType_Tooltip",
			broadleafEnumeration = "io.lanrara.crm.segment.service.type.CustomerSegmentType",
			defaultValue = "CUSTOMER",
			derivedVisible = {
					@DerivedVisibleValue(value = "CUSTOMER", derivedPropertyName = "customerSegmentCustomerXrefs"),
					@DerivedVisibleValue(value = "RULE", derivedPropertyName = "customerSegmentMatchRules---CUSTOMER")
			},
			modifiableType = ModifiableType.ADD_ONLY,
			fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
	)
	protected String customerSegmentType;

	// Direct members, where each element is a link entity that owns the foreign key. PERSIST and
	// MERGE carry from the segment to new or changed links, and orphanRemoval deletes a link row
	// once the link leaves this list. Lists are fetched for up to 50 segments at a time. The admin
	// edits members through the link's customer property and shows four customer fields in its
	// grid.
	@OneToMany(targetEntity = CustomerSegmentCustomerXrefImpl.class, mappedBy = "customerSegment", orphanRemoval = true)
	@Cascade({
			org.hibernate.annotations.CascadeType.MERGE,
			org.hibernate.annotations.CascadeType.PERSIST
	})
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerSegment.CACHE_REGION_NAME)
	@BatchSize(size = 50)
	@SortComparator(PriorityComparator.class)
	@AdminPresentationAdornedTargetCollection(order = 1100,
			targetObjectProperty = "customer",
			parentObjectProperty = "customerSegment",
			friendlyName = "CustomerSegmentImpl_CustomerSegmentCustomerXrefs",
			gridVisibleFields = {
					"username", "firstName", "emailAddress", "phoneNumber"
			}
	)
	protected List<CustomerSegmentCustomerXref> customerSegmentCustomerXrefs = new ArrayList<>();

	// Rule links keyed by each link's key property, with every operation cascading and removed
	// entries deleted as orphans. The admin exposes only the CUSTOMER key, edited as a simple rule
	// over CUSTOMER_FIELDS and stored in the link's customerSegmentRule.
	@OneToMany(mappedBy = "customerSegment", targetEntity = CustomerSegmentRuleXrefImpl.class, cascade = javax.persistence.CascadeType.ALL, orphanRemoval = true)
	@MapKey(name = "key")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerSegment.CACHE_REGION_NAME)
	@AdminPresentationMapFields(
			toOneTargetProperty = "customerSegmentRule",
			toOneParentProperty = "customerSegment",
			mapDisplayFields = {
					@AdminPresentationMapField(fieldName = "CUSTOMER",
							fieldPresentation = @AdminPresentation(
									fieldType = SupportedFieldType.RULE_SIMPLE,
									order = 1200,
									ruleIdentifier = "CUSTOMER_FIELDS",
									friendlyName = "CustomerSegmentImpl_MatchRule",
									group = @AdminPresentationGroup(name = "CustomerSegmentImpl_Identifier", order = 2000000)
							))
			}
	)
	protected Map<String, CustomerSegmentRuleXref> customerSegmentMatchRules = new HashMap<>();

	// Switch for the reward rate; the admin shows rewardRate only while this is true, and
	// isRewardRateAble reads null as false.
	@Column(name = "REWARD_RATE_ABLE")
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_RewardRateAble", tooltip = "CustomerSegmentImpl_RewardRateAble_Tooltip",
			group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
			order = 100,
			derivedVisible = @DerivedVisibleValue(value = "true", derivedPropertyName = "rewardRate")
	)
	protected Boolean rewardRateAble;

	// Rate checked by rcmPercentValueValidator in the admin; callers read it through
	// getRewardRate, which may return 0 whatever is stored.
	@Column(name = "REWARD_RATE", precision = 2, scale = 2)
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_RewardRate", tooltip = "CustomerSegmentImpl_RewardRate_Tooltip",
			group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
			order = 200,
			dependentVisible = true,
			validationConfigurations = {
					@ValidationConfiguration(validationImplementation = "rcmPercentValueValidator")
			})
	protected Integer rewardRate;

	// The combination flags default to false both in the field and in the admin, and their getters
	// still read a null column as false.
	@Column(name = "REWARD_RANK_COMBINABLE")
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_RewardRankCombinable", tooltip = "CustomerSegmentImpl_RewardRankCombinable_Tooltip",
			group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
			order = 300,
			dependentVisible = true,
			defaultValue = "false"
	)
	protected Boolean rewardRankCombinable = false;

	@Column(name = "REWARD_COMBINABLE")
	@AdminPresentation(friendlyName = "CustomerSegmentImpl_RewardCombinable", tooltip = "CustomerSegmentImpl_RewardCombinable_Tooltip",
			group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
			order = 300,
			dependentVisible = true,
			defaultValue = "false"
	)
	protected Boolean rewardCombinable = false;


	public String getMainEntityName() {
		return getName();
	}

	@Override
	public CustomerSegmentType getCustomerSegmentType() {
		// Converts the stored string back into CustomerSegmentType; the setter below stores only
		// the type's string form.
		return EnumTypeUtil.getEnumType(CustomerSegmentType.class, customerSegmentType);
	}

	@Override
	public void setCustomerSegmentType(final CustomerSegmentType customerSegmentType) {
		this.customerSegmentType = EnumTypeUtil.getType(customerSegmentType);
	}

    @Override
    public boolean isRewardRateAble() {
        // A null column reads as false instead of failing on unboxing.
        return BooleanUtils.toBooleanDefaultIfNull(this.rewardRateAble, false);
    }

    @Override
    public Integer getRewardRate() {
        // The stored rate counts only when the segment is available and rate-enabled. An active
        // segment inside its window, with rewardRateAble true and a stored rate of 5, returns
        // NumberUtil.getInteger(5); the same segment with rewardRateAble null returns 0.
        if (isAvailable() && isRewardRateAble()) {
            return NumberUtil.getInteger(this.rewardRate);
        } else {
            return 0;
        }
    }

    @Override
    public boolean isRewardRankCombinable() {
        return BooleanUtils.toBooleanDefaultIfNull(this.rewardRankCombinable, false);
    }

    @Override
    public boolean isRewardCombinable() {
        return BooleanUtils.toBooleanDefaultIfNull(this.rewardCombinable, false);
    }

    @Override
    public boolean isAvailable() {
        // An inactive segment returns false without checking the window; an active one is
        // available only if isAvailableNow also holds.
        boolean active = isActive();
        if (!active) {
            return false;
        }
        return isAvailableNow();
    }

    @Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		// instanceof lets subclasses in; two unsaved segments with null ids and equal codes
		// compare equal.
		if (!(o instanceof CustomerSegmentImpl)) return false;
		final CustomerSegmentImpl that = (CustomerSegmentImpl) o;
		return Objects.equals(getId(), that.getId()) && Objects.equals(getCode(), that.getCode());
	}

	@Override
	public int hashCode() {
		// Built from id and code like equals, so the hash changes whenever either changes,
		// including when the id is first assigned.
		return Objects.hash(getId(), getCode());
	}

}
