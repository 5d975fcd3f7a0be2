package io.lanrara.core.order.service;

import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressAvailable;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressRequest;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressResponse;

import org.dalnovan.profile.core.domain.Customer;

/**
 * It provides the way to update fulfillment groups' address when some conditions are satisfied.
 * The first step is inspection and the final step is change.
 */
public interface ChangeFulfillmentAddressService {

    /**
     * Inspect that the "processChangeFulfillmentAddress(ChangeFulfillmentAddressRequest, Customer)" works well to the target order.
     * The result depends on an order is shipping order or not, and the customer is a owner of this order or not,
     * at least one fulfillment group is shippable and has no shipping override.
     */
    ChangeFulfillmentAddressAvailable inspectCanHandleChangeFulfillmentAddress(Long orderId, Customer customer);

    /**
     * Process a request of changing a fulfillment addresses of the target order.
     * The following conditions should be satisfied.
     *   - the customer checking is a owner of this order
     *   - the order should be a checkout order or an exchange order, with no fulfilled items
     *   - the requested fulfillment group belongs to this order and is not past processing
     *   - the address is valid
     */
    ChangeFulfillmentAddressResponse processChangeFulfillmentAddress(ChangeFulfillmentAddressRequest req, Customer customer);

}
