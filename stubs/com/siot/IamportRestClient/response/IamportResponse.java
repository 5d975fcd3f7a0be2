package com.siot.IamportRestClient.response;

/**
 * Stand-in for the Iamport REST client's response envelope (com.siot.IamportRestClient, which no
 * registry here serves); see stubs/README.md. Written from its callers in
 * org.dalnovan.core.payment.service.gateway.iamport, which read the result with getResponse(), and
 * for the escrow call also getCode() (0 means success) and getMessage().
 *
 * <p>The stand-in {@link com.siot.IamportRestClient.IamportClient} answers a refused call by
 * throwing IamportResponseException, so the responses it returns carry code 0.
 *
 * @param <T> the type of the result
 */
public class IamportResponse<T> {

    private final int code;
    private final String message;
    private final T response;

    public IamportResponse(int code, String message, T response) {
        this.code = code;
        this.message = message;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResponse() {
        return response;
    }
}
