package io.lanrara.common.util;

import io.lanrara.common.address.domain.dto.AddressDTO;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.Phone;

/**
 * Address helpers: an address entity as the DTO that pages and responses show.
 */
public final class AddressUtil {

    private AddressUtil() {
    }

    /**
     * The address as a DTO (null for null): its id, names, lines, city, region, postal code,
     * country code, e-mail and phone numbers.
     */
    public static <T> AddressDTO<T> getAddressDTO(Address address) {
        if (address == null) {
            return null;
        }
        return new AddressDTO<T>()
                .withId(address.getId())
                .withFullName(address.getFullName())
                .withFirstName(address.getFirstName())
                .withLastName(address.getLastName())
                .withAddressLine1(address.getAddressLine1())
                .withAddressLine2(address.getAddressLine2())
                .withAddressLine3(address.getAddressLine3())
                .withCity(address.getCity())
                .withStateProvinceRegion(address.getStateProvinceRegion())
                .withPostalCode(address.getPostalCode())
                .withIsoCountryAlpha2(address.getIsoCountryAlpha2() != null ? address.getIsoCountryAlpha2().getAlpha2() : null)
                .withEmailAddress(address.getEmailAddress())
                .withPhonePrimary(getPhoneNumber(address.getPhonePrimary()))
                .withPhoneSecondary(getPhoneNumber(address.getPhoneSecondary()));
    }

    private static String getPhoneNumber(Phone phone) {
        return phone == null ? null : phone.getPhoneNumber();
    }
}
