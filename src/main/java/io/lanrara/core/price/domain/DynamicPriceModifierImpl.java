/*
 * Maps an editable price modifier: a named adjustment of a given ModifierType and amount, attached
 * to one DynamicPrice and limited by product rules held as keyed cross-references. The admin
 * annotations drive the edit form, from field order and required flags to validators on the amount
 * and a rule editor for the PRODUCT key, and a merge evicts the contextual dynamic-price cache
 * region. The getters turn stored strings and nullable flags into the values callers use, and
 * DynamicPriceInfoModifierImpl.build copies type, value and rule xrefs from here.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.EvictCacheRegion;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.ModifierType;

import java.math.BigDecimal;
import java.util.HashMap;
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

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_MODIFIER")
@Description(name = "DynamicPriceModifier")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceElements")
@AdminPresentationClass(friendlyName = "OfferInfoImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, excludeFromPolymorphism = true,
        evictCacheRegionOnMerge = @EvictCacheRegion(value = "rcmDynamicPriceContextElements", contextual = true))
public class DynamicPriceModifierImpl implements DynamicPriceModifier {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceModifier", columnName = "MODIFIER_ID")
    protected Long id;

    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "DynamicPriceModifierImpl_Name", order = 100,
            prominent = true, gridOrder = 100, tooltip = "DynamicPriceModifierImpl_Name_Tooltip",
            requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    /**
     * Nullable column; the admin form defaults it to false and getCombineOthers turns null into
     * false.
     */
    @Column(name = "COMBINE_OTHERS")
    @AdminPresentation(friendlyName = "DynamicPriceModifierImpl_CombineOthers", order = 200,
            helpText = "DynamicPriceModifierImpl_CombineOthers_Tooltip",
            defaultValue = "false")
    protected Boolean combineOthers;

    /**
     * Also nullable with an admin default of false, but getUseSalePrice returns the stored value
     * as is, so callers may receive null.
     */
    @Column(name = "USE_SALE_PRICE")
    @AdminPresentation(friendlyName = "DynamicPriceModifierImpl_UseSalePrice", order = 300,
            helpText = "DynamicPriceModifierImpl_UseSalePrice_Tooltip",
            defaultValue = "false")
    protected Boolean useSalePrice;

    /**
     * Mandatory owner: optional=false requires a price before flush, and with only REFRESH
     * cascading the price must already be persisted. It is excluded from the admin form, so it is
     * set in code.
     */
    @ManyToOne(targetEntity = DynamicPriceImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PRICE_ID")
    @AdminPresentation(excluded = true)
    protected DynamicPrice dynamicPrice;

    /**
     * Stored as the enum's type code; the admin form offers ModifierType values and requires one.
     */
    @Column(name = "MODIFIER_TYPE")
    @AdminPresentation(friendlyName = "DynamicPriceModifierImpl_ModifierType",
            order = 300, prominent = true, gridOrder = 400, broadleafEnumeration = "io.lanrara.common.util.type.ModifierType",
            tooltip = "DynamicPriceModifierImpl_ModifierType_Tooltip", defaultValue = "PERCENTAGE_SUBTRACTION",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, requiredOverride = RequiredOverride.REQUIRED)
    protected String modifierType;

    /**
     * Admin validation runs a positive-amount check and a discount-value check; the second is
     * given modifierType as its OTHER_FIELDS item, so the amount is checked together with the
     * chosen type.
     */
    @Column(name = "MODIFIER_VALUE")
    @AdminPresentation(friendlyName = "DynamicPriceModifierImpl_ModifierValue", order = 400,
            prominent = true, gridOrder = 500,
            tooltip = "DynamicPriceModifierImpl_ModifierValue_Tooltip",
            requiredOverride = RequiredOverride.REQUIRED,
            validationConfigurations = {@ValidationConfiguration(
                    validationImplementation = "rcmIsPositiveAmountValidator"
            ), @ValidationConfiguration(
                    validationImplementation = "rcmDiscountValuePropertyValidator",
                    configurationItems = {
                            @ConfigurationItem(
                                    itemName = "OTHER_FIELDS",
                                    itemValue = "modifierType")
                    }
            )})
    protected BigDecimal modifierValue;

    /**
     * Keyed by each xref's key property and owned by its dynamicPriceModifier field, so an xref
     * placed in the map must also point back to this modifier. Cascade ALL with orphanRemoval
     * deletes an xref removed from the map. The admin map field shows the PRODUCT entry as a
     * simple rule editor, and the empty HashMap start means a new modifier reports no rules rather
     * than null.
     */
    @OneToMany(mappedBy = "dynamicPriceModifier", targetEntity = DynamicPriceModifierRuleXrefImpl.class,
            cascade = {CascadeType.ALL}, orphanRemoval = true)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceElements")
    @AdminPresentationMapFields(toOneTargetProperty = "dynamicPriceModifierRule", toOneParentProperty = "dynamicPriceModifier",
            mapDisplayFields = @AdminPresentationMapField(fieldName = "PRODUCT",
                    fieldPresentation = @AdminPresentation(fieldType = SupportedFieldType.RULE_SIMPLE,
                            order = 4000, group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
                            ruleIdentifier = "PRODUCT_FIELDS",
                            friendlyName = "DynamicPriceModifierImpl_Product_Rule")))
    protected Map<String, DynamicPriceModifierRuleXref> dynamicPriceModifierRuleXrefs = new HashMap<>();

    @Override
    public ModifierType getModifierType() {
        // Same conversion as DynamicPriceInfoModifierImpl: the code is looked up through
        // EnumTypeUtil with PERCENTAGE passed as the fallback argument.
        return EnumTypeUtil.getEnumType(ModifierType.class, this.modifierType, ModifierType.PERCENTAGE);
    }

    @Override
    public void setModifierType(ModifierType modifierType) {
        this.modifierType = modifierType == null ? null : modifierType.getType();
    }

    @Override
    public Boolean getCombineOthers() {
        // BooleanUtils.toBoolean maps both null and false to false, so this never returns null.
        return BooleanUtils.toBoolean(combineOthers);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Boolean getUseSalePrice() {
        return useSalePrice;
    }

    @Override
    public DynamicPrice getDynamicPrice() {
        return dynamicPrice;
    }

    @Override
    public BigDecimal getModifierValue() {
        return modifierValue;
    }

    @Override
    public Map<String, DynamicPriceModifierRuleXref> getDynamicPriceModifierRuleXrefs() {
        // Returns the field itself, not a copy; entries added or removed through it reach the
        // database through the cascade and orphan removal.
        return dynamicPriceModifierRuleXrefs;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setCombineOthers(final Boolean combineOthers) {
        this.combineOthers = combineOthers;
    }

    @Override
    public void setUseSalePrice(final Boolean useSalePrice) {
        this.useSalePrice = useSalePrice;
    }

    @Override
    public void setDynamicPrice(final DynamicPrice dynamicPrice) {
        this.dynamicPrice = dynamicPrice;
    }

    @Override
    public void setModifierValue(final BigDecimal modifierValue) {
        this.modifierValue = modifierValue;
    }

    @Override
    public void setDynamicPriceModifierRuleXrefs(final Map<String, DynamicPriceModifierRuleXref> dynamicPriceModifierRuleXrefs) {
        // Replaces the map reference; a null argument makes the getter return null, which
        // getRuleExpressions and the info copy both treat as no rules.
        this.dynamicPriceModifierRuleXrefs = dynamicPriceModifierRuleXrefs;
    }
}
