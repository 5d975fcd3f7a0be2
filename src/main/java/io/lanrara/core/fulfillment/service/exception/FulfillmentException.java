/*
 * Exception that carries a ready-made FulfillmentResponse, so a caller that catches it can return
 * the error together with the FulfillmentSeed being processed. Each of the four constructors
 * builds that response. The two taking a FulfillmentManagementErrorType derive the error from the
 * superclass through getError(). The two taking a plain message build an ErrorDTO holding only
 * that message.
 */
package io.lanrara.core.fulfillment.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.workflow.fulfillment.FulfillmentResponse;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

public class FulfillmentException extends ErrorTypeException {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when either message-based constructor is used.
     */
    protected FulfillmentManagementErrorType fulfillmentManagementErrorType;

    private FulfillmentResponse fulfillmentResponse;

    public FulfillmentException(FulfillmentManagementErrorType fulfillmentManagementErrorType, FulfillmentSeed fulfillmentSeed) {
        super(fulfillmentManagementErrorType);
        this.fulfillmentManagementErrorType = fulfillmentManagementErrorType;
        // Runs after super(...), so getError() reads whatever error the superclass built from the
        // error type.
        this.fulfillmentResponse = new FulfillmentResponse(getError()).withFulfillmentSeed(fulfillmentSeed);
    }

    public FulfillmentException(FulfillmentManagementErrorType fulfillmentManagementErrorType, FulfillmentSeed fulfillmentSeed, Throwable throwable) {
        super(fulfillmentManagementErrorType, throwable);
        this.fulfillmentManagementErrorType = fulfillmentManagementErrorType;
        this.fulfillmentResponse = new FulfillmentResponse(getError()).withFulfillmentSeed(fulfillmentSeed);
    }

    public FulfillmentException(String message, FulfillmentSeed seed) {
        super(message);
        this.fulfillmentResponse = new FulfillmentResponse(new ErrorDTO().withMessage(message)).withFulfillmentSeed(seed);
    }

    public FulfillmentException(String message, Throwable rootCause, FulfillmentSeed seed) {
        super(message, rootCause);
        this.fulfillmentResponse = new FulfillmentResponse(new ErrorDTO().withMessage(message)).withFulfillmentSeed(seed);
    }

    public FulfillmentResponse getFulfillmentResponse() {
        return fulfillmentResponse;
    }
}
