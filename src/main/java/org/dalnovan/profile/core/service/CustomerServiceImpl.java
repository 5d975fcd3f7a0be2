/*
 * Delegates customer reads and counts to the DAO and adds the rules around them. Saving carries
 * request-only state over to the saved copy, and attribute changes are made on the customer's
 * attribute map and saved only on request. Identifier lookups are trimmed, then dispatched by
 * type. The forgot-password list is built from DTOs that can mask identifying details. Methods
 * that change data run in rcmTransactionManager transactions, and updateCustomer,
 * makeAnonymousCustomer and the attribute methods all end in saveCustomer when they save.
 */
package org.dalnovan.profile.core.service;

import io.lanrara.profile.core.service.dto.CustomerDTO;
import io.lanrara.profile.core.service.dto.ForgotPasswordListDTO;
import io.lanrara.profile.core.service.type.IdentifierType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.dao.CustomerDao;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerAttribute;
import org.dalnovan.profile.core.domain.CustomerAttributeImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Customer service over the customer DAO.
 */
@Service("blCustomerService")
public class CustomerServiceImpl implements CustomerService {

    @Resource(name = "blCustomerDao")
    protected CustomerDao customerDao;

    @Override
    public Customer createEmptyCustomer() {
        return customerDao.create();
    }

    /**
     * Saving returns the managed copy; the flags kept on the instance only (anonymous, current
     * device, resolved ranks and segments) are carried over to it.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public Customer saveCustomer(Customer customer) {
        Customer saved = customerDao.save(customer);
        // When the DAO returns the instance it was given there is nothing to carry over. The ranks
        // and segments sets are handed over by reference, so both instances share them.
        if (saved != customer) {
            saved.setAnonymous(customer.isAnonymous());
            saved.setCurrentDevice(customer.getCurrentDevice());
            saved.setCustomerRanks(customer.getCustomerRanks());
            saved.setCustomerSegments(customer.getCustomerSegments());
        }
        return saved;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Customer updateCustomer(Customer customer) {
        // Same path as saveCustomer, including the carried-over request state.
        return saveCustomer(customer);
    }

    @Override
    public Customer readCustomerById(Long id) {
        return customerDao.readCustomerById(id);
    }

    @Override
    public Customer readCustomerByUsername(String username) {
        // A null user name returns null without asking the DAO.
        if (username == null) {
            return null;
        }
        return customerDao.readCustomerByUsername(username);
    }

    @Override
    public Boolean isDuplicatedUsername(String username) {
        // Any count above zero means the name is taken; the result is boxed to match the
        // interface.
        return customerDao.countByUsername(username) > 0;
    }

    @Override
    public Boolean isDuplicatedEmailAddress(String emailAddress) {
        return customerDao.countRegisteredByEmailAddress(emailAddress) > 0;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Customer makeAnonymousCustomer(Customer customer) {
        // The flags are changed on the given instance first, so the caller's object is anonymous
        // even when nothing is saved.
        customer.setRegistered(false);
        customer.setAnonymous(true);
        // Saved only when the customer has an id and its row still exists; a customer that was
        // never stored is returned unsaved.
        if (customer.getId() != null && customerDao.readCustomerById(customer.getId()) != null) {
            return saveCustomer(customer);
        }
        return customer;
    }

    @Override
    public int getTotalCountRegisteredCustomer() {
        return (int) customerDao.countRegisteredCustomers();
    }

    @Override
    public List<Customer> getAllRegisteredCustomers(int maxCount, Long lastId) {
        return customerDao.readRegisteredCustomers(maxCount, lastId);
    }

    @Override
    public CustomerAttribute getCustomerAttribute(Customer customer, String name) {
        if (customer == null || customer.getCustomerAttributes() == null) {
            return null;
        }
        return customer.getCustomerAttributes().get(name);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Customer addCustomerAttribute(Customer customer, String name, String value, boolean save) {
        // A null map is replaced by a new one, which CustomerImpl's setter adopts as is because no
        // map is stored.
        if (customer.getCustomerAttributes() == null) {
            customer.setCustomerAttributes(new HashMap<>());
        }
        CustomerAttribute attribute = customer.getCustomerAttributes().get(name);
        if (attribute == null) {
            attribute = new CustomerAttributeImpl();
            attribute.setName(name);
            // The back-reference is needed because the customer's map is mapped by the attribute's
            // customer field. The map key is the same name the map is keyed by.
            attribute.setCustomer(customer);
            customer.getCustomerAttributes().put(name, attribute);
        }
        // An existing attribute of that name is overwritten in place, so the map never holds two
        // attributes of one name.
        attribute.setValue(value);
        // Without save, the same instance is returned and nothing is written here.
        return save ? saveCustomer(customer) : customer;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Customer removeCustomerAttribute(Customer customer, String name, boolean save) {
        if (customer.getCustomerAttributes() != null) {
            // For CustomerImpl, removing the entry from the map is enough: orphan removal deletes
            // the row once the customer is saved.
            customer.getCustomerAttributes().remove(name);
        }
        return save ? saveCustomer(customer) : customer;
    }

    @Override
    public List<Customer> getCustomersByIdentifier(IdentifierType identifierType, String identifier) {
        if (identifierType == null || StringUtils.isBlank(identifier)) {
            return new ArrayList<>();
        }
        // Surrounding spaces are trimmed before the lookup, so " abc " looks up "abc".
        String value = identifier.trim();
        if (IdentifierType.USERNAME.equals(identifierType)) {
            return customerDao.readRegisteredCustomersByUsername(value);
        }
        if (IdentifierType.EMAIL_ADDRESS.equals(identifierType)) {
            return customerDao.readRegisteredCustomersByEmailAddress(value);
        }
        if (IdentifierType.PHONE_NUMBER.equals(identifierType)) {
            return customerDao.readRegisteredCustomersByPhoneNumber(value);
        }
        // Any other identifier type yields an empty list.
        return new ArrayList<>();
    }

    @Override
    public ForgotPasswordListDTO generateForgotPasswordCustomers(List<Customer> customers, boolean masking) {
        List<CustomerDTO> result = new ArrayList<>();
        // A null list gives an empty result rather than an error.
        if (customers != null) {
            for (Customer customer : customers) {
                result.add(masking ? new MaskedCustomerDTO(customer) : new CustomerDTO(customer));
            }
        }
        return new ForgotPasswordListDTO(result);
    }

    /**
     * A customer's details with the identifying ones partly masked by '*': the user name and the
     * names keep their first characters, the email address the first two characters of its local
     * part and the domain, the phone number its last four digits.
     */
    protected static class MaskedCustomerDTO extends CustomerDTO {

