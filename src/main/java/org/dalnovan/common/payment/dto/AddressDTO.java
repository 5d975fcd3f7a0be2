/*
 * Holds one postal and contact address as nullable fields, each of which can be set through a
 * plain setter or through a with-method that returns the same instance so calls chain. Several
 * fields have two with-methods under different names that write the same field. The type parameter
 * only fixes what done() returns, so a chain started from an owner can end back at that owner's
 * type. With the no-argument constructor the owner stays null until setParent is called.
 */
package org.dalnovan.common.payment.dto;

/**
 * An address inside a payment request, built fluently; done() returns to the owner that created it.
 */
public class AddressDTO<T> implements java.io.Serializable {

    /**
     * A fixed serialization version; changing it makes previously serialized addresses unreadable
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The object done() hands back. It is not transient, so serializing an address also writes its
     * owner, and that fails if the owner is not serializable.
     */
    protected T parent;

    /**
     * Boxed so that null can mean that no id has been assigned.
     */
    protected Long id;

    /**
     * Written by both withAddressFullName and withFullName.
     */
    protected String addressFullName;

    protected String addressFirstName;

    protected String addressLastName;

    protected String addressLine1;

    protected String addressLine2;

    protected String addressLine3;

    /**
     * Written by both withAddressCityLocality and withCity.
     */
    protected String addressCityLocality;

    /**
     * Written by both withAddressStateRegion and withStateProvinceRegion.
     */
    protected String addressStateRegion;

    /**
     * Kept as a String, so a code such as "01234" keeps its leading zero. It is written by both
     * withAddressPostalCode and withPostalCode.
     */
    protected String addressPostalCode;

    /**
     * Written by both withAddressCountryCode and withIsoCountryAlpha2. Neither one checks the
     * format or the length of the value.
     */
    protected String addressCountryCode;

    /**
     * Written by both withAddressEmail and withEmailAddress.
     */
    protected String addressEmail;

    /**
     * Written by both withAddressPhone1 and withPhonePrimary.
     */
    protected String addressPhone1;

    protected String addressPhone2;

    /**
     * Leaves every field null, including parent, so done() returns null until setParent is called.
     */
    public AddressDTO() {
    }

    /**
     * Records only the owner; every address field starts out null.
     */
    public AddressDTO(T parent) {
        this.parent = parent;
    }

    public T getParent() {
        return parent;
    }

    public void setParent(T parent) {
        this.parent = parent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddressFullName() {
        return addressFullName;
    }

    public void setAddressFullName(String addressFullName) {
        this.addressFullName = addressFullName;
    }

    public String getAddressFirstName() {
        return addressFirstName;
    }

    public void setAddressFirstName(String addressFirstName) {
        this.addressFirstName = addressFirstName;
    }

    public String getAddressLastName() {
        return addressLastName;
    }

    public void setAddressLastName(String addressLastName) {
        this.addressLastName = addressLastName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getAddressCityLocality() {
        return addressCityLocality;
    }

    public void setAddressCityLocality(String addressCityLocality) {
        this.addressCityLocality = addressCityLocality;
    }

    public String getAddressStateRegion() {
        return addressStateRegion;
    }

    public void setAddressStateRegion(String addressStateRegion) {
        this.addressStateRegion = addressStateRegion;
    }

    public String getAddressPostalCode() {
        return addressPostalCode;
    }

    public void setAddressPostalCode(String addressPostalCode) {
        this.addressPostalCode = addressPostalCode;
    }

    public String getAddressCountryCode() {
        return addressCountryCode;
    }

    public void setAddressCountryCode(String addressCountryCode) {
        this.addressCountryCode = addressCountryCode;
    }

    public String getAddressEmail() {
        return addressEmail;
    }

    public void setAddressEmail(String addressEmail) {
        this.addressEmail = addressEmail;
    }

    public String getAddressPhone1() {
        return addressPhone1;
    }

    public void setAddressPhone1(String addressPhone1) {
        this.addressPhone1 = addressPhone1;
    }

    public String getAddressPhone2() {
        return addressPhone2;
    }

    public void setAddressPhone2(String addressPhone2) {
        this.addressPhone2 = addressPhone2;
    }

    /**
     * Each with-method stores its value and returns this. When two methods write the same field,
     * the last call wins: withCity("A").withAddressCityLocality("B") leaves "B".
     */
    public AddressDTO<T> withId(Long id) {
        this.id = id;
        return this;
    }

    public AddressDTO<T> withAddressFullName(String addressFullName) {
        this.addressFullName = addressFullName;
        return this;
    }

    public AddressDTO<T> withFullName(String addressFullName) {
        this.addressFullName = addressFullName;
        return this;
    }

    public AddressDTO<T> withAddressFirstName(String addressFirstName) {
        this.addressFirstName = addressFirstName;
        return this;
    }

    public AddressDTO<T> withAddressLastName(String addressLastName) {
        this.addressLastName = addressLastName;
        return this;
    }

    public AddressDTO<T> withAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
        return this;
    }

    public AddressDTO<T> withAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
        return this;
    }

    public AddressDTO<T> withAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
        return this;
    }

    public AddressDTO<T> withAddressCityLocality(String addressCityLocality) {
        this.addressCityLocality = addressCityLocality;
        return this;
    }

    public AddressDTO<T> withCity(String addressCityLocality) {
        this.addressCityLocality = addressCityLocality;
        return this;
    }

    public AddressDTO<T> withAddressStateRegion(String addressStateRegion) {
        this.addressStateRegion = addressStateRegion;
        return this;
    }

    public AddressDTO<T> withStateProvinceRegion(String addressStateRegion) {
        this.addressStateRegion = addressStateRegion;
        return this;
    }

    public AddressDTO<T> withAddressPostalCode(String addressPostalCode) {
        this.addressPostalCode = addressPostalCode;
        return this;
    }

    public AddressDTO<T> withPostalCode(String addressPostalCode) {
        this.addressPostalCode = addressPostalCode;
        return this;
    }

    public AddressDTO<T> withAddressCountryCode(String addressCountryCode) {
        this.addressCountryCode = addressCountryCode;
        return this;
    }

    /**
     * Stores the value as given, with no check that it has two letters.
     */
    public AddressDTO<T> withIsoCountryAlpha2(String addressCountryCode) {
        this.addressCountryCode = addressCountryCode;
        return this;
    }

    public AddressDTO<T> withAddressEmail(String addressEmail) {
        this.addressEmail = addressEmail;
        return this;
    }

    public AddressDTO<T> withEmailAddress(String addressEmail) {
        this.addressEmail = addressEmail;
        return this;
    }

    public AddressDTO<T> withAddressPhone1(String addressPhone1) {
        this.addressPhone1 = addressPhone1;
        return this;
    }

    public AddressDTO<T> withPhonePrimary(String addressPhone1) {
        this.addressPhone1 = addressPhone1;
        return this;
    }

    public AddressDTO<T> withAddressPhone2(String addressPhone2) {
        this.addressPhone2 = addressPhone2;
        return this;
    }

    /**
     * The owner that created this address.
     */
    public T done() {
        // Returns whatever parent holds now, so a later setParent call changes where a chain ends.
        return parent;
    }

}
