/*
 * Pairs an EstimationFactor with the retail and sale Money computed for that factor's option. The
 * abstract provider matches an estimation to a group through the factor's option, then copies both
 * prices onto the group.
 */
package io.lanrara.core.pricing.service.fulfillment.dto;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * 설명 : 포장 배송비 결과
 */
public class FulfillmentEstimation implements Serializable {
    /**
     * The factor's fulfillmentOption identifies which option these prices belong to;
     * settleFulfillmentPrice compares it with equals.
     */
    private EstimationFactor estimationFactor;
    private Money            fulfillmentRetailPrice;
    private Money            fulfillmentSalePrice;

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
