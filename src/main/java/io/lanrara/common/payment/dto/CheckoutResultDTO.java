package io.lanrara.common.payment.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

/**
 * How the checkout of an order after its payment ended: the error, if it failed, and the address
 * to go to when it succeeded.
 */
public class CheckoutResultDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected ErrorDTO error;
    protected String successUrl;

    /**
     * Returns this so the with-calls can be chained.
     */
    public CheckoutResultDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public CheckoutResultDTO withSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
        return this;
    }

    /**
     * Whether the checkout failed.
     */
    public boolean isError() {
        // An ErrorDTO that reports no error does not count, so a result that carries one is still
        // a success.
        return error != null && error.isError();
    }

    public ErrorDTO getError() {
        return error;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }
}
