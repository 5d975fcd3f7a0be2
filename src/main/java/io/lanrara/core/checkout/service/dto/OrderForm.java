package io.lanrara.core.checkout.service.dto;

import io.lanrara.profile.core.service.dto.CreateAccountForm;

/**
 * Orderer form of the checkout page: the contact of the person who orders and, for a guest,
 * the account form offered to register while ordering.
 */
public class OrderForm implements CheckoutInfoForm {

    /**
     * Default used by getFormPrefix whenever formPrefix is null.
     */
    private static final String FORM_PREFIX = "order.";

    protected String formPrefix;

    protected String emailAddress;

    protected String firstName;

    protected String lastName;

    protected String phoneNumber;

    /**
     * Whether the guest asked to create an account with this order.
     */
    protected Boolean createAccount = false;

    /**
     * Offered only when the order has no active customer.
     */
    protected CreateAccountForm account;

    @Override
    public String getFormPrefix() {
        // Returns "order." when no prefix was set.
        return formPrefix == null ? FORM_PREFIX : formPrefix;
    }

    /**
     * Passing null restores the default "order." prefix.
     */
    public void setFormPrefix(String formPrefix) {
        this.formPrefix = formPrefix;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Starts as false, but returns null after setCreateAccount(null).
     */
    public Boolean getCreateAccount() {
        return createAccount;
    }

    public void setCreateAccount(Boolean createAccount) {
        this.createAccount = createAccount;
    }

    public CreateAccountForm getAccount() {
        return account;
    }

    public void setAccount(CreateAccountForm account) {
        this.account = account;
    }
}
