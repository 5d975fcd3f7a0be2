/*
 * Maps a dynamic price to the T_DYN_PRICE table, with joined inheritance and a read-write second
 * level cache in the DynamicPrice cache region. Besides the persisted fields, it carries class,
 * field and merge-override annotations that shape how the admin screens show it. These include
 * moving some inherited template fields to the restriction tab. The modifier type is stored as its
 * string code and converted to and from ModifierType in the accessors, and getName reads through
 * DynamicTranslationProvider. This entity owns two child maps, one for customer rules and one for
 * product rules, through cascade and orphan removal.
 */
package org.dalnovan.core.promotion.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.ModifierType;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.i18n.service.DynamicTranslationProvider;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Joined inheritance lets a subclass entity keep its own table joined to T_DYN_PRICE by primary
 * key. The merge overrides adjust fields inherited from the templates: new records default to
 * inactive, and availableAt and availableUntil move to Tab_Restriction at tab order 700. Priority
 * becomes editable, prominent, required, visible everywhere and ordered 3000 in the grid.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE")
@Description(name = "DynamicPrice", excluded = true)
@Cache(usage= CacheConcurrencyStrategy.READ_WRITE, region= DynamicPrice.CACHE_REGION_NAME)
@AdminPresentationClass(
        friendlyName = "DynamicPriceImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        additionalCustomCriteria = {DynamicPrice.ADMIN_CRITERIA}
)
@AdminPresentationMergeOverrides(value = {
        @AdminPresentationMergeOverride(
                name = "active",
                mergeEntries = @AdminPresentationMergeEntry(
                        propertyType = "defaultValue",
                        overrideValue = "false")),
        @AdminPresentationMergeOverride(
                name = "availableAt",
                mergeEntries = {
                        @AdminPresentationMergeEntry(
                                propertyType = "tab",
                                overrideValue = "Tab_Restriction"
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "tabOrder",
                                intOverrideValue = 700)
                }
        ),
        @AdminPresentationMergeOverride(
                name = "availableUntil",
                mergeEntries = {
                        @AdminPresentationMergeEntry(
                                propertyType = "tab",
                                overrideValue = "Tab_Restriction"
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "tabOrder",
                                intOverrideValue = 700)
                }
        ),
        @AdminPresentationMergeOverride(
                name = "priority",
                mergeEntries = {
                        @AdminPresentationMergeEntry(
                                propertyType = "readOnly",
                                booleanOverrideValue = false
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "prominent",
                                overrideValue = "true"
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "gridOrder",
                                intOverrideValue = 3000
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "required",
                                overrideValue = "REQUIRED"
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "friendlyName",
                                overrideValue = "DynamicPriceImpl_Priority"
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "visibility",
                                overrideValue = "VISIBLE_ALL"
                        )
                }
        )
})
public class DynamicPriceImpl implements DynamicPrice {

    // The identifier comes from the DynamicPrice generator declared by IdGenerator, with PRICE_ID
    // as the column name passed to it.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPrice", columnName = "PRICE_ID")
    protected Long id;

    // Marked translatable and required in the admin form; getName reads it through
    // DynamicTranslationProvider, while setName writes this column directly.
    @Column(name = "NAME")
    @AdminPresentation(
            friendlyName = "DynamicPriceImpl_Name",
            translatable = true,
            prominent = true,
            order = 100,
            gridOrder = 100,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "DynamicPriceImpl_Name_Tooltip"
    )
    protected String name;

    // Edited in a large entry box; unlike name it is not marked translatable, and getDescription
    // returns the column unchanged.
    @Text
    @Column(name = "DESCRIPTION")
    @AdminPresentation(
            friendlyName = "DynamicPriceImpl_Description",
            order = 200,
            tooltip = "DynamicPriceImpl_Description_Tooltip",
            largeEntry = true
    )
    protected String description;

    // Holds the ModifierType code string rather than the enum: setModifierType writes the enum's
    // getType() and getModifierType resolves it back. The admin field lists the ModifierType
    // enumeration and defaults to PERCENTAGE_SUBTRACTION.
    @Column(name = "MODIFIER_TYPE")
    @AdminPresentation(
            friendlyName = "DynamicPriceImpl_ModifierType",
            order = 300,
            prominent = true,
            gridOrder = 300,
            broadleafEnumeration = "io.lanrara.common.util.type.ModifierType",
            tooltip = "DynamicPriceImpl_ModifierType_Tooltip",
            defaultValue = "PERCENTAGE_SUBTRACTION",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            requiredOverride = RequiredOverride.REQUIRED
    )
    protected String modifierType;

