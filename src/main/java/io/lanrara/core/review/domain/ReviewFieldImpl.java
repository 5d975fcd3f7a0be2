/*
 * Persists a review field as a JPA entity in T_REVIEW_FIELD, linked to its owning review config,
 * the choice options it owns and the answers recorded against it. The admin presentation
 * annotations lay out the edit form, and the derived-visibility rules follow getOptionCount. When
 * the simple-rate flag is true the form shows the step count, and when it is false it shows the
 * options list. The subjective flag reveals its title and description. Text getters return values
 * resolved through DynamicTranslationProvider while setters write only the raw columns, and
 * Boolean getters turn a null column into false.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import org.dalnovan.common.presentation.DerivedVisibleValue;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang.BooleanUtils;
import org.dalnovan.common.i18n.service.DynamicTranslationProvider;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JOINED inheritance keeps subclass columns in their own tables, joined by the id. The read-write
 * cache region is shared with the option and value entities.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_FIELD")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
@AdminPresentationClass(friendlyName = "ReviewFieldImpl_baseClass")
public class ReviewFieldImpl implements ReviewField {

    @Id
    @IdGenerator(value = "ReviewFieldId", columnName = "REVIEW_FIELD_ID")
    protected Long id;

    /**
     * Saving a field cascades persist and merge to its config. Removal does not cascade, so
     * deleting a field leaves the config in place.
     */
    @ManyToOne(targetEntity = ReviewConfigImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @Description(name = "ReviewSummary ID", comment = "매핑된 Product ID")
    @JoinColumn(name = "REVIEW_CONFIG_ID")
    @AdminPresentation(excluded = true)
    protected ReviewConfig reviewConfig;

    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_Name", tooltip = "ReviewFieldImpl_Name_Tooltip",
            order = 100, gridOrder = 100, prominent = true, requiredOverride = RequiredOverride.REQUIRED, translatable = true)
    protected String name;

    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_Description", tooltip = "ReviewFieldImpl_Description_Tooltip",
            order = 2000, largeEntry = true, fieldType = SupportedFieldType.HTML_BASIC, translatable = true)
    protected String description;

    @Column(name = "IS_REQUIRED")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_Required", tooltip = "ReviewFieldImpl_Required_Tooltip",
            order = 3000, gridOrder = 3000, prominent = true)
    protected Boolean required;

    @Column(name = "IS_SUBJECTIVE")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_Subjective", tooltip = "ReviewFieldImpl_Subjective_Tooltip",
            order = 4000,
            derivedVisible = @DerivedVisibleValue(value = "true", derivedPropertyName = {"subjectiveTitle", "subjectiveDescription"}))
    protected Boolean subjective;

    @Column(name = "SUBJ_TITLE")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_SubjectiveTitle", tooltip = "ReviewFieldImpl_SubjectiveTitle_Tooltip",
            order = 4100, dependentVisible = true)
    protected String subjectiveTitle;

    @Column(name = "SUBJ_DESCRIPTION")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_SubjectiveDescription", tooltip = "ReviewFieldImpl_SubjectiveDescription_Tooltip",
            order = 4200, dependentVisible = true)
    protected String subjectiveDescription;

    @Column(name = "IS_SIMPLE_RATE")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_SimpleRate", tooltip = "ReviewFieldImpl_SimpleRate_Tooltip",
            order = 5000, gridOrder = 5000, prominent = true,
            derivedVisible = {
                    @DerivedVisibleValue(value = "true", derivedPropertyName = "simpleRateCount"),
                    @DerivedVisibleValue(value = "false", derivedPropertyName = "reviewFieldOptions")})
    protected Boolean simpleRate;

    /**
     * The step count is checked only in the admin, by the validator registered as
     * rcmIsGreaterNumberValidator with a comparison value of 2. setSimpleRateCount accepts any
     * value, including null, and getOptionCount then applies its fallback.
     */
    @Column(name = "SIMPLE_COUNT")
    @AdminPresentation(friendlyName = "ReviewFieldImpl_SimpleRateCount", tooltip = "ReviewFieldImpl_SimpleRateCount_Tooltip",
            order = 5000, dependentVisible = true,
            validationConfigurations = {
                    @ValidationConfiguration(
                            validationImplementation = "rcmIsGreaterNumberValidator",
                            configurationItems = {
                                    @ConfigurationItem(itemName = "COMPARE_VALUE", itemValue = "2")})})
    protected Integer simpleRateCount;

    /**
     * Options are fully owned: every operation cascades, and orphan removal deletes an option
     * dropped from this list. The foreign key lives on the option side (mappedBy), so each
     * option's reviewField must point here for the link to be stored. Options load in batches of
     * 20.
     */
    @OneToMany(mappedBy = "reviewField", targetEntity = ReviewFieldOptionImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "ReviewFieldImpl_ReviewFieldOptions", order = 10000, dependentVisible = true)
    protected List<ReviewFieldOption> reviewFieldOptions = new ArrayList<>();

    /**
     * Recorded answers are not saved through this list because only removal cascades. Deleting a
     * field therefore also deletes every answer given to it, and orphan removal deletes an answer
     * taken out of the list.
     */
    @OneToMany(mappedBy = "reviewField", targetEntity = ReviewFieldValueImpl.class, cascade = CascadeType.REMOVE, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
    @BatchSize(size = 10)
    @AdminPresentationCollection(excluded = true)
    protected List<ReviewFieldValue> reviewFieldValues = new ArrayList<>();

    /**
     * Never returns null: a null column comes back as false, while the field itself keeps null
     * until set.
     */
    @Override
    public Boolean getRequired() {
        return BooleanUtils.toBoolean(required);
    }

    @Override
    public Boolean getSubjective() {
        return BooleanUtils.toBoolean(subjective);
    }

    @Override
    public Boolean getSimpleRate() {
        return BooleanUtils.toBoolean(simpleRate);
    }

    /**
     * Returns what DynamicTranslationProvider resolves for the name property, handing it the raw
     * column value, so the result may differ from what setName stored.
     */
    @Override
    public String getName() {
        return DynamicTranslationProvider.getValue(this, "name", name);
    }

    @Override
    public String getDescription() {
        return DynamicTranslationProvider.getValue(this, "description", description);
    }

    @Override
    public String getSubjectiveTitle() {
        return DynamicTranslationProvider.getValue(this, "subjectiveTitle", subjectiveTitle);
    }

    @Override
    public String getSubjectiveDescription() {
        return DynamicTranslationProvider.getValue(this, "subjectiveDescription", subjectiveDescription);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public ReviewConfig getReviewConfig() {
        return reviewConfig;
    }

    /**
     * Returned as stored, so it may be null.
     */
    @Override
    public Integer getSimpleRateCount() {
        return simpleRateCount;
    }

    /**
     * Hands out the mapped collection itself, so callers' additions and removals change what is
     * persisted, subject to the cascade and orphan rules on the field.
     */
    @Override
    public List<ReviewFieldOption> getReviewFieldOptions() {
        return reviewFieldOptions;
    }

    public List<ReviewFieldValue> getReviewFieldValues() {
        return reviewFieldValues;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setReviewConfig(final ReviewConfig reviewConfig) {
        this.reviewConfig = reviewConfig;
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
    public void setRequired(final Boolean required) {
        this.required = required;
    }

    @Override
    public void setSubjective(final Boolean subjective) {
        this.subjective = subjective;
    }

    @Override
    public void setSubjectiveTitle(final String subjectiveTitle) {
        this.subjectiveTitle = subjectiveTitle;
    }

    @Override
    public void setSubjectiveDescription(final String subjectiveDescription) {
        this.subjectiveDescription = subjectiveDescription;
    }

    @Override
    public void setSimpleRate(final Boolean simpleRate) {
        this.simpleRate = simpleRate;
    }

    @Override
    public void setSimpleRateCount(final Integer simpleRateCount) {
        this.simpleRateCount = simpleRateCount;
    }

    /**
     * Replaces the collection reference. The options inside still need setReviewField pointing at
     * this field for their rows to link.
     */
    @Override
    public void setReviewFieldOptions(final List<ReviewFieldOption> reviewFieldOptions) {
        this.reviewFieldOptions = reviewFieldOptions;
    }

    public void setReviewFieldValues(final List<ReviewFieldValue> reviewFieldValues) {
        this.reviewFieldValues = reviewFieldValues;
    }

}
