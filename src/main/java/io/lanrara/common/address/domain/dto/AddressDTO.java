package io.lanrara.common.address.domain.dto;

/**
 * An address as shown to a customer or sent with a request (an order's fulfillment address, a
 * claim's collect and exchange addresses, a customer's saved addresses), built fluently. It is the
 * address DTO of the payment requests with the name the customer gave the address, so that it can
 * be handed to a payment request as it is.
 *
 * @param <T> the owner that created the address
 */
public class AddressDTO<T> extends org.dalnovan.common.payment.dto.AddressDTO<T> {

    private static final long serialVersionUID = 1L;

    /**
     * The name the customer gave the address (e.g. "Home").
     */
    protected String addressName;

    /**
     * Whether it is the customer's default address.
     */
    protected boolean defaultAddress;

    /**
     * An address with no owner.
     */
    public AddressDTO() {
    }

    public AddressDTO(T parent) {
        super(parent);
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    /**
     * Like every with method here, this sets the value and returns this same object, typed as this
     * subclass.
     */
    public AddressDTO<T> withAddressName(String addressName) {
        this.addressName = addressName;
        return this;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    /**
     * defaultAddress has no plain setter, so it can be set only through this method.
     */
    public AddressDTO<T> withDefaultAddress(boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
        return this;
    }

    /**
     * Overridden only to narrow the return type. This lets a chain that begins with a base setter
     * still reach withAddressName and withDefaultAddress.
     */
    @Override
    public AddressDTO<T> withId(Long id) {
        super.withId(id);
        return this;
    }

    @Override
    public AddressDTO<T> withFullName(String fullName) {
        super.withFullName(fullName);
        return this;
    }

    /**
     * Not an override. It maps the shorter name onto the base's withAddressFirstName, and
     * withLastName below maps onto withAddressLastName the same way.
     */
    public AddressDTO<T> withFirstName(String firstName) {
        super.withAddressFirstName(firstName);
        return this;
    }

    public AddressDTO<T> withLastName(String lastName) {
        super.withAddressLastName(lastName);
        return this;
    }

    @Override
    public AddressDTO<T> withAddressLine1(String addressLine1) {
        super.withAddressLine1(addressLine1);
        return this;
    }

    @Override
    public AddressDTO<T> withAddressLine2(String addressLine2) {
        super.withAddressLine2(addressLine2);
        return this;
    }

    @Override
    public AddressDTO<T> withAddressLine3(String addressLine3) {
        super.withAddressLine3(addressLine3);
        return this;
    }

    @Override
    public AddressDTO<T> withCity(String city) {
        super.withCity(city);
        return this;
    }

    @Override
    public AddressDTO<T> withStateProvinceRegion(String stateProvinceRegion) {
        super.withStateProvinceRegion(stateProvinceRegion);
        return this;
    }

    @Override
    public AddressDTO<T> withPostalCode(String postalCode) {
        super.withPostalCode(postalCode);
        return this;
    }

    @Override
    public AddressDTO<T> withIsoCountryAlpha2(String countryCode) {
        super.withIsoCountryAlpha2(countryCode);
        return this;
    }

    @Override
    public AddressDTO<T> withEmailAddress(String emailAddress) {
        super.withEmailAddress(emailAddress);
        return this;
    }

    @Override
    public AddressDTO<T> withPhonePrimary(String phoneNumber) {
        super.withPhonePrimary(phoneNumber);
        return this;
    }

    /**
     * The secondary phone is kept in the base's second phone field.
     */
    public AddressDTO<T> withPhoneSecondary(String phoneNumber) {
        super.withAddressPhone2(phoneNumber);
        return this;
    }
}
