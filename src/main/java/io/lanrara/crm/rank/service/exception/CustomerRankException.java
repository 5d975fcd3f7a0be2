/*
 * Wraps a CustomerRankErrorType in an ErrorTypeException. The superclass gets the error, and the
 * typed value is also kept here.
 */
package io.lanrara.crm.rank.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class CustomerRankException extends ErrorTypeException {

    /**
     * Holding the error type with its own type lets handlers read it without a cast.
     */
    protected CustomerRankErrorType customerRankErrorType;

    public CustomerRankException(CustomerRankErrorType customerRankErrorType) {
        super(customerRankErrorType);
        this.customerRankErrorType = customerRankErrorType;
    }

    /**
     * The extra message is only passed to the superclass and is not stored here.
     */
    public CustomerRankException(CustomerRankErrorType errorType, String addedMessage) {
        super(errorType, addedMessage);
        this.customerRankErrorType = errorType;
    }

    public CustomerRankErrorType getCustomerRankErrorType() {
        return this.customerRankErrorType;
    }
}
