/*
 * Maps an assignable offer to its table as a cached JPA entity and describes how the admin screens
 * show and edit it. Enum-like settings are stored as strings, and their getters turn them back
 * into enum types with a fallback value. Several getters replace null or blank values: the
 * marketing message falls back to the linked Offer's message, and the active-customer and forced
 * flags default to true and false. Rule cross-references are held in a map keyed by each xref's
 * key; the admin shows the PRODUCT and CATEGORY entries only when the download type is RULE.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import org.dalnovan.common.presentation.DerivedVisibleValue;
import io.lanrara.common.presentation.EvictCacheRegion;
import org.dalnovan.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.offer.service.type.AssignableOfferDownloadType;
import io.lanrara.core.offer.service.type.AssignableOfferDurationType;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationMapField;
import org.dalnovan.common.presentation.AdminPresentationMapFields;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The non-strict read-write cache can briefly serve copies that lag behind a concurrent update. An
 * admin merge also evicts the contextual region named by CACHE_CONTEXT_REGION_NAME.
 */
@Entity
@Table(name = "T_OFFER_ASSIGNABLE")
@Inheritance(strategy = InheritanceType.JOINED)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE,
        region = AssignableOffer.CACHE_REGION_NAME)
@AdminPresentationClass(
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        friendlyName = "AssignableOfferImpl",
        additionalCustomCriteria = {AssignableOffer.ADMIN_CRITERIA},
        evictCacheRegionOnMerge = {@EvictCacheRegion(value = AssignableOffer.CACHE_CONTEXT_REGION_NAME,
                contextual = true)})
