/*
 * Shared customer address operations for account controllers: view, save, delete one or all, mark
 * as default, and list. Every operation on an existing address loads it by id and runs
 * validateCustomerOwnedData, which requires that it exists and belongs to the given customer. A
 * failure there becomes a DTO that carries an ErrorDTO instead of propagating. Saving runs in
 * order: validate the form into the BindingResult, save the Address, save the CustomerAddress,
 * optionally make it the default, then attach the customer's active addresses to the result.
 */
package io.lanrara.core.web.controller.account;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.AddressUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.profile.core.service.dto.CustomerAddressDTO;
import io.lanrara.profile.core.service.dto.CustomerAddressForm;
import io.lanrara.profile.core.service.dto.CustomerAddressResultDTO;
import io.lanrara.profile.core.service.exception.CustomerOperationException;
import io.lanrara.profile.core.service.type.CustomerErrorType;
import io.lanrara.profile.core.service.validator.CustomerAddressValidator;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.Country;
import org.dalnovan.common.address.service.AddressService;
import org.dalnovan.common.address.service.CountryService;
import org.dalnovan.common.i18n.service.ISOService;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerAddress;
import org.dalnovan.profile.core.service.CustomerAddressService;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.validation.BindingResult;

public class AbstractAddressController extends BroadleafAbstractController {

    @Resource(name = "blCustomerAddressService")
    protected CustomerAddressService customerAddressService;

    @Resource(name = "blAddressService")
    protected AddressService addressService;

    @Resource(name = "blCountryService")
    protected CountryService countryService;

    @Resource(name = "rcmCustomerAddressValidator")
    protected CustomerAddressValidator customerAddressValidator;

    @Resource(name = "blISOService")
    protected ISOService isoService;

    /**
     * A missing id yields an ADDRESS_NOT_FOUNDED error DTO and someone else's address yields
     * NOT_OWNED_ADDRESS; the caller tells them apart through the ErrorDTO rather than an
     * exception.
     */
    protected CustomerAddressDTO viewCustomerAddress(Customer customer, Long customerAddressId) {
        CustomerAddress customerAddress = customerAddressService.readCustomerAddressById(customerAddressId);
        try {
            validateCustomerOwnedData(customer, customerAddress);
            return getCustomerAddressDTO(customerAddress);
        } catch (CustomerOperationException e) {
            return new CustomerAddressDTO(new ErrorDTO(e));
        }
    }

    /**
     * The address must have a non-null Address, because the default flag is read from it rather
     * than from the CustomerAddress.
     */
    protected CustomerAddressDTO getCustomerAddressDTO(CustomerAddress customerAddress) {
        CustomerAddressDTO dto = new CustomerAddressDTO();
        dto.setCustomerAddressId(customerAddress.getId());
        dto.setAddressName(customerAddress.getAddressName());
        dto.setAddress(AddressUtil.getAddressDTO(customerAddress.getAddress()));
        dto.setDefaultAddress(customerAddress.getAddress().isDefault());
        return dto;
    }

    /**
     * A null id creates a new record. A non-null id must load an address the customer owns, and an
     * ownership failure returns before form validation, so form errors are never reported for a
     * foreign address.
     */
    protected CustomerAddressResultDTO saveCustomerAddress(Customer customer, CustomerAddressForm form, BindingResult bindingResult) {
        CustomerAddress customerAddress;

        // 신규 주소인 경우, customerAddressId가 없는꼴임.
        if(form.getCustomerAddressId() == null) {
            customerAddress = customerAddressService.create();
        } else {
            customerAddress = customerAddressService.readCustomerAddressById(form.getCustomerAddressId());
            try {
                validateCustomerOwnedData(customer, customerAddress);
            } catch (CustomerOperationException e) {
                return new CustomerAddressResultDTO(new ErrorDTO(e));
            }
        }

        return getSaveCustomerAddressResult(customer, form, customerAddress, bindingResult);
    }

    /**
     * Validation comes first and nothing is saved when it fails. The form is set on the result in
     * both outcomes, so the caller always has the submitted values.
     */
    private CustomerAddressResultDTO getSaveCustomerAddressResult(Customer customer, CustomerAddressForm form, CustomerAddress customerAddress, BindingResult bindingResult) {
        CustomerAddressResultDTO result = new CustomerAddressResultDTO();
        result.setForm(form);
        customerAddressValidator.validate(form, bindingResult);
        if(bindingResult.hasErrors()) {
            return result.withSuccess(false).withError(new ErrorDTO(bindingResult));
        }

        // Address 저장
        Address address = addressService.saveAddress(form.getAddress());

        customerAddress.setAddress(address);
        customerAddress.setAddressName(form.getAddressName());
        // The customer is set on every save, including edits of an address the customer already
        // owns.
        customerAddress.setCustomer(customer);

        // The returned instance replaces the local one because its id is what the default-address
        // call below uses.
        customerAddress = customerAddressService.saveCustomerAddress(customerAddress);

        // 기본 배송지로 설정된 경우 나머지 배송지는 기본 배송지 설정 제외됨.
        if (form.getAddress().getDefaultAddress()) {
            customerAddressService.makeCustomerAddressDefault(customerAddress.getId(), customerAddress.getCustomer().getId());
        }

        result.setSuccess(true);
        // On success the result lists all of the customer's active addresses, so the caller sees
        // the list after the change, including any change of default.
        result = attachCustomerAddresses(customer, result);
        return result;
    }

