/*
 * Response wrapper returned by a fulfillment item workflow call, holding either the processed item
 * seed or an error.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

public class FulfillmentItemResponse implements ResponseHolder {

    protected FulfillmentItemSeed fulfillmentItemSeed;

    /**
     * Defaults to an empty ErrorDTO, so a response built from a seed still has a non-null error
     * object unless one is set to null.
     */
    protected ErrorDTO error = new ErrorDTO();

    public FulfillmentItemResponse(ErrorDTO error) {
        this.error = error;
    }

    /**
     * Leaves the error at its empty default. The ErrorDTO constructor leaves the seed null.
     */
    public FulfillmentItemResponse(FulfillmentItemSeed fulfillmentItemSeed) {
        this.fulfillmentItemSeed = fulfillmentItemSeed;
    }

    public FulfillmentItemResponse withFulfillmentSeed(FulfillmentItemSeed fulfillmentItemSeed) {
        this.fulfillmentItemSeed = fulfillmentItemSeed;
        return this;
    }

    public FulfillmentItemResponse withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public FulfillmentItemSeed getFulfillmentItemSeed() {
        return fulfillmentItemSeed;
    }

    public ErrorDTO getError() {
        return error;
    }

    @Override
    public String toString() {
        return "FulfillmentItemResponse(fulfillmentItemSeed="
                + this.getFulfillmentItemSeed()
                + ", error="
                + this.getError()
                + ")";
    }
}
