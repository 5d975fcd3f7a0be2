package io.lanrara.profile.core.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.profile.core.service.type.CustomerErrorType;

/**
 * Failure of a customer operation; keeps the concrete error type so handlers can branch on it.
 */
public class CustomerOperationException extends ErrorTypeException {

    /**
     * Kept as its own type so callers get a CustomerErrorType without casting from the
     * superclass's error type.
     */
    protected CustomerErrorType customerErrorType;

    public CustomerOperationException(CustomerErrorType customerErrorType) {
        super(customerErrorType);
        this.customerErrorType = customerErrorType;
    }

    /**
     * Keeps the underlying cause together with the error type.
     */
    public CustomerOperationException(CustomerErrorType customerErrorType, Throwable cause) {
        super(customerErrorType, cause);
        this.customerErrorType = customerErrorType;
    }

    public CustomerErrorType getCustomerErrorType() {
        return customerErrorType;
    }
}
