/*
 * Pairs a version code with a list of assignable offers. Both are set once in the constructor, the
 * list is kept by reference, and neither has a setter.
 */
package io.lanrara.core.offer.domain.dto;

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