    /**
     * 고객의 주소록을 {@code CustomerAddressResultDTO} 에 적재하여 반환한다.
     */
    protected CustomerAddressResultDTO attachCustomerAddresses(Customer customer, CustomerAddressResultDTO result) {
        // emptyIfNull turns a null list into no iterations, so a customer without addresses gets a
        // success result with an empty list.
        List<CustomerAddress> addresses = customerAddressService.readActiveCustomerAddressesByCustomerId(customer.getId());
        for(CustomerAddress ad : CollectionUtils.emptyIfNull(addresses)) {
            result.addAddress(getCustomerAddressDTO(ad));
        }
        return result;
    }

    /**
     * An id that finds no address skips deletion and still reports success with the current list,
     * unlike viewCustomerAddress, which treats it as an error. An address owned by someone else is
     * not deleted and yields an error DTO.
     */
    public CustomerAddressResultDTO removeCustomerAddress(Customer customer, Long customerAddressId) {
        try {
            CustomerAddress customerAddress = customerAddressService.readCustomerAddressById(customerAddressId);
            if (customerAddress != null) {
                validateCustomerOwnedData(customer, customerAddress);
                customerAddressService.deleteCustomerAddressById(customerAddressId);
            }
            CustomerAddressResultDTO result = new CustomerAddressResultDTO();
            result.setSuccess(true);
            result = attachCustomerAddresses(customer, result);
            return result;
        } catch (CustomerOperationException e) {
            return new CustomerAddressResultDTO(new ErrorDTO(e));
        }
    }

    /**
     * A null address throws ADDRESS_NOT_FOUNDED. A null customer, or an owner that is not equal to
     * the given customer, throws NOT_OWNED_ADDRESS.
     */
    protected void validateCustomerOwnedData(Customer customer, CustomerAddress customerAddress) throws CustomerOperationException {
        if (customerAddress == null) {
            throw new CustomerOperationException(CustomerErrorType.ADDRESS_NOT_FOUNDED);
        }
        if(customer != null && customerAddress.getCustomer().equals(customer)) return;
        throw new CustomerOperationException(CustomerErrorType.NOT_OWNED_ADDRESS);
    }

    /**
     * Reuses viewCustomerAddress for loading and the ownership check. On success it updates the
     * stored default, then sets the flag on both the nested address DTO and the outer DTO, so the
     * response shows the change without reloading.
     */
    protected CustomerAddressDTO updateCustomerAddressByDefault(Customer customer, Long customerAddressId) {
        CustomerAddressDTO dto = viewCustomerAddress(customer, customerAddressId);
        if(!dto.isError()) {
            customerAddressService.makeCustomerAddressDefault(customerAddressId, customer.getId());
            dto.getAddress().withDefaultAddress(true);
            dto.setDefaultAddress(true);
        }
        return dto;
    }

    protected List<Country> populateCountries() {
        return countryService.findCountries();
    }

    /**
     * Unlike the other methods, this uses the customer from CustomerState, not a parameter, and
     * reads one page of active addresses.
     */
    protected List<CustomerAddress> populateCustomerAddresses(Paging paging) {
        return customerAddressService.readActiveCustomerAddressesByCustomerId(CustomerState.getCustomer().getId(), paging);
    }

    /**
     * Deletes the active addresses one by one and turns any exception into an error DTO. The
     * success result carries no address list, unlike removeCustomerAddress.
     */
    protected CustomerAddressResultDTO removeAllCustomerAddresses(Customer customer) {
        try{
            List<CustomerAddress> addresses = customerAddressService.readActiveCustomerAddressesByCustomerId(customer.getId());
            if(CollectionUtils.isNotEmpty(addresses)) {
                for(CustomerAddress address : addresses) {
                    customerAddressService.deleteCustomerAddressById(address.getId());
                }
            }
            CustomerAddressResultDTO result = new CustomerAddressResultDTO().withSuccess(true);
            return result;
        } catch (Exception e) {
            return new CustomerAddressResultDTO(new ErrorDTO(e));
        }
    }
}
