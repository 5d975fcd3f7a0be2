/*
 * Stores a guide as a JPA entity and describes how its fields appear in the admin screens. The
 * guide type is kept in its column as a string code and converted to and from a GuideType object
 * only in the getter and setter. The icon is a many-to-one media reference that is saved and
 * merged along with the guide, and getIconUrl reads through it. Equality and hash code both use
 * only the id and the stored type code, so the two stay consistent.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.core.catalog.service.type.GuideType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_GUIDE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = Guide.CACHE_REGION_NAME)
@AdminPresentationClass(
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        friendlyName = "GuideImpl"
)
@AdminPresentationMergeOverrides({
        // The first override marks the icon's sub-properties as excluded from the admin form. The
        // second re-includes just icon.url at order 3000 as an optional field, so the icon is
        // edited through its URL alone.
        @AdminPresentationMergeOverride(
                name = "icon.",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = true)
                }
        ),
        @AdminPresentationMergeOverride(
                name = "icon.url",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "excluded", booleanOverrideValue = false),
                        @AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 3000),
                        @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "GuideImpl_Icon"),
                        @AdminPresentationMergeEntry(propertyType = "requiredOverride", overrideValue = "NOT_REQUIRED")
                }
        )
})
public class GuideImpl implements Guide, AdminMainEntity {
    @Id
    @Column(name = "GUIDE_ID")
    @Description(
            name = "ID",
            comment = "시퀀스 ID"
    )
    @IdGenerator("Guide")
    protected Long id;

    @Column(name = "GUIDE_NAME")
    @AdminPresentation(friendlyName = "GuideImpl_Name",
            order = 1000,
            gridOrder = 1000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "GuideImpl_Name_Tooltip")
    protected String name;

    // The column holds the type's string code, not the object. The enumeration field type together
    // with the GuideType class name lets the admin offer that type's values as choices.
    @Column(name = "GUIDE_TYPE")
    @AdminPresentation(friendlyName = "GuideImpl_GuideType",
            order = 2000,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.core.catalog.service.type.GuideType",
            gridOrder = 2000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "GuideImpl_GuideType_Tooltip")
    protected String guideType;

    // PERSIST and MERGE cascade, so saving or merging a guide also saves or merges a new or
    // detached icon. Removal does not cascade, so deleting a guide leaves its media row in place.
    @ManyToOne(targetEntity = MediaImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "MEDIA_ID")
    @ClonePolicy
    protected Media icon;

    // A large text column, edited in a source-code editor, hidden from the grid and required in
    // the admin form.
    @Column(name = "GUIDE_DESC")
    @Text
    @AdminPresentation(friendlyName = "GuideImpl_Description",
            order = 3000,
            largeEntry = true,
            fieldType = SupportedFieldType.SOURCE_CODE,
            visibility = VisibilityEnum.GRID_HIDDEN,
            gridOrder = 3000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "GuideImpl_Description_Tooltip")
    protected String description;

    // Returns null when no icon is set instead of failing; otherwise it returns the media's URL.
    // It goes through getIcon() so a subclass override of the getter is honoured.
    @Override
    public String getIconUrl() {
        return getIcon() == null ? null : getIcon().getUrl();
    }

    // Rebuilds the type from the stored code through GuideType's instance lookup. What comes back
    // for a null or unknown code depends on that lookup.
    @Override
    public GuideType getGuideType() {
        return GuideType.getInstance(GuideType.class, guideType);
    }

    // A null type clears the column to null. Otherwise the column stores the code string from
    // getType().
    @Override
    public void setGuideType(GuideType guideType) {
        this.guideType = guideType == null ? null : guideType.getType();
    }

    @Override
    public boolean equals(Object obj) {
        // Accepts only objects whose class is this class or a subclass of it. Name, icon and
        // description are never compared, so two unsaved guides with null ids and the same type
        // code are equal.
        if (obj == null || !getClass().isAssignableFrom(obj.getClass())) {
            return false;
        }

        // The cast cannot fail, because the check above already required obj's class to be
        // assignable to this one.
        GuideImpl other = (GuideImpl) obj;

        return new EqualsBuilder()
                .append(id, other.id)
                .append(guideType, other.guideType)
                .build();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal guides always get equal hash
        // codes.
        return new HashCodeBuilder()
                .append(id)
                .append(guideType)
                .toHashCode();
    }

    @Override
    public String getMainEntityName() {
        // The admin shows the guide's name as this entity's title.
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
    public Media getIcon() {
        return icon;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setIcon(Media icon) {
        this.icon = icon;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }
}