        private static final long serialVersionUID = 1L;

        protected MaskedCustomerDTO(Customer customer) {
            super(customer);
            // A user name containing '@' is masked like an email address, so "abcd@host" becomes
            // "ab**@host". Others keep two characters, so "abcdef" becomes "ab****".
            this.username = StringUtils.contains(username, '@') ? maskEmail(username) : maskKeepingStart(username, 2);
            this.firstName = maskKeepingStart(firstName, 1);
            this.lastName = maskKeepingStart(lastName, 1);
            this.fullName = maskKeepingStart(fullName, 1);
            this.emailAddress = maskEmail(emailAddress);
            this.phoneNumber = maskKeepingEnd(phoneNumber, 4);
        }

        protected static String maskKeepingStart(String value, int kept) {
            if (StringUtils.isEmpty(value)) {
                return value;
            }
            // The kept count is capped at the length minus one, so at least one character is
            // always masked: "ab" with 2 kept becomes "a*", and a single character becomes "*".
            // The length is unchanged.
            int keep = Math.min(kept, value.length() - 1);
            return value.substring(0, Math.max(keep, 0)) + StringUtils.repeat('*', value.length() - Math.max(keep, 0));
        }

        protected static String maskKeepingEnd(String value, int kept) {
            if (StringUtils.isEmpty(value)) {
                return value;
            }
            // Mirrors maskKeepingStart from the end: "0123456789" with 4 kept becomes
            // "******6789", and a four-character value keeps only its last three.
            int keep = Math.min(kept, value.length() - 1);
            return StringUtils.repeat('*', value.length() - Math.max(keep, 0)) + value.substring(value.length() - Math.max(keep, 0));
        }

        protected static String maskEmail(String value) {
            // A value without '@' is masked as a plain string keeping two characters.
            if (StringUtils.isEmpty(value) || !value.contains("@")) {
                return maskKeepingStart(value, 2);
            }
            // Splits at the last '@', so only the local part is masked and the domain is kept
            // whole.
            return maskKeepingStart(StringUtils.substringBeforeLast(value, "@"), 2) + "@" + StringUtils.substringAfterLast(value, "@");
        }
    }
}
