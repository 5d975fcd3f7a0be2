/*
 * Binds the final submit step, recording whether the checkout and privacy agreements were
 * accepted; both flags start false.
 */
package io.lanrara.core.checkout.service.dto;

/**
 * Form used to submit a checkout
 *
 */
public class SubmitForm implements CheckoutInfoForm {

    private static final String FORM_PREFIX = "submit.";

    protected Boolean checkoutAgreement = false;

    protected Boolean privacyAgreement = false;

    @Override
    public String getFormPrefix() {
        // Always returns the fixed prefix, because this form has no field or setter to override it
        // as the other forms do.
        return FORM_PREFIX;
    }

    public Boolean getCheckoutAgreement() {
        return checkoutAgreement;
    }

    public Boolean getPrivacyAgreement() {
        return privacyAgreement;
    }

    /**
     * Accepts null, after which the getter returns null rather than false.
     */
    public void setCheckoutAgreement(final Boolean checkoutAgreement) {
        this.checkoutAgreement = checkoutAgreement;
    }

    public void setPrivacyAgreement(final Boolean privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }
}
