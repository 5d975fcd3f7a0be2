/*
 * Persists a guide in T_GUIDE, storing its type as the string code of GuideType and converting it
 * back on every read. Equality and hashing rest on the id plus that type code, so changes to the
 * name or description do not alter them. The admin annotations order the three fields 1000, 2000
 * and 3000 and mark each one required in the admin form.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.catalog.service.type.GuideType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_GUIDE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blProducts")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        friendlyName = "GuideImpl")
public class GuideImpl implements Guide {

    @Id
    @Column(name = "GUIDE_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator("Guide")
    protected Long id;

    @Column(name = "GUIDE_NAME")
    @AdminPresentation(friendlyName = "GuideImpl_Name",
            order = 1000,
            gridOrder = 1000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "GuideImpl_Name_Tooltip"
    )
    protected String name;

    /**
     * Stores the code from GuideType.getType(). Reads rebuild the object through
     * GuideType.getInstance, so any code written straight to this column has to be one that lookup
     * recognises.
     */
    @Column(name = "GUIDE_TYPE")
    @AdminPresentation(friendlyName = "GuideImpl_GuideType",
            order = 2000,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "org.dalnovan.core.catalog.service.type.GuideType",
            gridOrder = 2000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "GuideImpl_GuideType_Tooltip"
    )
    protected String guideType;

    /**
     * Required in the admin form and hidden from its grid, yet the column has no nullable=false,
     * so a null description still persists.
     */
    @Column(name = "GUIDE_DESC")
    @Text
    @AdminPresentation(
            friendlyName = "GuideImpl_Description",
            order = 3000,
            fieldType = SupportedFieldType.HTML_BASIC,
            visibility = VisibilityEnum.GRID_HIDDEN,
            gridOrder = 3000,
            prominent = true,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "GuideImpl_Description_Tooltip"
    )
    protected String description;

    /**
     * Looks the stored code up on every call, so a guide with no type passes a null code to
     * GuideType.getInstance.
     */
    @Override
    public GuideType getGuideType() {
        return (GuideType) GuideType.getInstance(GuideType.class, this.guideType);
    }

    @Override
    public void setGuideType(GuideType guideType) {
        // Null is written as a null column rather than dereferenced, so clearing the type is
        // allowed.
        this.guideType = guideType == null ? null : guideType.getType();
    }

    /**
     * Compares only id and guide type, so two unsaved guides of the same type count as equal. A
     * matching hashCode override goes with it.
     */
    @Override
    public boolean equals(Object obj) {
        // isAssignableFrom on this object's class lets obj be that class or any subclass of it.
        // Called on a subclass instance with a plain GuideImpl argument, it returns false.
        if (obj == null || !this.getClass().isAssignableFrom(obj.getClass())) {
            return false;
        }
        GuideImpl other = (GuideImpl) obj;
        return new EqualsBuilder()
                .append(this.id, other.id)
                .append(this.guideType, other.guideType)
                .build();
    }

    @Override
    public int hashCode() {
        // The hash changes once an id is assigned or the type is set, so a guide added to a
        // HashSet before save or before setGuideType may not be found there afterwards.
        return new HashCodeBuilder()
                .append(this.id)
                .append(this.guideType)
                .toHashCode();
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
}
