/*
 * JPA entity for the link between a fulfillment option and a surcharge rule, stored in
 * T_FULFILLMENT_OPTION_DISC_XREF and cached like the rule itself. Both many-to-one sides are
 * required and kept out of JSON. The admin configuration rejects adding a second link for the same
 * option and rule. The combinable flag is read as false when unset.
 */
package io.lanrara.core.fulfillment.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_OPTION_DISC_XREF")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blStandardElements")
@AdminPresentationClass(friendlyName = "DiscriminateFeeXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class DiscriminateFeeXrefImpl implements DiscriminateFeeXref {

    /**
     * Key assigned by the IdGenerator setup named DiscriminateFeeXref, in column XREF_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DiscriminateFeeXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Required owning side of the FULFILLMENT_OPTION_ID join. It is hidden in the admin form
     * because the link is edited from the option.
     */
    @JsonIgnore
    @ManyToOne(targetEntity = FulfillmentOptionImpl.class, optional = false)
    @JoinColumn(name = "FULFILLMENT_OPTION_ID")
    @AdminPresentation(excluded = true)
    @AdminPresentationToOneLookup()
    protected FulfillmentOption fulfillmentOption;

    /**
     * Required owning side of DISC_FEE_ID, indexed together with FULFILLMENT_OPTION_ID. When
     * adding, blUniqueValueValidator checks the fee id together with the option id, so one option
     * cannot link the same rule twice.
     */
    @JsonIgnore
    @ManyToOne(targetEntity = DiscriminateFeeImpl.class, optional = false)
    @JoinColumn(name = "DISC_FEE_ID")
    @IndexField(columnNames = {"FULFILLMENT_OPTION_ID", "DISC_FEE_ID"})
    @AdminPresentation(prominent = true,
            gridOrder = 100,
            order = 100,
            friendlyName = "DiscriminateFeeImpl",
            requiredOverride = RequiredOverride.REQUIRED,
            validationConfigurations = @ValidationConfiguration(
                    validationImplementation = "blUniqueValueValidator",
                    configurationItems = {
                            @ConfigurationItem(itemName = "errorMessage",
                                    itemValue = "admin.message.error.duplicated.key"),
                            @ConfigurationItem(itemName = "ADD_ONLY",
                                    itemValue = "true"),
                            @ConfigurationItem(itemName = "OVERRIDE_VALIDATION_FIELD",
                                    itemValue = "discriminateFee.id"),
                            @ConfigurationItem(itemName = "OTHER_FIELDS",
                                    itemValue = "fulfillmentOption:fulfillmentOption.id")
                    }))

    @AdminPresentationToOneLookup()
    protected DiscriminateFee discriminateFee;

    /**
     * Nullable column. The admin default is false, but rows written elsewhere may still hold null.
     */
    @AdminPresentation(friendlyName = "DiscriminateFeeXrefImpl_Combinable",
            tooltip = "DiscriminateFeeXrefImpl_Combinable_Tooltip",
            order = 10000,
            gridOrder = 10000,
            prominent = true,
            defaultValue = "false")
    @Column(name = "IS_COMBINABLE")
    protected Boolean combinable;

    @Override
    public Boolean isCombinable() {
        // A null flag is reported as false, so callers of the interface never see null.
        return BooleanUtils.toBooleanDefaultIfNull(combinable, false);
    }

    @Override
    public boolean equals(Object o) {
        // Compares every field by reflection, including both linked entities.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode() {
        // Derived from all fields, so it changes when any field is set.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public FulfillmentOption getFulfillmentOption() {
        return fulfillmentOption;
    }

    @Override
    public DiscriminateFee getDiscriminateFee() {
        return discriminateFee;
    }

    /**
     * Returns the raw value, which may be null, unlike isCombinable.
     */
    public Boolean getCombinable() {
        return combinable;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @JsonIgnore
    @Override
    public void setFulfillmentOption(final FulfillmentOption fulfillmentOption) {
        this.fulfillmentOption = fulfillmentOption;
    }

    @JsonIgnore
    @Override
    public void setDiscriminateFee(final DiscriminateFee discriminateFee) {
        this.discriminateFee = discriminateFee;
    }

    @Override
    public void setCombinable(final Boolean combinable) {
        this.combinable = combinable;
    }
}
