/*
 * Declares the operations on assignable offers: looking them up by code or id, granting one to a
 * customer, listing those mapped to a product with a per-customer eligibility flag, rebuilding the
 * product-to-offer mapping table, and giving an offer a new code. The candidate-offer service
 * reaches the id lookup through the offer service.
 */
package org.dalnovan.core.offer.service;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.dalnovan.core.offer.domain.AssignableOffer;
import org.dalnovan.core.offer.domain.dto.AssignableOfferDTO;
import org.dalnovan.core.offer.service.exception.AssignableOfferException;
import org.dalnovan.profile.core.domain.Customer;

public interface AssignableOfferService {
    AssignableOffer findAssignableOfferByCode(@NotNull String assignableOfferCode) throws AssignableOfferException;

    void assignOfferToCustomer(Customer customer, String assignableOfferCode) throws AssignableOfferException;

    void assignOfferToCustomerById(Customer customer, Long assignableOfferId) throws AssignableOfferException;

    List<AssignableOfferDTO> getAvailableAssignableOffers(Customer customer, Long productId);

    List<AssignableOffer> getAssignableOffers(List<Long> assignableOfferIds);

    List<AssignableOffer> getAllAssignableOffers();

    /**
     * Tells whether the customer may still receive the offer; a null customer is treated as a
     * guest rather than as an error.
     */
    boolean isAssignableOffer(Customer customer, AssignableOffer assignableOffer);

    void createAssignableOfferProductMappings(Map<Long, List<Long>> assignableProductMappings);

    void removeOldVersionProductMappings(LocalDateTime latestMappingAt);

    void updateAssignableOfferToUniqueCode(Long assignableOfferId);

    AssignableOffer findAssignableOfferById(Long assignableOfferId);

    String getVersionCode();

    LocalDateTime getLatestAssignableProductMappingAt();
}
