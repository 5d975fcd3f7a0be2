package org.dalnovan.core.offer.dao;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.offer.domain.AssignableOffer;

import java.util.List;

import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.profile.core.domain.Customer;

/**
 * A <code>CustomerOfferDao</code> provides the API to persist Customer Offers. A customer offer is an
 * {link org.dalnovan.core.offer.domain.AssignableOffer} that has been assigned to a customer. If thought of as
 * a coupon or promotion, a <code>CustomerOffer</code> might represent "Save 20% for Joe". An <code>AssignableOffer</code>
 * could represent the "Save 20% off of our entire store" promotion. When the customer goes to the site, the "Save for 20% for Joe"
 * promotion would be placed on his account and he would be able to redeem for this specific offer.
 *
 */
public interface CustomerOfferDao {

    /**
     * Returns a Customer Offer given their identifier.
     *
     * @param customerOfferId the customer offer's identifier
     * @return the CustomerOffer
     */
    CustomerOffer findCustomerOfferById(Long customerOfferId);

    /**
     * Return a Customer Offer given a Customer and an Assignable Offer.
     *
     * @param customer a Customer reference
     * @param offer An offer reference
     * @return the CustomerOffer
     */
    CustomerOffer findCustomerOffer(Customer customer, AssignableOffer offer);

    /**
     * Return a Customer Offer given a Customer and an Assignable Offer.
     *
     * @param customerId A customer identifier
     * @param offerId An offer reference
     * @return the CustomerOffer
     */
    CustomerOffer findCustomerOffer(Long customerId, Long offerId);
    
    /**
     * Persist a CustomerOffer.
     * 
     * @param customerOffer the CustomerOffer to persist
     * @return the CustomerOffer
     */
    CustomerOffer save(CustomerOffer customerOffer);
    
    /**
     * Deletes the CustomerOffer instance.
     * 
     * @param customerOffer the particular CustomerOffer to delete
     */
    void delete(CustomerOffer customerOffer);
    
    /**
     * Creates an empty CustomerOffer instance that can be populated and persisted.
     * 
     * @return the empty CustomerOffer
     */
    CustomerOffer create();
    
    /**
     * Returns all customer offers for a given customer.
     * 
     * @param customer
     * @return all customer offers for the given customer. Returns an empty list if none can be found
     */
    List<CustomerOffer> getCustomerOffersByCustomer(Customer customer);

    /**
     * Returns the list of <code>CustomerOffer</code>s that are available to the specified <code>Customer</code>.
     *
     * @param customer
     * @param searchPrefixOnly
     * @return the list of available <code>CustomerOffer</code>s
     */
    List<CustomerOffer> getAvailableCustomerOffersByCustomer(Customer customer, String alias, Boolean searchPrefixOnly, Boolean forced);

    /**
     * Counts the customer's CustomerOffers, which is how often the offer was downloaded. A null
     * offerId drops the offer filter and counts all of the customer's offers. Returns 0 when the
     * count comes back null.
     */
    Integer getCountDownloadedCustomerOffer(Long customerId, Long offerId);

    /**
     * Returns the list of <code>CustomerOffer</code>s that have the specified alias group of the specified
     * <code>Customer</code>.
     *
     * @param customer
     * @param aliasGroup
     * @return the list of <code>CustomerOffer</code>s that have the specified alias group of the specified
     * <code>Customer</code>
     */
    List<CustomerOffer> getCustomerOffersByAliasGroup(Customer customer,String aliasGroup);

    /**
     * Return the number of uses that a customer has generated for this customer offer.
     * 
     * @param customerOffer
     * @return the number of uses that a customer has generated for this customer offer
     */
    Integer getCountUsesCustomerOffer(CustomerOffer customerOffer);

    /**
     * Returns the customer's offers, filtered by the paging search fields "offerType" and
     * "fulfillmentOfferType". Other field names and empty values are ignored. Pages are 1-based. A
     * null paging or a page size of 0 or less returns every row.
     */
    List<CustomerOffer> getAllCustomerOffers(Customer customer, Paging paging);

}