@AdminPresentationMergeOverrides({
        // Nested image properties, both the offer's and this entity's, are excluded from the admin
        // form and hidden in the grid. The exception is image.url, which is put back at order 4000
        // as an optional, grid-hidden field. active defaults to false in the form, and priority is
        // made editable, required and visible in all views.
        @AdminPresentationMergeOverride(
                name = "offer.image.",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType =
                                "excluded",
                                booleanOverrideValue = true),
                        @AdminPresentationMergeEntry(propertyType =
                                "visibility",
                                overrideValue = "GRID_HIDDEN")
                }
        ),
        @AdminPresentationMergeOverride(
                name = "image.",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType =
                                "excluded",
                                booleanOverrideValue = true),
                        @AdminPresentationMergeEntry(propertyType =
                                "visibility",
                                overrideValue = "GRID_HIDDEN")
                }
        ),
        @AdminPresentationMergeOverride(
                name = "image.url",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType =
                                "excluded",
                                booleanOverrideValue = false),
                        @AdminPresentationMergeEntry(propertyType =
                                "order",
                                intOverrideValue = 4000),
                        @AdminPresentationMergeEntry(propertyType =
                                "friendlyName",
                                overrideValue = "AssignableOfferImpl_Image"),
                        @AdminPresentationMergeEntry(propertyType =
                                "requiredOverride",
                                overrideValue = "NOT_REQUIRED"),
                        @AdminPresentationMergeEntry(propertyType =
                                "visibility",
                                overrideValue = "GRID_HIDDEN")
                }
        ),
        @AdminPresentationMergeOverride(
                name = "active",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType =
                                "defaultValue",
                                overrideValue = "false"),
                        @AdminPresentationMergeEntry(propertyType =
                                "prominent",
                                overrideValue = "true"),
                        @AdminPresentationMergeEntry(propertyType =
                                "gridOrder",
                                intOverrideValue = 2000),
                }),
        @AdminPresentationMergeOverride(
                name = "priority",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType =
                                "readOnly",
                                booleanOverrideValue = false),
                        @AdminPresentationMergeEntry(propertyType =
                                "prominent",
                                overrideValue = "true"),
                        @AdminPresentationMergeEntry(propertyType =
                                "gridOrder",
                                intOverrideValue = 3000),
                        @AdminPresentationMergeEntry(propertyType =
                                "requiredOverride",
                                overrideValue = "REQUIRED"),
                        @AdminPresentationMergeEntry(propertyType =
                                "friendlyName",
                                overrideValue = "AssignableOfferImpl_Priority"),
                        @AdminPresentationMergeEntry(propertyType =
                                "visibility",
                                overrideValue = "VISIBLE_ALL")
                }),
        @AdminPresentationMergeOverride(
                name = "availableAt",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType =
                                "dependentVisible",
                                overrideValue = "true")
                }
        ),
        @AdminPresentationMergeOverride(
                name = "availableUntil",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType =
                                "dependentVisible",
                                overrideValue = "true")
                }
        )
})
public class AssignableOfferImpl implements AssignableOffer, AdminMainEntity {
    // Key values come from the generator registered as AssignableOffer and are stored in the
    // ASSIGNABLE_OFFER_ID column.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "AssignableOffer",
            columnName = "ASSIGNABLE_OFFER_ID")
    protected Long id;

    // Required in the admin; getMainEntityName returns it as the entity's display name.
    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "AssignableOfferImpl_Name",
            tooltip = "AssignableOfferImpl_Name_Tooltip",
            order = 100,
            prominent = true,
            gridOrder = 100,
            requiredOverride = RequiredOverride.REQUIRED)
    protected String name;

    // Translatable and indexed; when this is blank, getMarketingMessage falls back to the offer's
    // message.
    @Column(name = "MARKETING_MESSASGE")
    @IndexField
    @AdminPresentation(friendlyName = "AssignableOfferImp_MarketingMessage",
            order = 150,
            translatable = true,
            tooltip = "AssignableOfferImp_MarketingMessage_Tooltip")
    protected String marketingMessage;

    // Read-only in the admin form, so the value is set through setCode.
    @Column(name = "CODE")
    @IndexField
    @AdminPresentation(friendlyName = "AssignableOfferImpl_Code",
            tooltip = "AssignableOfferImpl_Code_Tooltip",
            order = 200,
            prominent = true,
            gridOrder = 200,
            modifiableType = ModifiableType.MODIFY_ONLY,
            readOnly = true)
    protected String code;

    // Starts as true on new instances, which matches the null fallback in isActiveCustomerOnly.
    @Column(name = "ACTIVE_CUSTOMER_ONLY")
    @AdminPresentation(friendlyName = "AssignableOfferImpl_ActiveCustomerOnly",
            tooltip = "AssignableOfferImpl_ActiveCustomerOnly_Tooltip",
            order = 300,
            prominent = true,
            gridOrder = 300,
            requiredOverride = RequiredOverride.REQUIRED)
    protected Boolean activeCustomerOnly = true;

    // Null on new instances; the admin form defaults it to false, and isForced also reads null as
    // false.
    @Column(name = "IS_FORCED")
    @AdminPresentation(friendlyName = "AssignableOfferImpl_Forced",
            tooltip = "AssignableOfferImpl_Forced_Tooltip",
            order = 400,
            defaultValue = "false",
            requiredOverride = RequiredOverride.REQUIRED)
    protected Boolean forced;

    // Admin input passes through the rcmIsPositiveNumberValidator validation; the field itself can
    // still be null.
    @Column(name = "MAX_DOWNLOAD_COUNT")
    @AdminPresentation(friendlyName = "AssignableOfferImpl_MaxDownloadCount",
            tooltip = "AssignableOfferImpl_MaxDownloadCount_Tooltip",
            order = 500,
            validationConfigurations = {
                    @ValidationConfiguration(validationImplementation =
                            "rcmIsPositiveNumberValidator")
            })
    protected Integer maxDownloadCount;

    // Declared non-optional, and getMarketingMessage dereferences it. The admin lookup for picking
    // an offer is filtered by the AssignableOfferLookupOffer criteria, the same string as
    // ADMIN_CRITERIA_LOOKUP_OFFER.
    @ManyToOne(targetEntity = OfferImpl.class, optional = false)
    @JoinColumn(name = "OFFER_ID")
    @AdminPresentation(friendlyName = "AssignableOfferImpl_Offer",
            order = 1000,
            prominent = true,
            gridOrder = 1000,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "AssignableOfferImpl_Offer_Tooltip")
    @AdminPresentationToOneLookup(customCriteria = "AssignableOfferLookupOffer")
    protected Offer offer;

    // Persist and merge cascade from this entity, so saving it also saves a new or detached Media;
    // removal does not cascade.
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinColumn(name = "MEDIA_ID")
    @ClonePolicy
    protected Media image;

    // Holds the enum's type string, converted by the getter and setter. While the value is RULE,
    // the admin shows the PRODUCT and CATEGORY rule entries of assignableOfferRuleXrefs, addressed
    // with the map---key property path.
    @Column(name = "DOWNLOAD_TYPE")
    @AdminPresentation(friendlyName = "AssignableOfferImpl_ShowDownloadButtonType",
            tooltip = "AssignableOfferImpl_ShowDownloadButtonType_Tooltip",
            order = 200,
            defaultValue = "RULE",
            requiredOverride = RequiredOverride.REQUIRED,
            group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
            broadleafEnumeration = "io.lanrara.core.offer.service.type"
                    + ".AssignableOfferDownloadType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            derivedVisible = {
                    @DerivedVisibleValue(value = "RULE",
                            derivedPropertyName = {
                                    "assignableOfferRuleXrefs---PRODUCT",
                                    "assignableOfferRuleXrefs---CATEGORY"
                            })
            })
    protected String assignableOfferDownloadType;

    // Each xref is keyed by its own key property and owns the link through its assignableOffer
    // field. Cascade ALL with orphan removal means that removing an entry from this map deletes
    // that xref row at flush. The map is loaded eagerly and cached in the entity's region. Only
    // the PRODUCT and CATEGORY keys get rule editors in the admin.
    @OneToMany(
            mappedBy = "assignableOffer",
            targetEntity = AssignableOfferRuleXrefImpl.class,
            cascade = CascadeType.ALL,
            orphanRemoval = true, fetch = FetchType.EAGER)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CACHE_REGION_NAME)
    @AdminPresentationMapFields(
            toOneTargetProperty = "assignableOfferRule",
            toOneParentProperty = "assignableOffer",
            mapDisplayFields = {
                    @AdminPresentationMapField(
                            fieldName = "PRODUCT",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 300,
                                    modifiableType = ModifiableType.MODIFY_ONLY,
                                    group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
                                    dependentVisible = true,
                                    ruleIdentifier = "PRODUCT_FIELDS",
                                    friendlyName = "AssignableOfferImpl_Product_Rule"
                            )
                    ),
                    @AdminPresentationMapField(
                            fieldName = "CATEGORY",
                            fieldPresentation = @AdminPresentation(
                                    fieldType = SupportedFieldType.RULE_SIMPLE,
                                    order = 400,
                                    modifiableType = ModifiableType.MODIFY_ONLY,
                                    group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
                                    dependentVisible = true,
                                    ruleIdentifier = "CATEGORY_FIELDS",
                                    friendlyName = "AssignableOfferImpl_Category_Rule"
                            )
                    )
            })
    protected Map<String, AssignableOfferRuleXref> assignableOfferRuleXrefs = new HashMap<>();

    // Holds a type string that defaults to SPECIFIC in the admin. SPECIFIC shows availableAt and
    // availableUntil; UPTO_DAYS shows uptoDay instead.
    @Column(name = "DURATION_TYPE")
    @AdminPresentation(friendlyName = "AssignableOfferImpl_DurationType",
            order = 1000,
            group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
            tooltip = "AssignableOfferImpl_DurationType_Tooltip",
            broadleafEnumeration =
                    "io.lanrara.core.offer.service.type.AssignableOfferDurationType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            defaultValue = "SPECIFIC",
            requiredOverride = RequiredOverride.REQUIRED,
            derivedVisible = {
                    @DerivedVisibleValue(value = "SPECIFIC", derivedPropertyName = {
                            "availableAt",
                            "availableUntil"}),
                    @DerivedVisibleValue(value = "UPTO_DAYS", derivedPropertyName =
                            "uptoDay"),
            })
    protected String durationType;

    // Visible only when durationType is UPTO_DAYS; getEndDateOnAssign passes it to the duration
    // type.
    @Column(name = "UPTO_DAY")
    @AdminPresentation(friendlyName = "AssignableOfferImpl_UptoDay",
            order = 1100,
            group = @AdminPresentationGroup(name = "Group_Restriction", order = 900),
            tooltip = "AssignableOfferImpl_UptoDay_Tooltip", dependentVisible = true)
    protected Integer uptoDay;

    // Blank covers null, empty and whitespace-only values, so a message of "  " returns
    // offer.getMarketingMessage(). The offer must therefore be set whenever this entity's own
    // message is blank.
    @Override
    public String getMarketingMessage() {
        if (StringUtils.isBlank(marketingMessage)) {
            return offer.getMarketingMessage();
        }
        return marketingMessage;
    }

    // Null reads as true: after setActiveCustomerOnly(null), this returns true while
    // getActiveCustomerOnly returns null.
    @Override
    public Boolean isActiveCustomerOnly() {
        return BooleanUtils.toBooleanDefaultIfNull(activeCustomerOnly, true);
    }

    // Null when no image is linked; otherwise the Media's URL.
    @Override
    public String getImageUrl() {
        return getImage() == null ? null : getImage().getUrl();
    }

    // Null reads as false, so a row saved without IS_FORCED behaves as not forced.
    @Override
    public Boolean isForced() {
        return BooleanUtils.toBooleanDefaultIfNull(forced, false);
    }

    // When the field is null, this returns a fresh empty map that is not stored, so entries put
    // into it are lost. Use setAssignableOfferRuleXrefs to attach a map.
    @Override
    public Map<String, AssignableOfferRuleXref> getAssignableOfferRuleXrefs() {
        return assignableOfferRuleXrefs == null ? new HashMap<>() : assignableOfferRuleXrefs;
    }

    // Converts the stored string back into the enum type, passing SPECIFIC as the fallback value.
    @Override
    public AssignableOfferDurationType getDurationType() {
        return EnumTypeUtil.getEnumType(AssignableOfferDurationType.class,
                durationType,
                AssignableOfferDurationType.SPECIFIC);
    }

    // Stores the enum's type string, the form that the column and the admin enumeration field both
    // use.
    @Override
    public void setDurationType(final AssignableOfferDurationType durationType) {
        this.durationType = EnumTypeUtil.getType(durationType);
    }

    // Same conversion as getDurationType, but with RULE as the fallback value.
    @Override
    public AssignableOfferDownloadType getAssignableOfferDownloadType() {
        return EnumTypeUtil.getEnumType(AssignableOfferDownloadType.class,
                assignableOfferDownloadType,
                AssignableOfferDownloadType.RULE);
    }

    @Override
    public void setAssignableOfferDownloadType(
            final AssignableOfferDownloadType assignableOfferDownloadType) {
        this.assignableOfferDownloadType = EnumTypeUtil.getType(assignableOfferDownloadType);
    }

    // Name the admin shows for this entity; null while name is unset.
    @Override
    public String getMainEntityName() {
        return getName();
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
    public String getCode() {
        return code;
    }

    // Returns the raw field value, null included, unlike isActiveCustomerOnly, which applies the
    // default.
    public Boolean getActiveCustomerOnly() {
        return activeCustomerOnly;
    }

    // Returns the raw field value, null included, unlike isForced, which reads null as false.
    public Boolean getForced() {
        return forced;
    }

    @Override
    public Integer getMaxDownloadCount() {
        return maxDownloadCount;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    @Override
    public Media getImage() {
        return image;
    }

    @Override
    public Integer getUptoDay() {
        return uptoDay;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    @Override
    public void setCode(final String code) {
        this.code = code;
    }

    @Override
    public void setActiveCustomerOnly(final Boolean activeCustomerOnly) {
        this.activeCustomerOnly = activeCustomerOnly;
    }

    @Override
    public void setForced(final Boolean forced) {
        this.forced = forced;
    }

    @Override
    public void setMaxDownloadCount(final Integer maxDownloadCount) {
        this.maxDownloadCount = maxDownloadCount;
    }

    @Override
    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    @Override
    public void setImage(final Media image) {
        this.image = image;
    }

    // Stores the given map as is; passing null makes the getter hand out temporary empty maps.
    @Override
    public void setAssignableOfferRuleXrefs(
            final Map<String, AssignableOfferRuleXref> assignableOfferRuleXrefs) {
        this.assignableOfferRuleXrefs = assignableOfferRuleXrefs;
    }

    @Override
    public void setUptoDay(final Integer uptoDay) {
        this.uptoDay = uptoDay;
    }
}
