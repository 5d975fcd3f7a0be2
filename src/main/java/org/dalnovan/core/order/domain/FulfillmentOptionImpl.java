/*
 * Holds one stored way of fulfilling a group, with its flat price and an optional list of
 * discriminate fee cross-references. The two enum-typed values are kept as their type strings and
 * turned back into types on read, and the price is kept as a plain amount and handed out as a new
 * Money. The band accessors answer empty lists, and their setters throw, so only subclasses that
 * add bands can hold them. createOrRetrieveCopyInstance asks a multi-tenant copy context for a
 * copy and fills in the scalar fields only when the context has not already done so. Equality and
 * hashing rest on the id and the exact runtime class.
 */
package org.dalnovan.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.fulfillment.domain.DiscriminateFeeXref;
import io.lanrara.core.fulfillment.domain.DiscriminateFeeXrefImpl;
import io.lanrara.core.order.service.type.FulfillmentOptionType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.copy.CreateResponse;
import org.dalnovan.common.copy.MultiTenantCopyContext;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.fulfillment.domain.FulfillmentBand;
import org.dalnovan.core.order.fulfillment.domain.FulfillmentPriceBand;
import org.dalnovan.core.order.fulfillment.domain.FulfillmentWeightBand;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The fulfillment option entity (table T_FULFILLMENT_OPTION): a way of fulfilling a group, with
 * its fixed price. Banded options join their own tables to it and carry their bands.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_OPTION")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blStandardElements")
@Description(name = "배송 옵션")
public class FulfillmentOptionImpl implements FulfillmentOption {

    private static final long serialVersionUID = 1L;

