package org.dalnovan.core.offer.dao;

import java.util.List;

import org.dalnovan.core.offer.domain.OfferAudit;

/**
 * Provides the API to work with the {@link OfferAudit}.
 * An OfferAudit records when a customer has used an {@link org.dalnovan.core.offer.domain.Offer} to
 * place an order, etc.
 * These audits are tracked to determine if the customers have abided by the constraints defined in the offer.
 *
 *
 * @see OfferAudit, Offer
 */
public interface OfferAuditDao {

    /**
     * Read the offer audit record associated to the given primary key.
     * @param offerAuditId the primary key identifier for this audit entity
     * @return the offer audit record associated to the given primary key
     */
    OfferAudit readAuditById(Long offerAuditId);

    /**
     * Create or update the given offer audit record. This method will decide based on the id of the
     * offer audit provided if the record should be created or updated.
     * @param offerAudit the offer audit record to be persisted
     * @return the persisted offer audit record
     */
    OfferAudit save(OfferAudit offerAudit);

    /**
     * Delete the offer audit record. If the given audit's id is populated, it will be read from the db to ensure
     * it exists and to get the managed instance to delete.
     * @param offerAudit the offer audit to delete
     */
    void delete(OfferAudit offerAudit);

    /**
     * Creates an empty instance of {@link OfferAudit}. The empty instance is generated from the appropriate
     * factory method depending on the configured entity manager. The empty instance can be fully populated and
     * persisted after its properties are set.
     * @return the instantiated but empty offer audit.
     */
    OfferAudit create();

    /**
     * Return the number of times that the customer has used this offer. You can use this kind of count to
     * stop someone from exceeding an offer's {@link Offer#getUses()} since the offer
     * seems to be an object that can get reused many times but it really shouldn't be unless it is defined as reusable.
     * @param customerId the id of the customer to count the uses for
     * @param offerId the id of the offer being used by this customer
     * @return the number of times this customer has used this offer
     */
    Long countUsesByCustomer(Long customerId, Long offerId);

    /**
     * Return the number of times that the offer code has been used. You can use this
     * kind of count to stop someone from exceeding an offer's {@link Offer#getUses()}
     * by checking it before applying the offer code's offer.
     * @param offerCodeId the id of the offer code to used by this customer
     * @return the number of times this offer code has been used
     */
    Long countOfferCodeUses(Long offerCodeId);

    /**
     * Delete the {@link OfferAudit} by given IDs. 
     * @param ids The IDs used to delete
     */
    void delete(List<Long> ids);

    /**
     * Get the ID of {@link OfferAudit} for given customer and Offers by their IDs
     * @param customerId The id of the customer to associate with the {@link OfferAudit}s
     * @param offerIds A list of {@link Offer} IDs
     * @return The ID list of the {@link OfferAudit}s for given customer and Offers
     */
    List<Long> getOfferAudits(Long customerId, List<Long> offerIds);
}
