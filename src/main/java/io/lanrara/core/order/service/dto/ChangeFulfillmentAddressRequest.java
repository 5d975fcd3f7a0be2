/*
 * Request body naming the order and fulfillment group whose address should be replaced, together
 * with the new address; Lombok generates its getters and setters.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.address.domain.PhoneImpl;

@Getter
@Setter
public class ChangeFulfillmentAddressRequest implements Serializable {

    protected Long orderId;
    protected Long fulfillmentGroupId;
    protected Address address = new AddressImpl();

    /**
     * Gives the new address non-null primary, secondary and fax phone objects, so nested phone
     * fields can be set without a null check.
     */
    public ChangeFulfillmentAddressRequest() {
        this.address.setPhonePrimary(new PhoneImpl());
        this.address.setPhoneSecondary(new PhoneImpl());
        this.address.setPhoneFax(new PhoneImpl());
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
