/*
 * Adds a product id to the offer mapping contract.
 */
package io.lanrara.core.offer.domain;

@Deprecated
public interface AssignableOfferProductMapping extends AssignableOfferMapping {

	Long getProductId();

	void setProductId(Long productId);
}
