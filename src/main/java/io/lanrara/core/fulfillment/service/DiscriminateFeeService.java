package io.lanrara.core.fulfillment.service;

import io.lanrara.core.fulfillment.domain.DiscriminateFee;
import io.lanrara.core.fulfillment.domain.DiscriminatePostalCode;

/**
 * Reads the postal codes that discriminate fees apply to.
 */
public interface DiscriminateFeeService {

    /**
     * The fee's entry for the postal code, or null when the fee does not apply there.
     */
    DiscriminatePostalCode findDiscriminatePostalCodeByPostalCode(DiscriminateFee discriminateFee, String postalCode);

}
