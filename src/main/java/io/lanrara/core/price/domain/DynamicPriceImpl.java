/*
 * Maps a dynamic price onto table T_DYN_PRICE with joined inheritance and read-write second-level
 * caching, and configures how the admin screens present it. It owns two child collections that
 * cascade every operation and remove orphans. The first is rule links, keyed by their key property
 * and shown as five rule fields. The second is modifiers, ordered by priority. Merge overrides
 * make the inherited active field default to false and make priority a required, editable,
 * prominent field. The name getter resolves translations, while the setter stores the raw value.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.comparator.PriorityComparator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.EvictCacheRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.i18n.service.DynamicTranslationProvider;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

/**
 * Joined inheritance means any subclass keeps its own columns in a separate table joined to
 * T_DYN_PRICE by id. Each admin merge evicts the contextual region CACHE_CONTEXT_REGION_NAME.
 */
@Entity
@Table(name = "T_DYN_PRICE")
@Inheritance(strategy = InheritanceType.JOINED)
@Description(name = "DynamicPrice")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = DynamicPrice.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "DynamicPriceImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, additionalCustomCriteria = DynamicPrice.ADMIN_CRITERIA, evictCacheRegionOnMerge = @EvictCacheRegion(value = DynamicPrice.CACHE_CONTEXT_REGION_NAME, contextual = true))
@AdminPresentationMergeOverrides({
	// The DAO treats a null active as active, so this override, which sets the admin default value
	// of active to false, is what keeps a newly entered price out of the available list until
	// someone activates it.
	@AdminPresentationMergeOverride(name = "active", mergeEntries = @AdminPresentationMergeEntry(propertyType = "defaultValue", overrideValue = "false")),
	@AdminPresentationMergeOverride(
		name = "priority",
		mergeEntries = {
			@AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false), @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
			@AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000), @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "REQUIRED"),
			@AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "DynamicPriceImpl_Priority"), @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "DynamicPriceImpl_Priority_Tooltip"),
			@AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
		}
	)
})
public class DynamicPriceImpl implements DynamicPrice, AdminMainEntity {

