/*
 * Declares one lookup that finds the postal code entry of a discriminate fee matching a given
 * postal code.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.core.fulfillment.domain.DiscriminateFee;
import io.lanrara.core.fulfillment.domain.DiscriminatePostalCode;

public interface DiscriminateFeeDao {
    DiscriminatePostalCode findDiscriminatePostalCodeByPostalCode(DiscriminateFee discriminateFee, String postalCode);
}