    // Required in the admin form and checked by blIsPositiveNumberValidator; it is an Integer
    // here, whereas DynamicPriceContext keeps its modifier value as a BigDecimal.
    @Column(name = "MODIFIER_VALUE")
    @AdminPresentation(
            friendlyName = "DynamicPriceImpl_ModifierValue",
            order = 400,
            prominent = true,
            gridOrder = 400,
            tooltip = "DynamicPriceImpl_ModifierValue_Tooltip",
            requiredOverride = RequiredOverride.REQUIRED,
            validationConfigurations = {
                    @ValidationConfiguration(
                            validationImplementation = "blIsPositiveNumberValidator"
                    )
            }
    )
    protected Integer modifierValue;

    // The column may hold null: isUseRetailPrice maps null to false, while getUseRetailPrice
    // returns the raw value.
    @Column(name = "IS_USE_RETAIL_PRICE")
    @AdminPresentation(
            friendlyName = "DynamicPriceImpl_UseRetailPrice",
            order = 500,
            defaultValue = "false",
            requiredOverride = RequiredOverride.REQUIRED
    )
    protected Boolean useRetailPrice;

    // Customer rule links, keyed by each link's key property and owned by this entity. Cascade ALL
    // persists and removes them together with the price, and orphan removal deletes a link once it
    // is taken out of the map. The admin shows only the CUSTOMER key, as a simple rule editor for
    // customer fields on the restriction tab.
    @OneToMany(mappedBy = "dynamicPrice", targetEntity = DynamicPriceRuleXrefImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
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
                                    tab = "Tab_Restriction",
                                    tabOrder = 700,
                                    group = "Group_Restriction",
                                    groupOrder = 900,
                                    ruleIdentifier = "CUSTOMER_FIELDS",
                                    friendlyName = "DynamicPriceImpl_Customer_Rule"
                            )
                    ),
            }
    )
    protected Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs = new HashMap<>();

    // Product rule links, managed the same way and shown under the PRODUCT key; only accessors on
    // this class expose this map, not DynamicPrice.
    @OneToMany(mappedBy = "dynamicPrice", targetEntity = DynamicPriceProductRuleXrefImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = DynamicPrice.CACHE_REGION_NAME)
    @AdminPresentationMapFields(
            toOneTargetProperty = "dynamicPriceProductRule",
            toOneParentProperty = "dynamicPrice",
            mapDisplayFields = {
                    @AdminPresentationMapField(
                            fieldName = "PRODUCT",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 4000,
                                    tab = "Tab_Restriction",
                                    tabOrder = 700,
                                    group = "Group_Restriction",
                                    groupOrder = 900,
                                    ruleIdentifier = "PRODUCT_FIELDS",
                                    friendlyName = "DynamicPriceImpl_Product_Rule"
                            )
                    )
            }
    )
    protected Map<String, DynamicPriceProductRuleXref> dynamicPriceProductRuleXrefs = new HashMap<>();

    @Override
    public String getName() {
        // Returns what DynamicTranslationProvider gives for the name property when handed the
        // entity and the stored column value.
        return DynamicTranslationProvider.getValue(this, "name", name);
    }

    @Override
    public ModifierType getModifierType() {
        // EnumTypeUtil receives PERCENTAGE_SUBTRACTION as its default argument, the same value the
        // admin field starts with.
        return EnumTypeUtil.getEnumType(ModifierType.class, modifierType, ModifierType.PERCENTAGE_SUBTRACTION);
    }

    @Override
    public void setModifierType(ModifierType modifierType) {
        // A null type clears the column; otherwise the enum's getType() code is stored, the string
        // that getModifierType converts back.
        this.modifierType = modifierType == null ? null : modifierType.getType();
    }

    @Override
    public Boolean isUseRetailPrice() {
        // BooleanUtils.toBoolean turns null into false, so this never returns null even when the
        // column is empty.
        return BooleanUtils.toBoolean(useRetailPrice);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Integer getModifierValue() {
        return modifierValue;
    }

    // Raw accessor without the null handling of isUseRetailPrice, so it can return null.
    public Boolean getUseRetailPrice() {
        return useRetailPrice;
    }

    @Override
    public Map<String, DynamicPriceRuleXref> getDynamicPriceRuleXrefs() {
        return dynamicPriceRuleXrefs;
    }

    public Map<String, DynamicPriceProductRuleXref> getDynamicPriceProductRuleXrefs() {
        return dynamicPriceProductRuleXrefs;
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
    public void setModifierValue(final Integer modifierValue) {
        this.modifierValue = modifierValue;
    }

    @Override
    public void setUseRetailPrice(final Boolean useRetailPrice) {
        this.useRetailPrice = useRetailPrice;
    }

    @Override
    public void setDynamicPriceRuleXrefs(final Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs) {
        // Replaces the map reference itself rather than copying entries into the current map.
        this.dynamicPriceRuleXrefs = dynamicPriceRuleXrefs;
    }

    public void setDynamicPriceProductRuleXrefs(final Map<String, DynamicPriceProductRuleXref> dynamicPriceProductRuleXrefs) {
        this.dynamicPriceProductRuleXrefs = dynamicPriceProductRuleXrefs;
    }

}
