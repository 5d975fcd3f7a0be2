package com.siot.IamportRestClient.exception;

/**
 * Stand-in for the Iamport REST client's failure exception (com.siot.IamportRestClient, which no
 * registry here serves); see stubs/README.md. Written from its callers in
 * org.dalnovan.core.payment.service.gateway.iamport, which catch it beside IOException and read
 * only its message.
 *
 * <p>The stand-in {@link com.siot.IamportRestClient.IamportClient} throws it whenever the gateway
 * refuses a call: an unknown payment id, a cancel above the remaining balance, or an escrow call on a
 * payment that is not a paid escrow payment.
 */
public class IamportResponseException extends Exception {

    private static final long serialVersionUID = 1L;

    public IamportResponseException(String message) {
        super(message);
    }
}
