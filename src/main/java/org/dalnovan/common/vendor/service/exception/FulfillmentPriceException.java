/*
 * A checked exception for a fulfillment price that could not be worked out. Its four constructors
 * mirror Exception's, so it can carry a message, a cause, both or neither.
 */
package org.dalnovan.common.vendor.service.exception;

/**
 * The price of a fulfillment could not be worked out.
 */
public class FulfillmentPriceException extends Exception {

    private static final long serialVersionUID = 1L;

    public FulfillmentPriceException() {
        super();
    }

    public FulfillmentPriceException(String message) {
        super(message);
    }

    public FulfillmentPriceException(String message, Throwable cause) {
        super(message, cause);
    }

    public FulfillmentPriceException(Throwable cause) {
        super(cause);
    }
}
