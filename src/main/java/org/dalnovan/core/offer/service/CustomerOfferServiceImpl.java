/*
 * Manages the links between customers and offers. Lookups go straight to CustomerOfferDao, while
 * create, restore, invalidate and remove write through it inside transactions run by
 * rcmTransactionManager. Creation first resolves the customer through CustomerService and refuses
 * a second link for the same customer and offer.
 */
package org.dalnovan.core.offer.service;

import java.util.List;

import javax.annotation.Nullable;

import org.dalnovan.core.offer.dao.CustomerOfferDao;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.exception.CustomerOfferException;
import org.dalnovan.core.offer.service.type.CustomerOfferErrorType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blCustomerOfferService")
public class CustomerOfferServiceImpl implements CustomerOfferService {

    @Autowired
    protected CustomerOfferDao customerOfferDao;

    @Autowired
    protected CustomerService customerService;

    @Override
    public CustomerOffer findCustomerOfferById(Long id) {
        return customerOfferDao.findCustomerOfferById(id);
    }

    @Override
    public CustomerOffer findCustomerOffer(Customer customer, Offer offer) {
        return customerOfferDao.findCustomerOffer(customer, offer);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void invalidate(CustomerOffer customerOffer) {
        // Invalidation deletes the record, unlike restore, which keeps the record and resets its
        // flags.
        customerOfferDao.delete(customerOffer);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void restore(CustomerOffer customerOffer) {
        // Both flags are reset before saving, so the link is again not archived and active.
        customerOffer.setArchived(false);
        customerOffer.setActive(true);
        customerOfferDao.save(customerOffer);
    }

    @Override
    public List<CustomerOffer> getAvailableCustomerOffers(Customer customer) {
        // The same DAO query serves both lists; the boolean, false here and true in
        // getForcedCustomerOffers, selects which set comes back.
        return customerOfferDao.getAvailableCustomerOffersByCustomer(customer, false);
    }

    @Override
    public List<CustomerOffer> getForcedCustomerOffers(Customer customer) {
        return customerOfferDao.getAvailableCustomerOffersByCustomer(customer, true);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CustomerOffer create(Long customerId, Offer offer, @Nullable Long assignableOfferId)
            throws CustomerOfferException {
        // An unknown customer id is not an error: the method skips everything and returns null, so
        // callers must check for null.
        Customer customer = customerService.readCustomerById(customerId);
        if (customer != null) {
            CustomerOffer customerOffer = customerOfferDao.findCustomerOffer(customer, offer);
            // A second link for the same customer and offer is rejected with ALREADY_EXIST before
            // any new instance is made.
            if (customerOffer != null) {
                throw new CustomerOfferException(CustomerOfferErrorType.ALREADY_EXIST);
            }

            // The DAO supplies the new instance, and assignableOfferId may be null and is stored
            // as given.
            customerOffer = customerOfferDao.create();
            customerOffer.setCustomer(customer);
            customerOffer.setAssignableOfferId(assignableOfferId);
            customerOffer.setOffer(offer);
            return customerOfferDao.save(customerOffer);
        }

        return null;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(Long customerOfferId) throws CustomerOfferException {
        // Goes through this class's own finder, so a missing id raises NO_CUSTOMER_OFFER instead
        // of quietly deleting nothing.
        CustomerOffer customerOffer = findCustomerOfferById(customerOfferId);
        if (customerOffer == null) {
            throw new CustomerOfferException(CustomerOfferErrorType.NO_CUSTOMER_OFFER);
        }
        customerOfferDao.delete(customerOffer);
    }
}
