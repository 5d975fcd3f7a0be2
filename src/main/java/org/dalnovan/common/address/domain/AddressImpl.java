/*
 * Persists a postal address with names, e-mail, lines, region, country and three phone links in
 * the address table. Phones are separate entities saved through cascades, while the country is
 * only referenced. clone makes an unsaved copy with its own phones, and merge overlays the
 * non-null values of another address onto this one, updating phones in place through mergePhone.
 */
package org.dalnovan.common.address.domain;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.i18n.domain.ISOCountry;
import org.dalnovan.common.i18n.domain.ISOCountryImpl;

/**
 * The address entity.
 */
@Entity
@Table(name = "T_ADDRESS")
public class AddressImpl implements Address, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled by the database identity column; null until persisted, and cleared again on a clone.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ADDRESS_ID")
    protected Long id;

    @Column(name = "FIRST_NAME")
    protected String firstName;

    @Column(name = "LAST_NAME")
    protected String lastName;

    @Column(name = "FULL_NAME")
    protected String fullName;

    @Column(name = "EMAIL_ADDRESS")
    protected String emailAddress;

    @Column(name = "ADDRESS_LINE1")
    protected String addressLine1;

    @Column(name = "ADDRESS_LINE2")
    protected String addressLine2;

    @Column(name = "ADDRESS_LINE3")
    protected String addressLine3;

    @Column(name = "CITY")
    protected String city;

    @Column(name = "POSTAL_CODE")
    protected String postalCode;

    @Column(name = "STATE_PROV_REGION")
    protected String stateProvinceRegion;

    @Column(name = "ISO_COUNTRY_SUB")
    protected String isoCountrySubdivision;

    /**
     * Joined through the country's alpha-2 code; with no cascade, saving an address neither saves
     * nor updates the country.
     */
    @ManyToOne(targetEntity = ISOCountryImpl.class)
    @JoinColumn(name = "ISO_COUNTRY_ALPHA2")
    protected ISOCountry isoCountryAlpha2;

    /**
     * Persist and merge cascade, so a phone created by clone or mergePhone is saved together with
     * the address.
     */
    @ManyToOne(targetEntity = PhoneImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "PHONE_PRIMARY_ID")
    protected Phone phonePrimary;

    @ManyToOne(targetEntity = PhoneImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "PHONE_SECONDARY_ID")
    protected Phone phoneSecondary;

    @ManyToOne(targetEntity = PhoneImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "PHONE_FAX_ID")
    protected Phone phoneFax;

    /**
     * Boxed flag defaulting to false; a null read from the database is handled by isDefault.
     */
    @Column(name = "IS_DEFAULT")
    protected Boolean isDefault = false;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String getAddressLine1() {
        return addressLine1;
    }

    @Override
    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    @Override
    public String getAddressLine2() {
        return addressLine2;
    }

    @Override
    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    @Override
    public String getAddressLine3() {
        return addressLine3;
    }

    @Override
    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public String getStateProvinceRegion() {
        return stateProvinceRegion;
    }

    @Override
    public void setStateProvinceRegion(String stateProvinceRegion) {
        this.stateProvinceRegion = stateProvinceRegion;
    }

    @Override
    public String getIsoCountrySubdivision() {
        return isoCountrySubdivision;
    }

    @Override
    public void setIsoCountrySubdivision(String isoCountrySubdivision) {
        this.isoCountrySubdivision = isoCountrySubdivision;
    }

    @Override
    public ISOCountry getIsoCountryAlpha2() {
        return isoCountryAlpha2;
    }

    @Override
    public void setIsoCountryAlpha2(ISOCountry isoCountryAlpha2) {
        this.isoCountryAlpha2 = isoCountryAlpha2;
    }

    @Override
    public Phone getPhonePrimary() {
        return phonePrimary;
    }

    @Override
    public void setPhonePrimary(Phone phonePrimary) {
        this.phonePrimary = phonePrimary;
    }

    @Override
    public Phone getPhoneSecondary() {
        return phoneSecondary;
    }

    @Override
    public void setPhoneSecondary(Phone phoneSecondary) {
        this.phoneSecondary = phoneSecondary;
    }

    @Override
    public Phone getPhoneFax() {
        return phoneFax;
    }

    @Override
    public void setPhoneFax(Phone phoneFax) {
        this.phoneFax = phoneFax;
    }

    @Override
    public boolean isDefault() {
        // Boolean.TRUE.equals turns a null flag into false instead of failing on unboxing.
        return Boolean.TRUE.equals(isDefault);
    }

    @Override
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public boolean getDefaultAddress() {
        return isDefault();
    }

    @Override
    public boolean hasAddress() {
        // A blank postal code still counts when the first line is filled, so postal code "  " with
        // addressLine1 "Main St" gives true.
        return StringUtils.isNotBlank(postalCode) || hasAddressLine();
    }

    @Override
    public boolean hasAddressLine() {
        return StringUtils.isNotBlank(addressLine1);
    }

    @Override
    public Address clone() {
        AddressImpl copy;
        try {
            // super.clone copies every field shallowly, so the copy shares the country reference
            // and, until the next lines, the phones.
            copy = (AddressImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        // Clearing the id makes the copy a new row when it is persisted.
        copy.id = null;
        // The copy gets its own phones, so editing them leaves the original's phones unchanged.
        copy.phonePrimary = copyPhone(phonePrimary);
        copy.phoneSecondary = copyPhone(phoneSecondary);
        copy.phoneFax = copyPhone(phoneFax);
        return copy;
    }

    @Override
    public void merge(Address address) {
        // A null argument leaves this address unchanged.
        if (address == null) {
            return;
        }
        // Each value is taken only when non-null; an empty string still overwrites, so a given
        // first name "" replaces "Kim" while a null first name keeps it.
        if (address.getFirstName() != null) {
            firstName = address.getFirstName();
        }
        if (address.getLastName() != null) {
            lastName = address.getLastName();
        }
        if (address.getFullName() != null) {
            fullName = address.getFullName();
        }
        if (address.getEmailAddress() != null) {
            emailAddress = address.getEmailAddress();
        }
        if (address.getAddressLine1() != null) {
            addressLine1 = address.getAddressLine1();
        }
        if (address.getAddressLine2() != null) {
            addressLine2 = address.getAddressLine2();
        }
        if (address.getAddressLine3() != null) {
            addressLine3 = address.getAddressLine3();
        }
        if (address.getCity() != null) {
            city = address.getCity();
        }
        if (address.getPostalCode() != null) {
            postalCode = address.getPostalCode();
        }
        if (address.getStateProvinceRegion() != null) {
            stateProvinceRegion = address.getStateProvinceRegion();
        }
        if (address.getIsoCountrySubdivision() != null) {
            isoCountrySubdivision = address.getIsoCountrySubdivision();
        }
        if (address.getIsoCountryAlpha2() != null) {
            // The country is replaced by reference, never copied.
            isoCountryAlpha2 = address.getIsoCountryAlpha2();
        }
        // Phones are merged by number instead of replaced, so the phone entities this address
        // already holds keep their identity.
        phonePrimary = mergePhone(phonePrimary, address.getPhonePrimary());
        phoneSecondary = mergePhone(phoneSecondary, address.getPhoneSecondary());
        phoneFax = mergePhone(phoneFax, address.getPhoneFax());
    }

    /**
     * The phone number of the given phone, put into this address's phone (a new one where it has
     * none); the phone as it was when the given one has no number.
     */
    protected Phone mergePhone(Phone own, Phone given) {
        if (given == null || given.getPhoneNumber() == null) {
            return own;
        }
        // Updating the existing phone in place means its row is updated on save rather than a new
        // one being added.
        Phone phone = own == null ? new PhoneImpl() : own;
        phone.setPhoneNumber(given.getPhoneNumber());
        return phone;
    }

    protected Phone copyPhone(Phone phone) {
        // A missing phone stays missing in the copy.
        if (phone == null) {
            return null;
        }
        // The new phone carries only the number and no id, so it is saved as a new row.
        PhoneImpl copy = new PhoneImpl();
        copy.setPhoneNumber(phone.getPhoneNumber());
        return copy;
    }
}
