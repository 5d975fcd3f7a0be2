/*
 * Persists a review field option in T_REVIEW_FIELD_OPTION. Each row holds the foreign key to its
 * parent field, so this side stores the link that ReviewFieldImpl's options list is mapped by. The
 * class-level merge override reshapes the inherited priority property for the admin. Name and
 * description are read back through DynamicTranslationProvider while setters write the raw
 * columns.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.i18n.service.DynamicTranslationProvider;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The priority property is made visible everywhere, required, prominent and first in the grid. It
 * goes through blUniqueValueValidator, configured with the parent field id as OTHER_FIELDS,
 * ADD_ONLY set to true and the duplicated-key error message.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_FIELD_OPTION")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
@AdminPresentationClass(friendlyName = "ReviewFieldOptionImpl_baseClass")
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "priority",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL"),
                        @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "REQUIRED"),
                        @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "ReviewFieldOptionImpl_Priority"),
                        @AdminPresentationMergeEntry(propertyType = "tooltip", overrideValue = "ReviewFieldOptionImpl_Priority_Tooltip"),
                        @AdminPresentationMergeEntry(propertyType = "prominent", booleanOverrideValue = true),
                        @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 1),
                        @AdminPresentationMergeEntry(
                                propertyType = "validationConfigurations",
                                validationConfigurations = {
                                        @ValidationConfiguration(
                                                validationImplementation = "blUniqueValueValidator",
                                                configurationItems = {
                                                        @ConfigurationItem(itemName = "errorMessage", itemValue = "admin.message.error.duplicated.key"),
                                                        @ConfigurationItem(itemName = "OTHER_FIELDS", itemValue = "reviewField:reviewField.id"),
                                                        @ConfigurationItem(itemName = "ADD_ONLY", itemValue = "true")})})}))
public class ReviewFieldOptionImpl implements ReviewFieldOption {

    @Id
    @IdGenerator(value = "ReviewFieldOptionId", columnName = "FIELD_OPTION_ID")
    protected Long id;

    // A parent field is mandatory (optional = false), and REVIEW_FIELD_ID here is the column that
    // links the option. Saving a new option cascades persist and merge to its field, but removing
    // one never removes the field.
    @ManyToOne(targetEntity = ReviewFieldImpl.class, optional = false, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinColumn(name = "REVIEW_FIELD_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected ReviewField reviewField;

    // Name is required in the admin and marked translatable, which is why getName goes through the
    // translation provider.
    @Column(name = "NAME")
    @AdminPresentation(friendlyName = "ReviewFieldOptionImpl_Name", tooltip = "ReviewFieldOptionImpl_Name_Tooltip",
            order = 100, gridOrder = 100, prominent = true, requiredOverride = RequiredOverride.REQUIRED, translatable = true)
    protected String name;

    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "ReviewFieldOptionImpl_Description", tooltip = "ReviewFieldOptionImpl_Description_Tooltip",
            order = 2000, largeEntry = true, fieldType = SupportedFieldType.HTML_BASIC, translatable = true)
    protected String description;

    // Resolves the displayed name via DynamicTranslationProvider with the raw column value passed
    // in, so it may not echo what setName stored.
    @Override
    public String getName() {
        return DynamicTranslationProvider.getValue(this, "name", name);
    }

    @Override
    public String getDescription() {
        return DynamicTranslationProvider.getValue(this, "description", description);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public ReviewField getReviewField() {
        return reviewField;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    // Setting this is what links the option in the database. Adding the option to the parent's
    // options list alone does not set the foreign key.
    @Override
    public void setReviewField(final ReviewField reviewField) {
        this.reviewField = reviewField;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }
}
