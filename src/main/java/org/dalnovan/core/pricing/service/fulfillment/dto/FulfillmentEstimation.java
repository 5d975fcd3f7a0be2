/*
 * Serializable result that pairs an EstimationFactor with the computed fulfillment retail and sale
 * prices. All three are set once in the constructor and only read afterward.
 */
package org.dalnovan.core.pricing.service.fulfillment.dto;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

public class FulfillmentEstimation implements Serializable{
    private EstimationFactor estimationFactor;
    private Money fulfillmentRetailPrice;
    private Money fulfillmentSalePrice;

    /**
     * Arguments are stored as given, with no checks, so any of them may be null.
     */
    public FulfillmentEstimation(EstimationFactor estimationFactor, Money fulfillmentRetailPrice, Money fulfillmentSalePrice) {
        this.estimationFactor = estimationFactor;
        this.fulfillmentRetailPrice = fulfillmentRetailPrice;
        this.fulfillmentSalePrice = fulfillmentSalePrice;
    }

    public EstimationFactor getEstimationFactor() {
        return estimationFactor;
    }

    public Money getFulfillmentRetailPrice() {
        return fulfillmentRetailPrice;
    }

    public Money getFulfillmentSalePrice() {
        return fulfillmentSalePrice;
    }
}
