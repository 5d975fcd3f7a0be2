/*
 * Response wrapper returned by a fulfillment group workflow call, holding the processed seed, an
 * error, or both through the chaining with methods.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

public class FulfillmentResponse implements ResponseHolder {

    protected FulfillmentSeed fulfillmentSeed;

    /**
     * Defaults to an empty ErrorDTO, so the no-argument constructor gives a response with a null
     * seed and a non-null empty error.
     */
    protected ErrorDTO error = new ErrorDTO();


    public FulfillmentResponse(ErrorDTO error) {
        this.error = error;
    }

    public FulfillmentResponse() {
    }

    public FulfillmentResponse withFulfillmentSeed(FulfillmentSeed fulfillmentSeed) {
        this.fulfillmentSeed = fulfillmentSeed;
        return this;
    }

    public FulfillmentResponse withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public FulfillmentSeed getFulfillmentSeed() {
        return fulfillmentSeed;
    }

    public ErrorDTO getError() {
        return error;
    }

    @Override
    public String toString() {
        return "FulfillmentResponse(fulfillmentSeed="
                + this.getFulfillmentSeed()
                + ", error="
                + this.getError()
                + ")";
    }
}
