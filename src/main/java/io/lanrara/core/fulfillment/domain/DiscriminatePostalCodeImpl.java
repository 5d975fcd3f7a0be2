/*
 * Persists one postal code covered by a discriminate fee, with an optional address text. Each row
 * belongs to exactly one fee and is edited in the admin under that fee. The fee service looks rows
 * up by fee and code together.
 */
package io.lanrara.core.fulfillment.domain;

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

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link DiscriminatePostalCode}: a postal code that a discriminate fee (for
 * example the surcharge of islands and mountain areas) applies to.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DISC_POSTAL_CODE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(friendlyName = "DiscriminatePostalCodeImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class DiscriminatePostalCodeImpl implements DiscriminatePostalCode {

    /**
     * The id comes from the "DiscriminatePostalCode" generator, which is given the POSTAL_CODE_ID
     * column.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DiscriminatePostalCode", columnName = "POSTAL_CODE_ID")
    protected Long id;

    /**
     * Required and not cascaded, so the fee must exist first. It is hidden in the admin because
     * the row is managed from its fee.
     */
    @ManyToOne(targetEntity = DiscriminateFeeImpl.class, optional = false)
    @JoinColumn(name = "DISC_FEE_ID")
    @AdminPresentation(excluded = true)
    protected DiscriminateFee discriminateFee;

    /**
     * The index covers fee and code together, which matches the lookup by both. It does not by
     * itself stop the same code from being entered twice for one fee.
     */
    @Column(name = "POSTAL_CODE")
    @IndexField(columnNames = {"DISC_FEE_ID", "POSTAL_CODE"})
    @AdminPresentation(friendlyName = "DiscriminatePostalCodeImpl_PostalCode", order = 100, prominent = true, gridOrder = 100,
            requiredOverride = RequiredOverride.REQUIRED)
    protected String postalCode;

    /**
     * Display text only. Matching relies on postalCode alone.
     */
    @Column(name = "ADDRESS")
    @AdminPresentation(friendlyName = "DiscriminatePostalCodeImpl_Address", order = 200, prominent = true, gridOrder = 200)
    protected String address;

    /**
     * Plain field access. No accessor validates or normalises its value.
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Setting the id by hand on a new row overrides the generator.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public DiscriminateFee getDiscriminateFee() {
        return discriminateFee;
    }

    @Override
    public void setDiscriminateFee(final DiscriminateFee discriminateFee) {
        this.discriminateFee = discriminateFee;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * The value is stored as given, so a code with stray spaces or a different format will not
     * match in the lookup.
     */
    @Override
    public void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(final String address) {
        this.address = address;
    }
}
