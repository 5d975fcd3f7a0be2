/*
 * Decides whether a discriminate fee applies to a fulfillment group by looking up the group's
 * postal code among the fee's postal codes, and gives this provider a fixed order value.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.core.fulfillment.domain.DiscriminateFee;
import io.lanrara.core.fulfillment.domain.DiscriminatePostalCode;

import javax.annotation.Resource;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.springframework.stereotype.Service;

@Service("rcmDiscriminateFeeProvider")
public class PostalCodeDiscriminateFeeProvider implements DiscriminateFeeProvider {
    @Resource(name = "rcmDiscriminateFeeService")
    protected DiscriminateFeeService feeService;

    @Override
    public boolean isAvailable(FulfillmentGroup fulfillmentGroup, DiscriminateFee discriminateFee) {
        // A group without an address cannot match a postal code.
        Address address = fulfillmentGroup.getAddress();
        if (address == null) {
            return false;
        }
        // The postal code is passed as stored, even when null. Any match makes the fee available.
        DiscriminatePostalCode discriminatePostalCode = feeService.findDiscriminatePostalCodeByPostalCode(discriminateFee,address.getPostalCode());
        return discriminatePostalCode != null;
    }

    @Override
    public int getOrder() {
        // This fixed rank places the provider among the other DiscriminateFeeProvider beans; the
        // code that compares ranks decides which comes first.
        return 100;
    }
}
