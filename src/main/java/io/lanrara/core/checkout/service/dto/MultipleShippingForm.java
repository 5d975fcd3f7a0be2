/*
 * Read-only view of one fulfillment group's shipping choice when an order ships to several
 * destinations, with an optional override pointing at another group.
 */
package io.lanrara.core.checkout.service.dto;

import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.io.Serializable;

import lombok.Getter;
import org.apache.commons.lang3.BooleanUtils;

@Getter
public class MultipleShippingForm implements Serializable {

    protected Long fulfillmentGroupId;

    protected Long fulfillmentOptionId;

    protected FulfillmentOptionDTO fulfillmentOption;

    protected Boolean override = false;

    protected Long overrideFulfillmentGroupId;

    /**
     * BooleanUtils maps a null override to false, so callers never receive null here.
     */
    public Boolean getOverride() {
        return BooleanUtils.toBoolean(override);
    }

}
