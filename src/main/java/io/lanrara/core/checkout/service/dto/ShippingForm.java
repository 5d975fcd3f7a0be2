/*
 * Binds a shipping address and delivery message for one fulfillment group during checkout, using
 * hand-written accessors rather than Lombok. A new form always holds an address with empty
 * primary, secondary and fax phone objects, so phone fields can be reached without a null check
 * first. isBlank reports whether enough of the address was filled in to use it. getFormPrefix
 * supplies the field name prefix unless a caller overrides it.
 */
package io.lanrara.core.checkout.service.dto;

import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.address.domain.PhoneImpl;
import org.dalnovan.core.order.domain.FulfillmentOption;

@SuppressWarnings("Duplicates")
public class ShippingForm implements CheckoutInfoForm {

    private static final String FORM_PREFIX = "shipping.";

    protected Long fulfillmentGroupId;

    /**
     * setAddress replaces the whole address and can also set it to null, which isBlank tolerates.
     */
    protected Address address;

    protected String fulfillmentMessage;

    /**
     * Defaults to false, whereas the other flag, saveFulfillmentMessage, starts null.
     */
    protected Boolean saveAsDefault = false;

    /**
     * Held alongside fulfillmentMessage; nothing in this class compares or copies the two.
     */
    protected String previousFulfillmentMessage;

    protected Boolean saveFulfillmentMessage;

    protected Long fulfillmentOptionId;

    protected FulfillmentOption fulfillmentOption;

    /**
     * Starts empty but can be replaced through its setter, including with null.
     */
    protected List<FulfillmentOptionDTO> capableFulfillmentOptions = new ArrayList<>();

    protected String formPrefix;

    /**
     * Free-form string attributes bound from the form; starts as an empty map.
     */
    protected Map<String, String> shippingAttributes = new HashMap<>();

    public ShippingForm() {
        // AddressImpl is the concrete type created, while the field itself is typed as the Address
        // interface.
        this.address = new AddressImpl();
        address.setPhonePrimary(new PhoneImpl());
        address.setPhoneSecondary(new PhoneImpl());
        address.setPhoneFax(new PhoneImpl());
    }

    @Override
    public String getFormPrefix() {
        // A null formPrefix means the default, so calling setFormPrefix(null) undoes an override.
        return formPrefix == null ? FORM_PREFIX : formPrefix;
    }

    public void setFormPrefix(String formPrefix) {
        this.formPrefix = formPrefix;
    }

    public boolean isBlank() {
        // True when there is no address, or when addressLine1 or the full name is null. Empty
        // strings count as filled, so an address with addressLine1 "" and a full name set is not
        // blank.
        return address == null || address.getAddressLine1() == null || address.getFullName() == null;
    }

    public Long getFulfillmentGroupId() {
        return fulfillmentGroupId;
    }

    public Address getAddress() {
        return address;
    }

    public String getFulfillmentMessage() {
        return fulfillmentMessage;
    }

    /**
     * Returns the wrapper as is, so the result is null after setSaveAsDefault(null).
     */
    public Boolean getSaveAsDefault() {
        return saveAsDefault;
    }

    public String getPreviousFulfillmentMessage() {
        return previousFulfillmentMessage;
    }

    /**
     * May be null, since this field has no default value.
     */
    public Boolean getSaveFulfillmentMessage() {
        return saveFulfillmentMessage;
    }

    public Long getFulfillmentOptionId() {
        return fulfillmentOptionId;
    }

    public FulfillmentOption getFulfillmentOption() {
        return fulfillmentOption;
    }

    public List<FulfillmentOptionDTO> getCapableFulfillmentOptions() {
        return capableFulfillmentOptions;
    }

    public Map<String, String> getShippingAttributes() {
        return shippingAttributes;
    }

    public void setFulfillmentGroupId(final Long fulfillmentGroupId) {
        this.fulfillmentGroupId = fulfillmentGroupId;
    }

    public void setAddress(final Address address) {
        this.address = address;
    }

    public void setFulfillmentMessage(final String fulfillmentMessage) {
        this.fulfillmentMessage = fulfillmentMessage;
    }

    public void setSaveAsDefault(final Boolean saveAsDefault) {
        this.saveAsDefault = saveAsDefault;
    }

    public void setPreviousFulfillmentMessage(final String previousFulfillmentMessage) {
        this.previousFulfillmentMessage = previousFulfillmentMessage;
    }

    public void setSaveFulfillmentMessage(final Boolean saveFulfillmentMessage) {
        this.saveFulfillmentMessage = saveFulfillmentMessage;
    }

    public void setFulfillmentOptionId(final Long fulfillmentOptionId) {
        this.fulfillmentOptionId = fulfillmentOptionId;
    }

    public void setFulfillmentOption(final FulfillmentOption fulfillmentOption) {
        this.fulfillmentOption = fulfillmentOption;
    }

    public void setCapableFulfillmentOptions(final List<FulfillmentOptionDTO> capableFulfillmentOptions) {
        this.capableFulfillmentOptions = capableFulfillmentOptions;
    }

    public void setShippingAttributes(final Map<String, String> shippingAttributes) {
        this.shippingAttributes = shippingAttributes;
    }
}
