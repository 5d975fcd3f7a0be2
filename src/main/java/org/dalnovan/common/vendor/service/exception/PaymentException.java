/*
 * A checked exception for a failed payment gateway call, with constructors for a message, a cause,
 * both or neither, as on Exception.
 */
package org.dalnovan.common.vendor.service.exception;

/**
 * A payment gateway call failed.
 */
public class PaymentException extends Exception {

    private static final long serialVersionUID = 1L;

    public PaymentException() {
        super();
    }

    public PaymentException(String message) {
        super(message);
    }

    public PaymentException(String message, Throwable cause) {
        super(message, cause);
    }

    public PaymentException(Throwable cause) {
        super(cause);
    }
}
