/*
 * Lets templates look up locations under the expression name "location" by handing each request to
 * the injected location service. A fulfillment type name is upper-cased and resolved to a
 * FulfillmentType before the service is asked for the matching locations.
 */
package io.lanrara.core.location.web.expression;

import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;

@Component
public class LocationVariableExpression implements BroadleafVariableExpression {
	@Resource(name = "rcmLocationService")
	protected LocationService locationService;

	@Override
	public String getName() {
		return "location";
	}

	/**
	 * 주어진 fulfillment type에 부합하는 location 목록을 산정한다.
	 */
	public List<Location> getLocationsByFulfillmentType(String fulfillmentType) {
		// Upper-casing lets "pickup" and "PICKUP" resolve to the same type; a null argument throws
		// here before any lookup.
		FulfillmentType type = FulfillmentType.getInstance(FulfillmentType.class, fulfillmentType.toUpperCase());
		if (type != null) {
			List<Location> locations = locationService.getLocationsByFulfillmentType(type);

			return locations;
		}

		// An unrecognised type name yields null, not an empty list, so callers must check for
		// null.
		return null;
	}

	public Location getLocation(Long locationId) {
		return locationService.findLocationById(locationId);
	}
}
