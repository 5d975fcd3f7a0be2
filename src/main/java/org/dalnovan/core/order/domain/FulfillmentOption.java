/*
 * Declares the contract for a fulfillment option entity: its name and descriptions, tax settings,
 * a fixed price, price and weight bands, provider details and fee cross-references. Site scoping,
 * soft deletion, alias and priority come from the extended interfaces. As an interface it holds no
 * state, so how these values combine into a charge is left to implementations.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.fulfillment.domain.DiscriminateFeeXref;
import io.lanrara.core.order.service.type.FulfillmentOptionType;

import java.util.List;

import org.dalnovan.common.copy.MultiTenantCloneable;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.fulfillment.domain.FulfillmentBand;
import org.dalnovan.core.order.fulfillment.domain.FulfillmentPriceBand;
import org.dalnovan.core.order.fulfillment.domain.FulfillmentWeightBand;
import org.dalnovan.core.order.service.type.FulfillmentType;

public interface FulfillmentOption
        extends EssentialEntity, MultiTenantCloneable<FulfillmentOption>, SiteAware, SoftDelete, Alias, Priority {

    /**
     * An interface field, so it is implicitly public, static and final and can be read without an
     * instance.
     */
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_FULFILLMENT_OPTION";

    @Override
    Long getId();
    void setId(Long id);

    @Override
    String getName();
    @Override
    void setName(String name);

    String getLongDescription();
    void setLongDescription(String longDescription);

    /**
     * Returns the wrapper type, so a null result is possible and callers should not unbox it
     * without checking.
     */
    Boolean getUseFlatRates();
    void setUseFlatRates(Boolean useFlatRates);

    FulfillmentType getFulfillmentType();
    void setFulfillmentType(FulfillmentType fulfillmentType);

    void setTaxCode(String taxCode);
    String getTaxCode();

    /**
     * Returns the wrapper type, so null is possible here as well and must be handled before
     * unboxing.
     */
    Boolean getTaxable();
    void setTaxable(Boolean taxable);

    List<DiscriminateFeeXref> getDiscriminateFeeXrefs();
    void setDiscriminateFeeXrefs(List<DiscriminateFeeXref> discriminateFeeXrefs);

    boolean hasDiscriminateFee();

    /**
     * Fixed price for this fulfillment option.
     */
    Money getPrice();
    void setPrice(Money price);

    /**
     * Defines the method in which we'll actually get the price for this fulfillment option.
     */
    FulfillmentOptionType getFulfillmentOptionType();
    void setFulfillmentOptionType(FulfillmentOptionType fulfillmentOptionType);

    /**
     * Price bands related to the value of the Order
     */
    List<FulfillmentPriceBand> getPriceBands();
    void setPriceBands(List<FulfillmentPriceBand> priceBands);

    /**
     * Price bands related to the weight of the Order
     */
    List<FulfillmentWeightBand> getWeightBands();
    void setWeightBands(List<FulfillmentWeightBand> weightBands);

    /**
     * The wildcard lets an implementation return either band list through one getter. Callers can
     * read elements as the shared band type but cannot add bands through this reference.
     */
    List<? extends FulfillmentBand> getBands();

    String getProviderName();
    void setProviderName(String providerName);

    String getProviderCode();
    void setProviderCode(String providerCode);

    String getFulfillmentStatusUrl();
    void setFulfillmentStatusUrl(String fulfillmentStatusUrl);

}
