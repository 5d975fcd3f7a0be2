/*
 * Shared pricing flow for fulfillment groups. calculateCostForFulfillmentGroup asks the subclass's
 * calculateCost to price the group's own option, copies the matching estimation's prices onto the
 * group and then adds discriminate fees. When there are no estimations, it clears or zeroes the
 * group's prices instead. estimateCostForFulfillmentGroup instead gathers an estimate for each
 * option the subclass accepts. Discriminate fees are priced by injected providers, which are
 * sorted by their order on first use.
 */
package io.lanrara.core.pricing.service.fulfillment.provider;

import io.lanrara.core.fulfillment.domain.DiscriminateFee;
import io.lanrara.core.fulfillment.domain.DiscriminateFeeXref;
import io.lanrara.core.fulfillment.service.DiscriminateFeeProvider;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.pricing.service.fulfillment.dto.FulfillmentEstimation;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.logging.Log;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.vendor.service.exception.FulfillmentPriceException;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.pricing.service.fulfillment.dto.FulfillmentEstimationResponse;
import org.dalnovan.core.pricing.service.fulfillment.provider.FulfillmentPricingProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;

public abstract class AbstractFulfillmentPricingProvider implements FulfillmentPricingProvider {
    @Autowired
    protected List<DiscriminateFeeProvider> discriminateFeeProviders;
    /**
     * Set after the first sort so later calls skip sorting; the sort reorders the injected list
     * itself.
     */
    private boolean providerSorted = false;

