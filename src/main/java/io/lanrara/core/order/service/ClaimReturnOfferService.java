/*
 * Declares one calculation that takes an order, a claim request, Money adjustments keyed by Long
 * and a fulfillment fee, and returns a ClaimOfferCalculateResultDTO.
 */
package io.lanrara.core.order.service;

import io.lanrara.core.order.service.dto.ClaimOfferCalculateResultDTO;
import io.lanrara.core.order.service.dto.ClaimRequest;

import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;

public interface ClaimReturnOfferService {

    ClaimOfferCalculateResultDTO adjustClaimFulfillmentFee(Order order, ClaimRequest claimRequest, Map<Long, Money> itemAdjustments, Money fulfillmentFee);

}
