/*
 * Response holding either a list of LocationDTO pickup locations or an error, plus an optional
 * header message; the four constructors decide which fields start set.
 */
package io.lanrara.core.order.service.dto.cart;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.location.service.dto.LocationDTO;

import java.util.ArrayList;
import java.util.List;

public class PickupLocationResult implements ResponseHolder {

  /**
   * Defaults to an empty ErrorDTO, so the constructors without an error argument still expose a
   * non-null error.
   */
  protected ErrorDTO error = new ErrorDTO();
  protected String headerMessage;
  protected List<LocationDTO> locations = new ArrayList<>();

  public PickupLocationResult(String headerMessage, List<LocationDTO> locations) {
    this.headerMessage = headerMessage;
    this.locations = locations;
  }

  /**
   * The error constructors leave locations as the empty default list rather than null.
   */
  public PickupLocationResult(ErrorDTO error, String headerMessage) {
    this.error = error;
    this.headerMessage = headerMessage;
  }

  public PickupLocationResult(ErrorDTO error) {
    this.error = error;
  }

  public PickupLocationResult(List<LocationDTO> locations) {
    this.locations = locations;
  }

  public void setError(ErrorDTO error) {
    this.error = error;
  }

  public ErrorDTO getError() {
    return error;
  }

  public String getHeaderMessage() {
    return headerMessage;
  }

  public List<LocationDTO> getLocations() {
    return locations;
  }
}
