/*
 * JPA entity for the surcharge rule, stored in T_FULFILLMENT_OPTION_DISC with joined inheritance
 * and a nonstrict read-write second-level cache. The enum-like fields are kept as type strings and
 * converted through EnumTypeUtil in their getters and setters. Name and description are read
 * through DynamicTranslationProvider. The postal codes and fulfillment-option links are inverse
 * one-to-many sides, owned by the entities on the other side. The admin annotations control how
 * each field is shown, ordered, required and validated.
 */
package io.lanrara.core.fulfillment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.ModifierType;
import io.lanrara.core.fulfillment.service.type.IdentificationType;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.dalnovan.common.i18n.service.DynamicTranslationProvider;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_OPTION_DISC")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blStandardElements")
@AdminPresentationClass(friendlyName = "DiscriminateFeeImpl")
public class DiscriminateFeeImpl implements DiscriminateFee {

    /**
     * Key assigned by the IdGenerator setup named DiscriminateFee, in column DISC_FEE_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DiscriminateFee", columnName = "DISC_FEE_ID")
    protected Long id;

    /**
     * Required in the admin, shown prominently in the grid, and translatable.
     */
    @AdminPresentation(friendlyName = "DiscriminateFeeImpl_Name", order = 100,
            prominent = true, gridOrder = 100, requiredOverride = RequiredOverride.REQUIRED, translatable = true)
    @Column(name = "NAME")
    protected String name;

    @AdminPresentation(friendlyName = "DiscriminateFeeImpl_Description", order = 200, largeEntry = true, translatable = true)
    @Column(name = "DESCRIPTION")
    protected String description;

    /**
     * Stored as the enum's type string, not as the enum itself. The admin offers the values of
     * IdentificationType.
     */
    @AdminPresentation(friendlyName = "DiscriminateFeeImpl_IdentificationType", order = 300,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.core.fulfillment.service.type.IdentificationType",
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "DiscriminateFeeImpl_IdentificationType_Tooltip")
    @Column(name = "IDENTIFICATION_TYPE")
    protected String identificationType;

    /**
     * Stored as the ModifierType's type string. It is required in the admin and shown in the grid.
     */
    @AdminPresentation(friendlyName = "DiscriminateFeeImpl_ModifierType", order = 400,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            tooltip = "DiscriminateFeeImpl_ModifierType_Tooltip",
            broadleafEnumeration = "io.lanrara.common.util.type.ModifierType",
            requiredOverride = RequiredOverride.REQUIRED,
            prominent = true,
            gridOrder = 400)
    @Column(name = "MODIFIER_TYPE")
    protected String modifierType;

    /**
     * Kept with 6 decimal places and checked by the rcmIsPositiveAmountValidator bean when edited
     * in the admin. A null value makes getDiscriminatePrice return zero.
     */
    @AdminPresentation(friendlyName = "DiscriminateFeeImpl_ModifierValue", order = 500,
            fieldType = SupportedFieldType.MONEY,
            requiredOverride = RequiredOverride.REQUIRED,
            tooltip = "DiscriminateFeeImpl_ModifierValue_Tooltip",
            validationConfigurations = {
                    @ValidationConfiguration(
                            validationImplementation = "rcmIsPositiveAmountValidator"
                    )
            },
            prominent = true,
            gridOrder = 500)
    @Column(name = "MODIFIER_VALUE", precision=19, scale=6)
    protected BigDecimal modifierValue;

    /**
     * Inverse side, mapped by the postal code's discriminateFee. Changing this list alone writes
     * no foreign key. Rows are ordered by postalCode in SQL, sorted with PostalCodeComparator in
     * memory, and loaded in batches of 20.
     */
    @OneToMany(targetEntity = DiscriminatePostalCodeImpl.class, mappedBy = "discriminateFee")
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
    @OrderBy("postalCode")
    @SortComparator(PostalCodeComparator.class)
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "DiscriminateFeeImpl_DiscriminatePostalCode", order = 10000)
    protected List<DiscriminatePostalCode> discriminatePostalCodes;

    /**
     * Inverse side of the links to fulfillment options, loaded in batches of 10 and hidden from
     * the admin.
     */
    @OneToMany(targetEntity = DiscriminateFeeXrefImpl.class, mappedBy = "discriminateFee")
    @BatchSize(size = 10)
    @AdminPresentationCollection(excluded = true)
    protected List<DiscriminateFeeXref> discriminateFeeXrefs;

    @Override
    public String getName() {
        // Returns what DynamicTranslationProvider gives for the "name" field, with the stored
        // value passed in.
        return DynamicTranslationProvider.getValue(this, "name", name);
    }

    @Override
    public String getDescription() {
        return DynamicTranslationProvider.getValue(this, "description", description);
    }

    @Override
    public IdentificationType getIdentificationType() {
        // Converts the stored string back to an enum, with PRESET_POSTAL_CODE given as the
        // fallback.
        return EnumTypeUtil.getEnumType(IdentificationType.class, identificationType,
                IdentificationType.PRESET_POSTAL_CODE);
    }

    @Override
    public void setIdentificationType(IdentificationType identificationType) {
        // Stores only the type string of the enum.
        this.identificationType = EnumTypeUtil.getType(identificationType);
    }

    @Override
    public ModifierType getModifierType() {
        // Uses ADDITION as the fallback, so a stored type that does not convert is still priced as
        // ADDITION.
        return EnumTypeUtil.getEnumType(ModifierType.class, modifierType, ModifierType.ADDITION);
    }

    @Override
    public void setModifierType(ModifierType modifierType) {
        this.modifierType = EnumTypeUtil.getType(modifierType);
    }

    /**
     * Reflection-based: every field counts, including id and both lists. Touching the lists here
     * may load them from the database.
     */
    @Override
    public boolean equals(Object o) {
        return EqualsBuilder.reflectionEquals(this, o);
    }

    /**
     * Built from all fields, so the hash changes whenever any field changes. Do not mutate an
     * instance while it sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public BigDecimal getModifierValue() {
        return modifierValue;
    }

    @Override
    public List<DiscriminatePostalCode> getDiscriminatePostalCodes() {
        return discriminatePostalCodes;
    }

    /**
     * Not part of the DiscriminateFee interface. Callers must hold the implementation type to
     * reach the links.
     */
    public List<DiscriminateFeeXref> getDiscriminateFeeXrefs() {
        return discriminateFeeXrefs;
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
    public void setModifierValue(final BigDecimal modifierValue) {
        this.modifierValue = modifierValue;
    }

    @Override
    public void setDiscriminatePostalCodes(final List<DiscriminatePostalCode> discriminatePostalCodes) {
        this.discriminatePostalCodes = discriminatePostalCodes;
    }

    public void setDiscriminateFeeXrefs(final List<DiscriminateFeeXref> discriminateFeeXrefs) {
        this.discriminateFeeXrefs = discriminateFeeXrefs;
    }
}
