/*
 * Serializable carrier pairing a tracking status with a list of external identifiers.
 */
package io.lanrara.core.fulfillment.service.dto;

import java.io.Serializable;
import java.util.List;

public class FulfillmentTrackingDTO implements Serializable {
    private String status;
    private List<String> externalIds;
}
