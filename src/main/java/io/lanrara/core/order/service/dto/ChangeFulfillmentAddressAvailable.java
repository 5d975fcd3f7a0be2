/*
 * Response saying whether a fulfillment group's address may be changed. The success constructor
 * stores the order and group ids and sets the result to true. The error constructor stores the
 * error, sets the result to false and leaves the ids null.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;

public class ChangeFulfillmentAddressAvailable implements ResponseHolder {
    protected ErrorDTO error = new ErrorDTO();
    protected Boolean result;
    protected Long orderId;
    protected Long fulfillmentGroupId;

    public ChangeFulfillmentAddressAvailable(Long orderId, Long fulfillmentGroupId) {
        this.orderId = orderId;
        this.fulfillmentGroupId = fulfillmentGroupId;
        this.result = true;
    }

    public ChangeFulfillmentAddressAvailable(ErrorDTO errorDTO) {
        this.error = errorDTO;
        this.result = false;
    }

    public Boolean getResult() {
        // The || binds more loosely than &&, so a null error gives true even when result is false.
        // Otherwise the answer is true only when the error is not flagged and result is true.
        return error == null || !error.isError() && this.result;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public ErrorDTO getError() {
        return error;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Long getFulfillmentGroupId() {
        return fulfillmentGroupId;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }
}
