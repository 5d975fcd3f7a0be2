/*
 * A two-value flag for whether a location is dedicated. It is built only from the base's type and
 * friendly-type constructor and adds no extra state.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

public class LocationManageType extends EnumType<LocationManageType> {

  public static final LocationManageType DEDICATE_LOCATION = new LocationManageType("DEDICATE_LOCATION", "Dedicate location");
  public static final LocationManageType NON_DEDICATE_LOCATION = new LocationManageType("NON_DEDICATE_LOCATION", "Non-dedicate location");

  public LocationManageType(String type, String friendlyType) {
    super(type, friendlyType);
  }
}
