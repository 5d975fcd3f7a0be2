/*
 * Gathers the inputs for estimating a fulfillment charge for one FulfillmentOption: the option's
 * price, running flat, retail and weight totals, and a flag for whether a band candidate was
 * found. Totals start at zero and grow through the add methods, while the with-methods overwrite
 * them; both kinds return this so calls can be chained. A finished factor is later paired with
 * computed prices in FulfillmentEstimation.
 */
package org.dalnovan.core.pricing.service.fulfillment.dto;

import java.math.BigDecimal;

import org.dalnovan.core.order.domain.FulfillmentOption;

public class EstimationFactor {
    private org.dalnovan.core.order.domain.FulfillmentOption fulfillmentOption;
    /**
     * The constructor overwrites this with the option's price amount, so the ZERO default holds
     * only until then.
     */
    private BigDecimal price = BigDecimal.ZERO;
    private BigDecimal flatTotal = BigDecimal.ZERO;
    private BigDecimal retailTotal = BigDecimal.ZERO;
    private BigDecimal weightTotal = BigDecimal.ZERO;
    /**
     * False by default; only withFoundCandidateForBand changes it.
     */
    private boolean foundCandidateForBand;

    public EstimationFactor(FulfillmentOption fulfillmentOption) {
        this.fulfillmentOption = fulfillmentOption;
        // A null option, or an option whose price is null, throws NullPointerException here.
        this.price = fulfillmentOption.getPrice().getAmount();
    }

    /**
     * Replaces the total rather than adding to it; passing null makes the next addFlatTotal store
     * its argument instead of summing.
     */
    public EstimationFactor withFlatTotal(BigDecimal flatTotal) {
        this.flatTotal = flatTotal;
        return this;
    }

    public EstimationFactor withRetailTotal(BigDecimal retailTotal) {
        this.retailTotal = retailTotal;
        return this;
    }

    public EstimationFactor withWeightTotal(BigDecimal weightTotal) {
        this.weightTotal = weightTotal;
        return this;
    }

    public EstimationFactor withFoundCandidateForBand(boolean foundCandidateForBand) {
        this.foundCandidateForBand = foundCandidateForBand;
        return this;
    }

    public EstimationFactor addFlatTotal(BigDecimal flatTotal) {
        // A null total, which can only come from withFlatTotal(null), is treated as empty. For
        // example, a total of 10 plus 5 gives 15, but after withFlatTotal(null), addFlatTotal(5)
        // gives 5. A null argument added to a non-null total throws NullPointerException from
        // BigDecimal.add.
        if (this.flatTotal == null) {
            this.flatTotal = flatTotal;
        } else {
            this.flatTotal = this.flatTotal.add(flatTotal);
        }
        return this;
    }

    public EstimationFactor addRetailTotal(BigDecimal retailTotal) {
        // Same null handling as addFlatTotal.
        if (this.retailTotal == null) {
            this.retailTotal = retailTotal;
        } else {
            this.retailTotal = this.retailTotal.add(retailTotal);
        }
        return this;
    }

    public EstimationFactor addWeightTotal(BigDecimal weightTotal) {
        // Same null handling as addFlatTotal.
        if (this.weightTotal == null) {
            this.weightTotal = weightTotal;
        } else {
            this.weightTotal = this.weightTotal.add(weightTotal);
        }
        return this;
    }

    public FulfillmentOption getFulfillmentOption() {
        return fulfillmentOption;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getFlatTotal() {
        return flatTotal;
    }

    public BigDecimal getRetailTotal() {
        return retailTotal;
    }

    public BigDecimal getWeightTotal() {
        return weightTotal;
    }

    public boolean isFoundCandidateForBand() {
        return foundCandidateForBand;
    }
}
