/*
 * Pairs a version code with the assignable offers it covers; the list is stored as the same
 * reference the caller passed, so later changes to that list show through the getter.
 */
package org.dalnovan.core.offer.domain.dto;

import java.io.Serializable;
import java.util.List;

public class AssignableOfferList implements Serializable {
    private String versionCode;
    private List<AssignableOfferDTO> assignableOffers;

    public AssignableOfferList(String versionCode, List<AssignableOfferDTO> assignableOffers) {
        this.versionCode = versionCode;
        this.assignableOffers = assignableOffers;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public List<AssignableOfferDTO> getAssignableOffers() {
        return assignableOffers;
    }
}
