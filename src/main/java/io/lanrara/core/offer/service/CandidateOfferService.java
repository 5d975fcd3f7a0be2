package io.lanrara.core.offer.service;

import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.exception.CandidateOfferException;

import java.util.List;

import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Creates candidate offers for orders and chooses among them for an order item.
 */
public interface CandidateOfferService {
    CandidateOffer create();

    CandidateOffer create(Order order, CandidateOfferDTO candidateOfferDTO);

    CandidateOffer findCandidateOfferById(Long candidateOfferId);

    /**
     * chosen is stored as the candidate's chosen flag, and the order item id is kept only for an
     * ORDER_ITEM offer on this order; failures surface as CandidateOfferException.
     */
    CandidateOffer chooseCandidateOffer(Long candidateOfferId, Order order, Long orderItemId, Customer customer, boolean chosen) throws CandidateOfferException;

    List<CandidateOfferDTO> getCandidateOffersFromOrder(Order order);

    /**
     * Builds candidate DTOs from the given customer offers against the order; pricing failures
     * propagate.
     */
    List<CandidateOfferDTO> getCandidateOffers(Order order, List<CustomerOffer> customerOffers) throws PricingException;
}
