/*
 * A JPA entity for a reward template, with its name, description, image, notice message, type and
 * repeat rules, plus child collections: reward links, rule links keyed by map key, history rows
 * and free-form attributes. Each child row holds the foreign key through its own rewardTemplate
 * property, so this side only maps the relations. The three enum-like fields are stored as plain
 * strings and converted to and from typed values through EnumTypeUtil in their getters and
 * setters. The admin annotations lay out the edit form: order, groups, which fields show once
 * another field holds a given value, and conditional validation.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.ConfigurationItemDetail;
import org.dalnovan.common.presentation.DerivedVisibleValue;
import org.dalnovan.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.LimitTimePeriodType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationMap;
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
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JOINED inheritance means any subclass keeps its own table joined to T_REWARD_TEMPLATE by key.
 * The merge overrides first exclude every property under image and then re-include only image.url,
 * at order 2900 with its own label and not required, so the form shows just one image field.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE")
@AdminPresentationClass(friendlyName = "RewardTemplateImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardTemplateElements")
@AdminPresentationMergeOverrides(value = {
    @AdminPresentationMergeOverride(name = "image.",
        mergeEntries = {@AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true)}),
    @AdminPresentationMergeOverride(name = "image.url",
        mergeEntries = {@AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = false),
            @AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 2900),
            @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "RewardTemplateImpl_ProfileImage"),
            @AdminPresentationMergeEntry(propertyType = "requiredOverride",
                overrideValue = "NOT_REQUIRED")})
})
public class RewardTemplateImpl implements RewardTemplate, AdminMainEntity {

    // The key is produced by the generator registered as RewardTemplate and is stored in the
    // TEMPLATE_ID column.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardTemplate", columnName = "TEMPLATE_ID")
    protected Long id;

    // Required in the form and shown first in the list grid (gridOrder 100); getMainEntityName
    // also reads this value.
    @Column(name = "TEMPLATE_NAME")
    @AdminPresentation(
        friendlyName = "RewardTemplateImpl_Name",
        prominent = true, gridOrder = 100, order = 100, requiredOverride = RequiredOverride.REQUIRED
    )
    protected String name;

    @Column(name = "TEMPLATE_DESC")
    @Text
    @AdminPresentation(
        friendlyName = "RewardTemplateImpl_Description",
        order = 200,
        largeEntry = true
    )
    protected String description;

    // PERSIST and MERGE cascade, so a new or detached Media is saved along with the template.
    // REMOVE does not cascade, so deleting a template leaves the media row in place.
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinColumn(name = "MEDIA_ID")
    @ClonePolicy
    protected Media image;

    @Column(name = "NOTICE_MESSAGE")
    @AdminPresentation(
        friendlyName = "RewardTemplateImpl_NoticeMessage",
        tooltip = "RewardTemplateImpl_NoticeMessage_Tooltip",
        order = 300
    )
    protected String noticeMessage;

    // Holds the type's string form, which is written only through setRewardTemplateType. The field
    // is marked ADD_ONLY. Its derivedVisible entry ties the value REVIEW_SUBMITTED to
    // reviewSubmitReward and to the REVIEW entry of rewardTemplateRuleXrefs, where the ---REVIEW
    // suffix picks out that map key.
    @Column(name = "TEMPLATE_TYPE")
    @AdminPresentation(
        friendlyName = "RewardTemplateImpl_RewardTemplateType",
        tooltip = "RewardTemplateImpl_RewardTemplateType_Tooltip",
        prominent = true, gridOrder = 300, order = 300,
        requiredOverride = RequiredOverride.REQUIRED,
        modifiableType = ModifiableType.ADD_ONLY,
        fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
        broadleafEnumeration = "io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType",
        derivedVisible = @DerivedVisibleValue(value = "REVIEW_SUBMITTED",
            derivedPropertyName = {"reviewSubmitReward", "rewardTemplateRuleXrefs---REVIEW"})
    )
    protected String rewardTemplateType;

    // A nullable column. The form default is "true", and getReviewSubmitReward also reads a stored
    // null as true, so the two agree on the default.
    @Column(name = "IS_REVIEW_SUBMIT_REWARD")
    @AdminPresentation(
        friendlyName = "RewardTemplateImpl_ReviewSubmitReward",
        tooltip = "RewardTemplateImpl_ReviewSubmitReward_Tooltip",
        order = 310,
        defaultValue = "true",
        dependentVisible = true
    )
    protected Boolean reviewSubmitReward;

    // Stored as a string, with ALWAYS as the default both here and in the getter's fallback. The
    // value PERIODIC is tied to repeatTimePeriodType, which is marked dependentVisible.
    @Column(name = "REPEATABLE_TYPE")
    @AdminPresentation(
        friendlyName = "RewardTemplateImpl_RewardTemplateRepeatableType",
        tooltip = "RewardTemplateImpl_RewardTemplateRepeatableType_Tooltip",
        prominent = true,
        gridOrder = 400,
        order = 400,
        group = @AdminPresentationGroup(name = "Group_RewardCondition", order = 1410),
        requiredOverride = RequiredOverride.REQUIRED,
        fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
        defaultValue = "ALWAYS",
        broadleafEnumeration = "io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType",
        derivedVisible = @DerivedVisibleValue(
            value = "PERIODIC",
            derivedPropertyName = "repeatTimePeriodType"
        )
    )
    protected String rewardTemplateRepeatableType;

    // The picker offers only the seven listed values. The four relative units (DAYS, MONTHS,
    // YEARS, HOURS) are tied to repeatDifference, and each one also has an entry for the
    // conditional-required validator. Each entry names a unit and repeatDifference, and its value
    // is the message key for that pair. For example, MONTHS:repeatDifference maps to
    // error.message.field.conditional.required.per.months. TODAY, THIS_MONTH and THIS_YEAR have no
    // entry.
    @Column(name = "REPEAT_TIME_PERIOD_TYPE")
    @AdminPresentation(
        friendlyName = "RewardTemplateImpl_RepeatTimePeriodType", order = 500, gridOrder = 500,
        prominent = true,
        group = @AdminPresentationGroup(name = "Group_RewardCondition", order = 1410),
        fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
        dependentVisible = true,
        broadleafEnumeration = "io.lanrara.common.util.type.LimitTimePeriodType",
        defaultValue = "THIS_MONTH",
        tooltip = "RewardTemplateImpl_RepeatTimePeriodType_Tooltip",
        availableEnumTypes = {"DAYS", "MONTHS", "YEARS", "HOURS", "TODAY", "THIS_MONTH", "THIS_YEAR"},
        requiredOverride = RequiredOverride.REQUIRED,
        derivedVisible = @DerivedVisibleValue(
            value = {"DAYS", "MONTHS", "YEARS", "HOURS"},
            derivedPropertyName = "repeatDifference"
        ),
        validationConfigurations = @ValidationConfiguration(
            validationImplementation = "rcmConditionalRequiredValidator",
            configurationItems = {
                @ConfigurationItem(itemDetails = {
                    @ConfigurationItemDetail(
                        itemName = "DAYS:repeatDifference",
                        itemValue = "error.message.field.conditional.required.per.days"
                    ),
                    @ConfigurationItemDetail(
                        itemName = "MONTHS:repeatDifference",
                        itemValue = "error.message.field.conditional.required.per.months"
                    ),
                    @ConfigurationItemDetail(
                        itemName = "YEARS:repeatDifference",
                        itemValue = "error.message.field.conditional.required.yearly"
                    ),
                    @ConfigurationItemDetail(
                        itemName = "HOURS:repeatDifference",
                        itemValue = "error.message.field.conditional.required"
                    )
                })
            }
        )
    )
    protected String repeatTimePeriodType;

    // Nullable, and checked by rcmIsPositiveNumberValidator. It is only meaningful next to one of
    // the four relative units in repeatTimePeriodType.
    @Column(name = "REPEAT_DIFFERENCE")
    @AdminPresentation(
        friendlyName = "RewardTemplateImpl_RepeatDifference",
        order = 600,
        dependentVisible = true,
        group = @AdminPresentationGroup(name = "Group_RewardCondition", order = 1410),
        tooltip = "RewardTemplateImpl_RepeatDifference_Tooltip",
        validationConfigurations = {
            @ValidationConfiguration(
                validationImplementation = "rcmIsPositiveNumberValidator"
            )
        }
    )
    protected Integer repeatDifference;

    // Loaded lazily; BatchSize lets Hibernate fill this collection for up to 10 templates in one
    // query. CascadeType.ALL saves and deletes links together with the template. There is no
    // orphanRemoval, so dropping an element from the list does not delete its row. Starts as an
    // empty list, so a new template never returns null here.
    @OneToMany(mappedBy = "rewardTemplate", targetEntity = RewardTemplateRewardXrefImpl.class, cascade = {CascadeType.ALL}, fetch = FetchType.LAZY)
    @BatchSize(size = 10)
    @AdminPresentationCollection(
        friendlyName = "RewardTemplateImpl_RewardTemplateRewardXrefs",
        group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
        order = 1000
    )
    protected List<RewardTemplateRewardXref> rewardTemplateRewardXrefs = new ArrayList<>();

    // Loaded eagerly and keyed by each child's key property. orphanRemoval deletes a rule link
    // when its map entry is removed. The form exposes exactly two keys, CUSTOMER and REVIEW, each
    // as a simple rule editor over the child's rewardTemplateRule. The REVIEW entry is also the
    // one named in rewardTemplateType's derivedVisible.
    @OneToMany(
        mappedBy = "rewardTemplate",
        targetEntity = RewardTemplateRuleXrefImpl.class,
        cascade = CascadeType.ALL,
        orphanRemoval = true,
        fetch = FetchType.EAGER
    )
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmCustomerRankElements")
    @AdminPresentationMapFields(
        toOneTargetProperty = "rewardTemplateRule",
        toOneParentProperty = "rewardTemplate",
        mapDisplayFields = {
            @AdminPresentationMapField(
                fieldName = "CUSTOMER",
                fieldPresentation = @AdminPresentation(
                    fieldType = SupportedFieldType.RULE_SIMPLE,
                    order = 4000,
                    group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
                    ruleIdentifier = "CUSTOMER_FIELDS",
                    friendlyName = "RewardTemplateImpl_CustomerRule"
                )
            ),
            @AdminPresentationMapField(
                fieldName = "REVIEW",
                fieldPresentation = @AdminPresentation(
                    fieldType = SupportedFieldType.RULE_SIMPLE,
                    order = 4000,
                    group = @AdminPresentationGroup(value = "Group_Reward", order = 1400),
                    ruleIdentifier = "REVIEW_FIELDS",
                    friendlyName = "RewardTemplateImpl_ReviewRule"
                )
            )
        }
    )
    protected Map<String, RewardTemplateRuleXref> rewardTemplateRuleXrefs = new HashMap<>();

    // Read-only in the form and shown on its own tab. This field has no initializer, unlike the
    // other collections, so it is null on a new instance until it is set or loaded.
    @OneToMany(mappedBy = "rewardTemplate", targetEntity = RewardTemplateHistoryImpl.class, cascade = {CascadeType.ALL}, fetch = FetchType.LAZY)
    @BatchSize(size = 10)
    @AdminPresentationCollection(
        tab = "Tab_RewardHistory",
        tabOrder = 1210,
        friendlyName = "RewardTemplateImpl_RewardTemplateHistories",
        group = @AdminPresentationGroup(name = "Group_Reward", order = 1400),
        order = 10000,
        readOnly = true
    )
    protected List<RewardTemplateHistory> rewardTemplateHistories;

    // Keyed by each attribute's name, and admins may type any key. Both orphanRemoval and
    // deleteEntityUponRemove are set, so removing an entry deletes the attribute row instead of
    // just unlinking it.
    @OneToMany(mappedBy = "rewardTemplate", targetEntity = RewardTemplateAttributeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardTemplateElements")
    @BatchSize(size = 20)
    @AdminPresentationMap(
        friendlyName = "RewardTemplateAttributeImpl",
        forceFreeFormKeys = true,
        order = 10000, deleteEntityUponRemove = true
    )
    protected Map<String, RewardTemplateAttribute> rewardTemplateAttributes = new HashMap<>();

    // Converts the stored string back to the typed value. Unlike the two repeat getters, it passes
    // no fallback.
    @Override
    public RewardTemplateType getRewardTemplateType() {
        return EnumTypeUtil.getEnumType(RewardTemplateType.class, rewardTemplateType);
    }

    // Stores only the string form returned by EnumTypeUtil.getType, which is what the column and
    // the form's derivedVisible check compare against.
    @Override
    public void setRewardTemplateType(final RewardTemplateType rewardTemplateType) {
        this.rewardTemplateType = EnumTypeUtil.getType(rewardTemplateType);
    }

    // Gives the admin layer the name as the display name, so a template without a name yields null
    // here.
    public String getMainEntityName() {
        return getName();
    }

    // Passes THIS_MONTH as the fallback, matching the form's defaultValue for this field.
    @Override
    public LimitTimePeriodType getRepeatTimePeriodType() {
        return EnumTypeUtil.getEnumType(LimitTimePeriodType.class, repeatTimePeriodType, LimitTimePeriodType.THIS_MONTH);
    }

    @Override
    public void setRepeatTimePeriodType(final LimitTimePeriodType repeatTimePeriodType) {
        this.repeatTimePeriodType = EnumTypeUtil.getType(repeatTimePeriodType);
    }

    // Passes ALWAYS as the fallback, matching the form's defaultValue.
    @Override
    public RewardTemplateRepeatableType getRewardTemplateRepeatableType() {
        return EnumTypeUtil.getEnumType(RewardTemplateRepeatableType.class, rewardTemplateRepeatableType,
            RewardTemplateRepeatableType.ALWAYS);
    }

    @Override
    public void setRewardTemplateRepeatableType(final RewardTemplateRepeatableType rewardTemplateRepeatableType) {
        this.rewardTemplateRepeatableType = EnumTypeUtil.getType(rewardTemplateRepeatableType);
    }

    // Goes through the getter rather than the raw string, so the ALWAYS fallback passed there also
    // governs this check.
    @Override
    public boolean isAlwaysRepeatable() {
        return getRewardTemplateRepeatableType().equals(RewardTemplateRepeatableType.ALWAYS);
    }

    // BooleanUtils.toBooleanDefaultIfNull maps null to true, Boolean.TRUE to true and
    // Boolean.FALSE to false. So despite the Boolean return type, the result is never null.
    @Override
    public Boolean getReviewSubmitReward() {
        return BooleanUtils.toBooleanDefaultIfNull(reviewSubmitReward, true);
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
    public String getDescription() {
        return description;
    }

    @Override
    public Media getImage() {
        return image;
    }

    @Override
    public String getNoticeMessage() {
        return noticeMessage;
    }

    @Override
    public Integer getRepeatDifference() {
        return repeatDifference;
    }

    // Returns the managed list itself, so additions and removals made by callers reach the
    // database at flush, following the cascade rules on the field.
    @Override
    public List<RewardTemplateRewardXref> getRewardTemplateRewardXrefs() {
        return rewardTemplateRewardXrefs;
    }

    // Returns the live map, so removing an entry through it triggers orphan deletion of that rule
    // link.
    @Override
    public Map<String, RewardTemplateRuleXref> getRewardTemplateRuleXrefs() {
        return rewardTemplateRuleXrefs;
    }

    @Override
    public List<RewardTemplateHistory> getRewardTemplateHistories() {
        return rewardTemplateHistories;
    }

    // Returns the live map, so removing a key deletes that attribute row.
    @Override
    public Map<String, RewardTemplateAttribute> getRewardTemplateAttributes() {
        return rewardTemplateAttributes;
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
    public void setImage(final Media image) {
        this.image = image;
    }

    @Override
    public void setNoticeMessage(final String noticeMessage) {
        this.noticeMessage = noticeMessage;
    }

    // Stores null as given. getReviewSubmitReward still reports true for it.
    @Override
    public void setReviewSubmitReward(final Boolean reviewSubmitReward) {
        this.reviewSubmitReward = reviewSubmitReward;
    }

    // No range check is made here; the positive-number rule is applied only by the form validator
    // on the field.
    @Override
    public void setRepeatDifference(final Integer repeatDifference) {
        this.repeatDifference = repeatDifference;
    }

    // Stores the caller's list reference as is. Passing null leaves the field null, and later
    // getters return null.
    @Override
    public void setRewardTemplateRewardXrefs(final List<RewardTemplateRewardXref> rewardTemplateRewardXrefs) {
        this.rewardTemplateRewardXrefs = rewardTemplateRewardXrefs;
    }

    @Override
    public void setRewardTemplateRuleXrefs(final Map<String, RewardTemplateRuleXref> rewardTemplateRuleXrefs) {
        // Replaces the whole map reference, and the new map's keys must match each child's key
        // property for the MapKey mapping to stay consistent.
        this.rewardTemplateRuleXrefs = rewardTemplateRuleXrefs;
    }

    @Override
    public void setRewardTemplateHistories(final List<RewardTemplateHistory> rewardTemplateHistories) {
        this.rewardTemplateHistories = rewardTemplateHistories;
    }

    @Override
    public void setRewardTemplateAttributes(final Map<String, RewardTemplateAttribute> rewardTemplateAttributes) {
        this.rewardTemplateAttributes = rewardTemplateAttributes;
    }

}
