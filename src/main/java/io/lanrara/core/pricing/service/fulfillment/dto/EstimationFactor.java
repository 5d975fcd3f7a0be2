/*
 * Collects the figures used to estimate one fulfillment option's charge: the option itself, its
 * price amount read once at construction, three running totals (flat, retail, weight) and a band
 * flag. The with* methods replace a total and the add* methods sum onto it. Every one of them
 * returns the same instance, so a caller can chain them while filling the totals in.
 */
package io.lanrara.core.pricing.service.fulfillment.dto;

import java.math.BigDecimal;

import org.dalnovan.core.order.domain.FulfillmentOption;

/**
 * The totals start at BigDecimal.ZERO, so an add* call sums onto zero unless a with* call has set
 * the field to null first.
 */
public class EstimationFactor {
    private FulfillmentOption fulfillmentOption;
    private BigDecimal       price        = BigDecimal.ZERO;
    private BigDecimal       flatTotal    = BigDecimal.ZERO;
    private BigDecimal       retailTotal  = BigDecimal.ZERO;
    private BigDecimal       weightTotal  = BigDecimal.ZERO;
    /**
     * Defaults to false and changes only through withFoundCandidateForBand; nothing in this class
     * reads it except its getter.
     */
    private boolean          foundCandidateForBand;

    public EstimationFactor(FulfillmentOption fulfillmentOption) {
        this.fulfillmentOption = fulfillmentOption;
        // The price is read once from the option's Money amount, so a later change to the option's
        // price does not reach this factor; a null option or null price fails here.
        this.price = fulfillmentOption.getPrice().getAmount();
    }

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
        // This branch runs only after withFlatTotal(null), because the field starts at zero; the
        // added value then replaces the null. Otherwise values sum, e.g. 2 then addFlatTotal(5)
        // gives 7.
        if (this.flatTotal == null) {
            this.flatTotal = flatTotal;
        } else {
            this.flatTotal = this.flatTotal.add(flatTotal);
        }
        return this;
    }

    public EstimationFactor addRetailTotal(BigDecimal retailTotal) {
        // As in addFlatTotal, null is reachable only through withRetailTotal(null), after which
        // the added value is stored as is.
        if (this.retailTotal == null) {
            this.retailTotal = retailTotal;
        } else {
            this.retailTotal = this.retailTotal.add(retailTotal);
        }
        return this;
    }

    public EstimationFactor addWeightTotal(BigDecimal weightTotal) {
        // As in addFlatTotal, null is reachable only through withWeightTotal(null), after which
        // the added value is stored as is.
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