	// DynamicPriceInfo.build copies this id into the snapshot's dynamicPriceId, which
	// getLatestDynamicPriceInfo then filters on.
	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "DynamicPrice", columnName = "PRICE_ID")
	protected Long id;

	@Override
	public String getName() {
		// The result comes from DynamicTranslationProvider.getValue, given this entity, the
		// property name and the stored value. It can therefore differ from what setName stored,
		// and getMainEntityName returns the same resolved value.
		return DynamicTranslationProvider.getValue(this,"name",name);
	}
	@Override
	public String getMainEntityName() {
		return getName();
	}

	// translatable = true marks this column for the translation lookup used in getName.
	@Column(name = "NAME")
	@AdminPresentation(friendlyName = "DynamicPriceImpl_Name",translatable = true, prominent = true, order = 100, gridOrder = 100, requiredOverride = RequiredOverride.REQUIRED,
		tooltip = "DynamicPriceImpl_Name_Tooltip")
	protected String name;

	@Text
	@Column(name = "DESCRIPTION")
	@AdminPresentation(friendlyName = "DynamicPriceImpl_Description", order = 200, tooltip = "DynamicPriceImpl_Description_Tooltip", largeEntry = true)
	protected String description;


	// All operations cascade to the rule links, and a link removed from the map is deleted as an
	// orphan. Each key equals the link's key property. The admin shows the entries CUSTOMER,
	// LOCALE, REQUEST, SITE and TIME as simple rule fields in Group_Restriction, each with its own
	// rule identifier, ordered 3000 to 8000. The DAO's getVersionCode refers to this field by its
	// name.
	@OneToMany(mappedBy = "dynamicPrice", targetEntity = DynamicPriceRuleXrefImpl.class, cascade = {
		CascadeType.ALL
	}, orphanRemoval = true)
	@MapKey(name = "key")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = DynamicPrice.CACHE_REGION_NAME)
	@AdminPresentationMapFields(
		toOneTargetProperty = "dynamicPriceRule",
		toOneParentProperty = "dynamicPrice",
		mapDisplayFields = {
			@AdminPresentationMapField(
				fieldName = "CUSTOMER",
				fieldPresentation = @AdminPresentation(
					fieldType = SupportedFieldType.RULE_SIMPLE,
					order = 3000,
					group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
					ruleIdentifier = "CUSTOMER_FIELDS",
					friendlyName = "DynamicPriceImpl_Customer_Rule"
				)
			),
			@AdminPresentationMapField(
				fieldName = "LOCALE",
				fieldPresentation = @AdminPresentation(
					fieldType = SupportedFieldType.RULE_SIMPLE,
					order = 5000,
					group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
					ruleIdentifier = "LOCALE_FIELDS",
					friendlyName = "DynamicPriceImpl_Locale_Rule"
				)
			),
			@AdminPresentationMapField(
				fieldName = "REQUEST",
				fieldPresentation = @AdminPresentation(
					fieldType = SupportedFieldType.RULE_SIMPLE,
					order = 6000,
					group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
					ruleIdentifier = "REQUEST_FIELDS",
					friendlyName = "DynamicPriceImpl_Request_Rule"
				)
			),
			@AdminPresentationMapField(
				fieldName = "SITE",
				fieldPresentation = @AdminPresentation(
					fieldType = SupportedFieldType.RULE_SIMPLE,
					order = 7000,
					group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
					ruleIdentifier = "SITE_FIELDS",
					friendlyName = "DynamicPriceImpl_Site_Rule"
				)
			),
			@AdminPresentationMapField(
				fieldName = "TIME",
				fieldPresentation = @AdminPresentation(
					fieldType = SupportedFieldType.RULE_SIMPLE,
					order = 8000,
					group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
					ruleIdentifier = "TIME_FIELDS",
					friendlyName = "DynamicPriceImpl_Time_Rule"
				)
			)
		}
	)
	protected Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs = new HashMap<>();

	// @OrderBy sorts the modifiers by priority when they are loaded, and @SortComparator keeps
	// them sorted in memory with PriorityComparator. Modifiers for up to 50 prices are fetched in
	// one batch. They cascade and are removed as orphans like the rule links, and getVersionCode
	// also refers to this field by its name.
	@OneToMany(mappedBy = "dynamicPrice", targetEntity = DynamicPriceModifierImpl.class, cascade = {
		CascadeType.ALL
	}, orphanRemoval = true)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = DynamicPrice.CACHE_REGION_NAME)
	@OrderBy(value = "priority")
	@BatchSize(size = 50)
	@SortComparator(PriorityComparator.class)
	@AdminPresentationCollection(
		friendlyName = "DynamicPriceImpl_DynamicPriceModifiers",
		order = 1000,
		group = @AdminPresentationGroup(name = "Group_Adjustment", order = 1300),
		sortProperty = "priority"
	)
	protected List<DynamicPriceModifier> dynamicPriceModifiers = new ArrayList<>();

	@Override
	public Long getId() {
		return id;
	}
	@Override
	public String getDescription() {
		return description;
	}
	// The getters return the live collection fields, so callers that change them change what gets
	// persisted.
	@Override
	public Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefs() {
		return dynamicPriceRuleXrefs;
	}
	@Override
	public List<DynamicPriceModifier> getDynamicPriceModifiers() {
		return dynamicPriceModifiers;
	}

	public void setId(final Long id) {
		this.id = id;
	}
	@Override
	public void setName(final String name) {
		this.name = name;
	}
	@Override
	public void setDescription(final String description) {
		this.description = description;
	}
	@Override
	public void setDynamicPriceRuleXrefs(final Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs) {
		this.dynamicPriceRuleXrefs = dynamicPriceRuleXrefs;
	}
	@Override
	public void setDynamicPriceModifiers(final List<DynamicPriceModifier> dynamicPriceModifiers) {
		this.dynamicPriceModifiers = dynamicPriceModifiers;
	}
}
