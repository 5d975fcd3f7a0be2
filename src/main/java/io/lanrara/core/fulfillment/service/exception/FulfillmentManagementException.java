/*
 * Exception raised with a FulfillmentManagementErrorType, which stays readable through
 * getFulfillmentManagementErrorType(). The Throwable-wrapping constructor leaves that type null,
 * so callers must handle a null result.
 */
package io.lanrara.core.fulfillment.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class FulfillmentManagementException extends ErrorTypeException {

    /**
     * Package-private and unset by the Throwable constructor.
     */
    FulfillmentManagementErrorType fulfillmentManagementErrorType;

    public FulfillmentManagementException(Throwable e) {
        super(e);
    }

    public FulfillmentManagementException(FulfillmentManagementErrorType fulfillmentManagementErrorType) {
        super(fulfillmentManagementErrorType);
        this.fulfillmentManagementErrorType = fulfillmentManagementErrorType;
    }

    public FulfillmentManagementErrorType getFulfillmentManagementErrorType() {
        return fulfillmentManagementErrorType;
    }
}
