/*
 * Response to an address change, holding the ids, the result flag, and either the new address or
 * an error. Lombok generates its getters and setters.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.address.domain.dto.AddressDTO;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChangeFulfillmentAddressResponse implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();
    protected Long orderId;
    protected Long fulfillmentGroupId;
    protected Boolean result;
    protected AddressDTO address;

    /**
     * On success the error stays as the default empty ErrorDTO and the result is true.
     */
    public ChangeFulfillmentAddressResponse(Long orderId, Long fulfillmentGroupId, AddressDTO address) {
        this.orderId = orderId;
        this.fulfillmentGroupId = fulfillmentGroupId;
        this.address = address;
        this.result = true;
    }

    /**
     * On failure the ids are kept so the caller can see which group failed, and no address is set.
     */
    public ChangeFulfillmentAddressResponse(Long orderId, Long fulfillmentGroupId, ErrorDTO error) {
        this.orderId = orderId;
        this.fulfillmentGroupId = fulfillmentGroupId;
        this.error = error;
        this.result = false;
    }

    /**
     * An error without ids, which leaves the order, group and address null.
     */
    public ChangeFulfillmentAddressResponse(ErrorDTO error) {
        this.error = error;
        this.result = false;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