    @Override
    public FulfillmentGroup calculateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup) throws FulfillmentPriceException {
        HashSet<FulfillmentOption> options = new HashSet<>();
        options.add(fulfillmentGroup.getFulfillmentOption());

        FulfillmentEstimationResponse response = calculateCost(fulfillmentGroup, options);
        // calculateCost must return a non-null response; an empty or null estimation list takes
        // the else branch.
        if (CollectionUtils.isNotEmpty(response.getFulfillmentEstimations())) {
            settleFulfillmentPrice(fulfillmentGroup, response);
            calculateDiscriminateFeePrice(fulfillmentGroup);
        } else {
            // With no estimation, the sale and fulfillment prices become null while the retail and
            // discriminate prices become zero.
            fulfillmentGroup.setFulfillmentPrice(null);
            fulfillmentGroup.setSaleFulfillmentPrice(null);
            fulfillmentGroup.getFulfillmentPrice();
            fulfillmentGroup.setRetailFulfillmentPrice(Money.zero());
            fulfillmentGroup.getFulfillmentPrice();
            fulfillmentGroup.setDiscriminatePrice(Money.zero());
        }

        return fulfillmentGroup;
    }

    @Override
    public FulfillmentEstimationResponse estimateCostForFulfillmentGroup(FulfillmentGroup fulfillmentGroup, Set<FulfillmentOption> options) throws FulfillmentPriceException {
        FulfillmentEstimationResponse res = new FulfillmentEstimationResponse();
        // The response holds this same list, so the entries estimateCost appends to it end up in
        // the returned response.
        List<FulfillmentEstimation> shippingPrices = new LinkedList<>();
        res.setFulfillmentEstimations(shippingPrices);

        for (FulfillmentOption option : options) {
            // Options the subclass rejects add nothing, so the response can come back with an
            // empty list.
            if (this.canCalculateCostForFulfillmentGroup(fulfillmentGroup, option)) {
                estimateCost(fulfillmentGroup, shippingPrices, option);
            }
        }
        return res;
    }

    protected FulfillmentGroup settleFulfillmentPrice(FulfillmentGroup fulfillmentGroup, FulfillmentEstimationResponse response) {
        for (FulfillmentEstimation estimation : response.getFulfillmentEstimations()) {
            // The first estimation whose option equals the group's option wins. The fulfillment
            // and sale prices both take its sale price. If none matches, the group keeps whatever
            // prices it had.
            if (estimation.getEstimationFactor().getFulfillmentOption().equals(fulfillmentGroup.getFulfillmentOption())) {
                fulfillmentGroup.setFulfillmentPrice(estimation.getFulfillmentSalePrice());
                fulfillmentGroup.setSaleFulfillmentPrice(estimation.getFulfillmentSalePrice());
                fulfillmentGroup.setRetailFulfillmentPrice(estimation.getFulfillmentRetailPrice());
                return fulfillmentGroup;
            }
        }

        return fulfillmentGroup;
    }

    protected void calculateDiscriminateFeePrice(FulfillmentGroup fulfillmentGroup) {
        if (shouldCalculateDiscriminatedFee(fulfillmentGroup)) {
            final FulfillmentOption option = fulfillmentGroup.getFulfillmentOption();
            Money discriminatePrice = fulfillmentGroup.getDiscriminatePrice();
            // The total restarts from zero on each call, so calling this twice does not stack fees
            // onto the earlier result.
            discriminatePrice = Money.zero();

            // Each linked fee is priced on its own; a fee that no provider accepts adds nothing,
            // e.g. fees of 3 and 5 that are both accepted give 8.
            for (DiscriminateFeeXref xref : option.getDiscriminateFeeXrefs()) {
                final DiscriminateFee fee = xref.getDiscriminateFee();


                // A fee is added once, for the first provider (by order) that accepts it.
                for (DiscriminateFeeProvider provider : this.getDiscriminateFeePricingProviders()) {
                    if (provider.isAvailable(fulfillmentGroup, fee)) {
                        // The fee is derived from the fulfillment price, so settleFulfillmentPrice
                        // has to run before this method, as calculateCostForFulfillmentGroup does.
                        discriminatePrice = discriminatePrice.add(fee.getDiscriminatePrice(fulfillmentGroup.getFulfillmentPrice()));
                        break;
                    }
                }
            }
            // Reached only when shouldCalculateDiscriminatedFee holds; otherwise the group's
            // discriminate price stays as it was.
            fulfillmentGroup.setDiscriminatePrice(discriminatePrice);
        }
    }

    private boolean shouldCalculateDiscriminatedFee(FulfillmentGroup fulfillmentGroup) {
        // Needs at least one provider and an option that reports a discriminate fee; a null option
        // skips fee pricing.
        return hasProviders()
            && fulfillmentGroup.getFulfillmentOption() != null
            && fulfillmentGroup.getFulfillmentOption().hasDiscriminateFee();
    }

    protected List<DiscriminateFeeProvider> getDiscriminateFeePricingProviders() {
        if (!providerSorted) {
            // Ascending by getOrder, so a provider with a lower order value gets the first chance
            // to accept each fee.
            Collections.sort(discriminateFeeProviders, Comparator.comparing(Ordered::getOrder));
            providerSorted = true;
        }
        return this.discriminateFeeProviders;
    }

    protected boolean hasProviders() {
        // A null list and an empty list both count as having no providers.
        return CollectionUtils.isNotEmpty(discriminateFeeProviders);
    }

    abstract protected Log getLog();

    /**
     * Returns estimations for the given options; calculateCostForFulfillmentGroup passes a set
     * holding only the group's own option.
     */
    abstract protected FulfillmentEstimationResponse calculateCost(FulfillmentGroup fulfillmentGroup, HashSet<FulfillmentOption> options) throws FulfillmentPriceException;

    /**
     * Appends zero or more estimations for the option to shippingPrices, which is the list the
     * response returns.
     */
    abstract protected void estimateCost(FulfillmentGroup fulfillmentGroup, List<FulfillmentEstimation> shippingPrices, FulfillmentOption option);

    protected boolean isExchange(FulfillmentGroup fg) {
        // A group counts as an exchange only by the runtime type of its order.
        return fg.getOrder() instanceof ExchangeOrder;
    }
}
