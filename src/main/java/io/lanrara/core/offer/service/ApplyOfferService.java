/*
 * Declares adding and removing offers on an order, either by code or by an offer the customer
 * holds, with each change reporting its outcome in a result object, plus listing a customer's
 * available offers.
 */
package io.lanrara.core.offer.service;

import io.lanrara.core.offer.service.dto.ApplyOfferResultDTO;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface ApplyOfferService {

    ApplyOfferResultDTO addOfferCode(Long orderId, String offerCode);

    ApplyOfferResultDTO removeOfferCode(Long orderId, String offerCode);

    ApplyOfferResultDTO addCustomerOffer(Long orderId, Long customerOfferId, Long orderItemId);

    ApplyOfferResultDTO removeCustomerOffer(Long orderId, Long customerOfferId);

    List<OfferInfoDTO> getAvailableCustomerOfferInfos(Customer customer, boolean removeUseless);

}
