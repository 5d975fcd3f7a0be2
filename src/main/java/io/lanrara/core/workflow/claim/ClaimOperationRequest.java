/*
 * Mutable seed object that claim workflow activities read and fill in. Callers supply the orders,
 * claim and request through the fluent with-methods. Activities store created orders, attributes,
 * the result and the error through setters. The context factories use its claim for tracking and
 * its toString as the context name. The refund estimate, attributes, result and error start as
 * empty objects, so they are non-null unless a setter replaces them with null.
 */
package io.lanrara.core.workflow.claim;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.Order;

public class ClaimOperationRequest implements ResponseHolder {

	protected PlacedOrder placedOrder;
	protected Claim claim;
	protected Order target;
	protected ReplacedOrder createdReplacedOrder;
	protected ClaimedOrder createdClaimedOrder;
	protected ClaimRequest claimRequest;
	protected EstimateRefundDTO estimateRefundDTO = new EstimateRefundDTO();
	protected Map<String, Object> attributes = new HashMap<>();
	protected ClaimResultDTO result = new ClaimResultDTO();
	protected ErrorDTO error = new ErrorDTO();

	/**
	 * When result has been set to null, a fresh empty ClaimResultDTO is returned but not stored,
	 * so changes made to it are not kept. Otherwise the stored object is returned.
	 */
	public ClaimResultDTO getResult() {
		return result == null ? new ClaimResultDTO() : result;
	}

	public ClaimOperationRequest addAttribute(String key, Object value) {
		// Recreates the map if setAttributes stored null, and overwrites an existing key. Returns
		// this so calls can be chained, as in addAttribute("a", 1).addAttribute("b", 2).
		if (attributes == null) {
			attributes = new HashMap<>();
		}

		attributes.put(key, value);
		return this;
	}

	/**
	 * The with-methods return this. There are none for the created orders, attributes, result or
	 * error, which have only plain setters.
	 */
	public ClaimOperationRequest withPlacedOrder(PlacedOrder order) {
		this.placedOrder = order;
		return this;
	}

	public ClaimOperationRequest withClaim(Claim claim) {
		this.claim = claim;
		return this;
	}

	public ClaimOperationRequest withTarget(Order target) {
		this.target = target;
		return this;
	}

	public ClaimOperationRequest withClaimRequest(ClaimRequest claimRequest) {
		this.claimRequest = claimRequest;
		return this;
	}

	public ClaimOperationRequest withEstimateRefundDTO(EstimateRefundDTO estimateRefundDTO) {
		this.estimateRefundDTO = estimateRefundDTO;
		return this;
	}

	@Override
	public String toString() {
		// Entities are printed by id only, through StringUtil. The claim number is read only when
		// a claim is present, so a request with no claim prints claimNumber=null. The created
		// claimed order is not part of the string.
		String string = ("ClaimOperationRequest{placedOrder=" + StringUtil.getIdValueFromEntity(this.placedOrder) + ", claim=" + StringUtil
				.getIdValueFromEntity(this.claim) + ", claimNumber=" + (this.claim != null ? this.claim.getClaimNumber() : null) + ", target=" + StringUtil
				.getIdValueFromEntity(this.target) + ", createdReplacedOrder=" + StringUtil
				.getIdValueFromEntity(this.createdReplacedOrder) + ", claimRequest=" + this.claimRequest + ", estimateRefundDTO=" + this.estimateRefundDTO + ", " + "result=" + this.result + ", error=" + this.error);
		// Attributes are appended last, formatted by StringUtil under the label attributes, before
		// the closing brace.
		string = string + ", " + StringUtil.getObjectValueMapToString("attributes", this.attributes);
		string = string + "}";
		return string;
	}

	public PlacedOrder getPlacedOrder() {
		return this.placedOrder;
	}

	public Claim getClaim() {
		return this.claim;
	}

	public Order getTarget() {
		return this.target;
	}

	public ReplacedOrder getCreatedReplacedOrder() {
		return this.createdReplacedOrder;
	}

	public ClaimedOrder getCreatedClaimedOrder() {
		return this.createdClaimedOrder;
	}

	public ClaimRequest getClaimRequest() {
		return this.claimRequest;
	}

	public EstimateRefundDTO getEstimateRefundDTO() {
		return this.estimateRefundDTO;
	}

	public Map<String, Object> getAttributes() {
		return this.attributes;
	}

	public ErrorDTO getError() {
		return this.error;
	}

	public void setPlacedOrder(final PlacedOrder placedOrder) {
		this.placedOrder = placedOrder;
	}

	public void setClaim(final Claim claim) {
		this.claim = claim;
	}

	public void setTarget(final Order target) {
		this.target = target;
	}

	public void setCreatedReplacedOrder(final ReplacedOrder createdReplacedOrder) {
		this.createdReplacedOrder = createdReplacedOrder;
	}

	public void setCreatedClaimedOrder(final ClaimedOrder createdClaimedOrder) {
		this.createdClaimedOrder = createdClaimedOrder;
	}

	public void setClaimRequest(final ClaimRequest claimRequest) {
		this.claimRequest = claimRequest;
	}

	public void setEstimateRefundDTO(final EstimateRefundDTO estimateRefundDTO) {
		this.estimateRefundDTO = estimateRefundDTO;
	}

	public void setAttributes(final Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	public void setResult(final ClaimResultDTO result) {
		this.result = result;
	}

	public void setError(final ErrorDTO error) {
		this.error = error;
	}

}