    /**
     * The generated id is what equals and hashCode compare, so an instance has value identity only
     * after it has one.
     */
    @Id
    @IdGenerator(value = "FulfillmentOptionImpl", columnName = "FULFILLMENT_OPTION_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Lob
    @Column(name = "LONG_DESCRIPTION")
    protected String longDescription;

    /**
     * New instances start with flat rates switched on; a loaded row takes whatever its column
     * holds, null included.
     */
    @Column(name = "USE_FLAT_RATES")
    protected Boolean useFlatRates = true;

    /**
     * Kept as the type string of a FulfillmentType; the column is declared not nullable, so an
     * option needs a fulfillment type before it is stored.
     */
    @Column(name = "FULFILLMENT_TYPE", nullable = false)
    protected String fulfillmentType;

    @Column(name = "TAX_CODE")
    protected String taxCode;

    /**
     * New instances start as not taxable; the Boolean wrapper still lets a loaded row carry null.
     */
    @Column(name = "TAXABLE")
    protected Boolean taxable = false;

    /**
     * The amount is stored with five decimal places, and getPrice wraps it in Money on each call.
     */
    @Column(name = "PRICE", precision = 19, scale = 5)
    protected BigDecimal price;

    /**
     * Kept as the type string of a FulfillmentOptionType, in the same way as fulfillmentType.
     */
    @Column(name = "FULFILLMENT_OPTION_TYPE")
    protected String fulfillmentOptionType;

    @Column(name = "PROVIDER_NAME")
    protected String providerName;

    @Column(name = "PROVIDER_CODE")
    protected String providerCode;

    @Column(name = "FULFILLMENT_STATUS_URL")
    protected String fulfillmentStatusUrl;

    /**
     * Cascade ALL with orphan removal means that removing an entry from this list deletes its row,
     * and the batch size lets Hibernate load these lists for up to 50 options in one query.
     */
    @OneToMany(mappedBy = "fulfillmentOption", targetEntity = DiscriminateFeeXrefImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @BatchSize(size = 50)
    protected List<DiscriminateFeeXref> discriminateFeeXrefs = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLongDescription() {
        return longDescription;
    }

    @Override
    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    @Override
    public Boolean getUseFlatRates() {
        return useFlatRates;
    }

    @Override
    public void setUseFlatRates(Boolean useFlatRates) {
        this.useFlatRates = useFlatRates;
    }

    @Override
    public FulfillmentType getFulfillmentType() {
        // The stored type string is looked up as a FulfillmentType on every call; the field itself
        // never holds the type object.
        return EnumTypeUtil.getEnumType(FulfillmentType.class, fulfillmentType);
    }

    @Override
    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        // A null type is stored as null, and any other type is stored as its type string, which
        // getFulfillmentType maps back.
        this.fulfillmentType = fulfillmentType == null ? null : fulfillmentType.getType();
    }

    @Override
    public String getTaxCode() {
        return taxCode;
    }

    @Override
    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    @Override
    public Boolean getTaxable() {
        return taxable;
    }

    @Override
    public void setTaxable(Boolean taxable) {
        this.taxable = taxable;
    }

    @Override
    public List<DiscriminateFeeXref> getDiscriminateFeeXrefs() {
        // Returns the live list, so changes made by the caller reach the mapped collection
        // directly.
        return discriminateFeeXrefs;
    }

    @Override
    public void setDiscriminateFeeXrefs(List<DiscriminateFeeXref> discriminateFeeXrefs) {
        this.discriminateFeeXrefs = discriminateFeeXrefs;
    }

    @Override
    public boolean hasDiscriminateFee() {
        // CollectionUtils.isNotEmpty is false for both a null list and an empty one, so a null
        // list set through the setter reads as no discriminate fee.
        return CollectionUtils.isNotEmpty(discriminateFeeXrefs);
    }

    @Override
    public Money getPrice() {
        // A new Money is built on each call and carries no currency; a missing price stays null.
        return price == null ? null : new Money(price);
    }

    @Override
    public void setPrice(Money price) {
        // Only the plain amount of the Money is kept, so the Money object itself is not held.
        this.price = Money.toAmount(price);
    }

    @Override
    public FulfillmentOptionType getFulfillmentOptionType() {
        return EnumTypeUtil.getEnumType(FulfillmentOptionType.class, fulfillmentOptionType);
    }

    @Override
    public void setFulfillmentOptionType(FulfillmentOptionType fulfillmentOptionType) {
        this.fulfillmentOptionType = fulfillmentOptionType == null ? null : fulfillmentOptionType.getType();
    }

    /**
     * A plain option has no price bands; the banded-price option has.
     */
    @Override
    public List<FulfillmentPriceBand> getPriceBands() {
        // Collections.emptyList is immutable, so a caller that tries to add a band to the result
        // gets UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public void setPriceBands(List<FulfillmentPriceBand> priceBands) {
        // Throws for every argument, null included, so code that sets bands must work on the
        // banded subclass.
        throw new UnsupportedOperationException("Only a banded-price fulfillment option has price bands");
    }

    /**
     * A plain option has no weight bands; the banded-weight option has.
     */
    @Override
    public List<FulfillmentWeightBand> getWeightBands() {
        return Collections.emptyList();
    }

    @Override
    public void setWeightBands(List<FulfillmentWeightBand> weightBands) {
        // Like setPriceBands, this throws for every argument, so weight bands can only be set on
        // the banded-weight subclass.
        throw new UnsupportedOperationException("Only a banded-weight fulfillment option has weight bands");
    }

    @Override
    public List<? extends FulfillmentBand> getBands() {
        // Covers both kinds of band; an option of this class has neither price bands nor weight
        // bands.
        return Collections.emptyList();
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public String getProviderCode() {
        return providerCode;
    }

    @Override
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    @Override
    public String getFulfillmentStatusUrl() {
        return fulfillmentStatusUrl;
    }

    @Override
    public void setFulfillmentStatusUrl(String fulfillmentStatusUrl) {
        this.fulfillmentStatusUrl = fulfillmentStatusUrl;
    }

    /**
     * The copy made through the context gets this option's own values; an already populated copy
     * is handed back as it is.
     */
    public <G extends FulfillmentOption> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context)
            throws CloneNotSupportedException {
        // The context decides whether a new instance is made for this option or an earlier copy is
        // returned.
        CreateResponse<G> createResponse = context.createOrRetrieveCopyInstance(this);
        // A copy the context has already filled is handed back untouched, so its fields are
        // neither copied twice nor overwritten.
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        // The cast requires the context to make copies of this class or one of its subclasses.
        FulfillmentOptionImpl cloned = (FulfillmentOptionImpl) createResponse.getClone();
        // Only scalar fields are assigned; the id and the discriminate fee list are left as the
        // context made them.
        cloned.name = name;
        cloned.longDescription = longDescription;
        cloned.useFlatRates = useFlatRates;
        cloned.fulfillmentType = fulfillmentType;
        cloned.taxCode = taxCode;
        cloned.taxable = taxable;
        cloned.price = price;
        cloned.fulfillmentOptionType = fulfillmentOptionType;
        cloned.providerName = providerName;
        cloned.providerCode = providerCode;
        cloned.fulfillmentStatusUrl = fulfillmentStatusUrl;
        return createResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means that a subclass instance is never equal to a plain option,
        // even when the ids match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FulfillmentOptionImpl other = (FulfillmentOptionImpl) o;
        // Two instances without ids are equal only when they are the same object, which the first
        // check already caught.
        if (id != null && other.id != null) {
            return id.equals(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // An instance without an id hashes by identity, and its hash changes once an id is set; an
        // instance put into a hash set before that is filed under its old hash.
        return id == null ? System.identityHashCode(this) : Objects.hash(getClass().getName(), id);
    }

    @Override
    public String toString() {
        // Shows the raw type string of fulfillmentType rather than the converted type.
        return MoreObjects.toStringHelper(this).add("id", id).add("name", name).add("fulfillmentType", fulfillmentType).toString();
    }
}
