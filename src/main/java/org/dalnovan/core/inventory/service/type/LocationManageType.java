/*
 * Declares two named values, DEDICATE_LOCATION and NON_DEDICATE_LOCATION, as constants of an
 * EnumType subclass, each pairing a type code with a readable label.
 */
package org.dalnovan.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

public class LocationManageType extends EnumType<LocationManageType> {

    public static final LocationManageType DEDICATE_LOCATION = new LocationManageType("DEDICATE_LOCATION", "Dedicate location");
    public static final LocationManageType NON_DEDICATE_LOCATION = new LocationManageType("NON_DEDICATE_LOCATION", "Non-dedicate location");

    public LocationManageType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
