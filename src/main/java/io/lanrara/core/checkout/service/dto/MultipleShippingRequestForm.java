/*
 * Describes one row of a multi-address shipping request: an order item, the address it goes to,
 * how many units go there, and the chosen fulfillment option. Each with-method sets one field and
 * returns this for chaining. Quantity has no with-method and is set only through its Lombok
 * setter.
 */
package io.lanrara.core.checkout.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MultipleShippingRequestForm implements Serializable {

    protected Long id;

    protected Long orderItemId;

    protected Long addressId;

    protected Integer quantity;

    protected Long fulfillmentOptionId;

    public MultipleShippingRequestForm withId(Long id) {
        this.id = id;
        return this;
    }

    public MultipleShippingRequestForm withOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
        return this;
    }

    public MultipleShippingRequestForm withAddressId(Long addressId) {
        this.addressId = addressId;
        return this;
    }

    public MultipleShippingRequestForm withFulfillmentOptionId(Long fulfillmentOptionId) {
        this.fulfillmentOptionId = fulfillmentOptionId;
        return this;
    }

}
