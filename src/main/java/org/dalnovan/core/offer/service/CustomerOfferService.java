/*
 * Declares the operations on offers a customer holds: lookup by id or by customer and offer,
 * invalidation and restore, lists of available and forced holdings, creation linked to an
 * assignable offer id, and removal. AssignableOfferServiceImpl uses findCustomerOffer to detect an
 * earlier grant and create to issue a new one.
 */
package org.dalnovan.core.offer.service;

import java.util.List;

import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.exception.CustomerOfferException;
import org.dalnovan.profile.core.domain.Customer;

public interface CustomerOfferService {
    CustomerOffer findCustomerOfferById(Long customerOfferId);

    CustomerOffer findCustomerOffer(Customer customer, Offer offer);

    void invalidate(CustomerOffer customerOffer);

    void restore(CustomerOffer invalidCustomerOffer);

    List<CustomerOffer> getAvailableCustomerOffers(Customer customer);

    List<CustomerOffer> getForcedCustomerOffers(Customer customer);

    CustomerOffer create(Long customerId, Offer offer, Long assignableOfferId) throws CustomerOfferException;

    void remove(Long customerOfferId) throws CustomerOfferException;
}
