/*
 * JPA entity that links one Sku to one FulfillmentOption and stores the rate that applies to that
 * pairing. The rate is persisted as a plain BigDecimal column and converted to and from Money only
 * in the accessors, so the rest of the model sees Money while the table holds a number. Rows sit
 * in the read-write "blProducts" cache region, and JOINED inheritance lets subclasses add their
 * own tables. Equality and hashing use all four fields.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.MoneyUtil;

import java.math.BigDecimal;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SKU_FULFILL_OPTION_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@AdminPresentationClass(friendlyName = "SkuFulfillmentOptionXrefImpl")
public class SkuFulfillmentOptionXrefImpl implements SkuFulfillmentOptionXref {

    /**
     * The key is filled by the "SkuFulfillmentOptionXref" generator into column XREF_ID, so it is
     * null until the entity is persisted.
     */
    @Id
    @Description(name = "ID"
            , comment = "시퀀스 ID")
    @IdGenerator(value = "SkuFulfillmentOptionXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * The index covers SKU_ID and FULFILLMENT_OPTION_ID together, which serves lookups by SKU or
     * by the pair. The field is excluded from the admin form, so it is set by code rather than by
     * editors.
     */
    @ManyToOne(targetEntity = SkuImpl.class)
    @JoinColumn(name = "SKU_ID")
    @IndexField(columnNames = {"SKU_ID", "FULFILLMENT_OPTION_ID"})
    @AdminPresentation(excluded = true)
    @AdminPresentationToOneLookup()
    protected Sku sku;

    /**
     * Shown prominently in the admin grid and marked required there.
     */
    @ManyToOne(targetEntity = FulfillmentOptionImpl.class)
    @JoinColumn(name = "FULFILLMENT_OPTION_ID")
    @AdminPresentation(friendlyName = "SkuFulfillmentOptionXrefImpl_FulfillmentOption", order = 1000,
            prominent = true, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED)
    @AdminPresentationToOneLookup
    protected FulfillmentOption fulfillmentOption;

    /**
     * Precision 19 with scale 5 allows up to 14 integer digits and 5 fractional digits, so 12.5 is
     * stored as 12.50000.
     */
    @Column(name = "RATE", precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "SkuFulfillmentOptionXrefImpl_Rate",
            fieldType = SupportedFieldType.MONEY, order = 2000,
            prominent = true, gridOrder = 2000, requiredOverride = RequiredOverride.REQUIRED)
    protected BigDecimal rate;

    /**
     * Builds a new Money from the stored amount through MoneyUtil on each call. No Money object is
     * kept in the entity.
     */
    @Override
    public Money getRate() {
        return MoneyUtil.getMoney(rate);
    }

    /**
     * Only the BigDecimal amount that MoneyUtil extracts is kept, so nothing else carried by the
     * Money argument is persisted.
     */
    @Override
    public void setRate(Money rate) {
        this.rate = MoneyUtil.getAmount(rate);
    }

    /**
     * Returns the stored number unconverted. It is null when no rate has been set.
     */
    @Override
    public BigDecimal getRateAmount() {
        return rate;
    }

    /**
     * Uses instanceof, so a subclass instance can equal a base instance with the same values.
     * BigDecimal equality counts scale: 12.5 and 12.50000 compare unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SkuFulfillmentOptionXrefImpl)) {
            return false;
        }
        SkuFulfillmentOptionXrefImpl that = (SkuFulfillmentOptionXrefImpl) o;
        return Objects.equals(id, that.id) && Objects.equals(sku, that.sku)
                && Objects.equals(fulfillmentOption, that.fulfillmentOption) && Objects.equals(rate, that.rate);
    }

    /**
     * Hashes the same four fields that equals compares, so the hash changes whenever any of them
     * is set.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, sku, fulfillmentOption, rate);
    }
}
