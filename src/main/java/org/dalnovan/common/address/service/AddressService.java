/*
 * Declares the single operation that stores an address and returns an Address.
 */
package org.dalnovan.common.address.service;

import org.dalnovan.common.address.domain.Address;

/**
 * Stores addresses.
 */
public interface AddressService {

    Address saveAddress(Address address);
}
