/*
 * Declares the checkout-time candidate offer operations: working out candidates for an order from
 * a customer's offers, storing one per order and offer, reading stored ones back as DTOs, and
 * letting the order's owner mark one as chosen, which fails with CandidateOfferException.
 */
package org.dalnovan.core.offer.service;

import java.util.List;

import org.dalnovan.core.offer.domain.CandidateOffer;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.dto.CandidateOfferDTO;
import org.dalnovan.core.offer.service.exception.CandidateOfferException;
import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.profile.core.domain.Customer;

public interface CandidateOfferService {
    CandidateOffer create();

    CandidateOffer create(CheckoutOrder order, CandidateOfferDTO dto);

    CandidateOffer findCandidateOfferById(Long candidateOfferId);

    CandidateOffer chooseCandidateOffer(Long candidateOfferId, CheckoutOrder order, Customer customer, boolean chosen) throws CandidateOfferException;

    List<CandidateOfferDTO> getCandidateOffersFromOrder(CheckoutOrder order);

    List<CandidateOfferDTO> getCandidateOffers(CheckoutOrder order, List<CustomerOffer> customerOffers);
}
