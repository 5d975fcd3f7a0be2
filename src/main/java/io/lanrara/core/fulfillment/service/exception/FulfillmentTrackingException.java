/*
 * Exception for fulfillment tracking failures that can carry a FulfillmentTrackingErrorType and,
 * through the fluent withTargets, a list of Long target ids. Only the two constructors taking an
 * error type fill fulfillmentTrackingErrorType; the message and ErrorDTO ones leave it null.
 * targets is null until withTargets is called. withTargets returns the same instance, so it can be
 * chained onto a throw expression.
 */
package io.lanrara.core.fulfillment.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.fulfillment.service.type.FulfillmentTrackingErrorType;

import java.util.List;

public class FulfillmentTrackingException extends ErrorTypeException {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    private List<Long> targets;

    private FulfillmentTrackingErrorType fulfillmentTrackingErrorType;

    public FulfillmentTrackingException(FulfillmentTrackingErrorType errorType) {
        super(errorType);
        // Also assigns the inherited errorType field directly after the super call.
        this.errorType = errorType;
        this.fulfillmentTrackingErrorType = errorType;
    }

    public FulfillmentTrackingException(FulfillmentTrackingErrorType errorType, Throwable throwable) {
        super(errorType, throwable);
        this.fulfillmentTrackingErrorType = errorType;
    }

    public FulfillmentTrackingException(String message, ErrorDTO errorDTO) {
        super(message, errorDTO);
    }

    public FulfillmentTrackingException(ErrorDTO errorDTO) {
        // Uses the DTO's own message as the exception message.
        super(errorDTO.getMessage(), errorDTO);
    }

    public FulfillmentTrackingException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public FulfillmentTrackingException(String message) {
        super(message);
    }

    public FulfillmentTrackingException withTargets(List<Long> targets) {
        this.targets = targets;
        return this;
    }

    public List<Long> getTargets() {
        return targets;
    }

    public FulfillmentTrackingErrorType getFulfillmentTrackingErrorType() {
        return fulfillmentTrackingErrorType;
    }
}
