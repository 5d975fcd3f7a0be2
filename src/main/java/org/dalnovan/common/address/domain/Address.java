package org.dalnovan.common.address.domain;

import java.io.Serializable;

import org.dalnovan.common.i18n.domain.ISOCountry;

/**
 * A postal address with the name, e-mail and phones of the person at it.
 */
public interface Address extends Serializable {

    /**
     * Null for an address not stored yet and for a copy made by clone.
     */
    Long getId();

    void setId(Long id);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    /**
     * Kept on its own; it is not built from the first and last names.
     */
    String getFullName();

    void setFullName(String fullName);

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getAddressLine1();

    void setAddressLine1(String addressLine1);

    String getAddressLine2();

    void setAddressLine2(String addressLine2);

    String getAddressLine3();

    void setAddressLine3(String addressLine3);

    String getCity();

    void setCity(String city);

    String getPostalCode();

    void setPostalCode(String postalCode);

    String getStateProvinceRegion();

    void setStateProvinceRegion(String stateProvinceRegion);

    String getIsoCountrySubdivision();

    void setIsoCountrySubdivision(String isoCountrySubdivision);

    /**
     * Returns the country object itself; merge takes it over as the same object.
     */
    ISOCountry getIsoCountryAlpha2();

    void setIsoCountryAlpha2(ISOCountry isoCountryAlpha2);

    /**
     * The phones are separate objects; merge changes their numbers in place instead of replacing
     * them.
     */
    Phone getPhonePrimary();

    void setPhonePrimary(Phone phonePrimary);

    Phone getPhoneSecondary();

    void setPhoneSecondary(Phone phoneSecondary);

    Phone getPhoneFax();

    void setPhoneFax(Phone phoneFax);

    /**
     * False unless set; a stored null also reads as false.
     */
    boolean isDefault();

    /**
     * Both isDefault and getDefaultAddress read the value set here.
     */
    void setDefault(boolean isDefault);

    /**
     * Whether this is the default address of its owner (the same as {@link #isDefault()}).
     */
    boolean getDefaultAddress();

    /**
     * Whether a postal code or an address line is filled in.
     */
    boolean hasAddress();

    /**
     * Whether the first address line is filled in.
     */
    boolean hasAddressLine();

    /**
     * A copy of this address, without its id, with copies of its phones.
     */
    Address clone();

    /**
     * Takes over into this address every value that the given address has (those not null),
     * keeping this address's id: names, e-mail, address lines, city, postal code, region,
     * country and the phone numbers.
     */
    void merge(Address address);
}
