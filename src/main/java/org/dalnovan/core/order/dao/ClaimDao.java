/*
 * Declares data access for claims and their related records: lookups by id, claim number, checkout
 * order, order item or customer, and factories for unsaved claims, claim items and claim returns.
 * It also covers save and delete, claim-return queries by return status, the claimed quantity per
 * fulfillment group item, and a step that runs bulk updates on a claimed order and its parent
 * checkout order.
 */
package org.dalnovan.core.order.dao;

import io.lanrara.common.web.response.Paging;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.Claim;
import org.dalnovan.core.order.domain.ClaimItem;
import org.dalnovan.core.order.domain.ClaimReason;
import org.dalnovan.core.order.domain.ClaimReturn;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.dalnovan.core.order.domain.type.ReturnStatusType;
import org.dalnovan.profile.core.domain.Customer;

public interface ClaimDao {

	Claim findClaimById(Long id);

	List<Claim> getClaimOrdersForCheckoutOrder(CheckoutOrder checkoutOrder);

	/**
	 * In ClaimDaoImpl the create methods only instantiate; nothing is stored until the instance is
	 * saved or persisted.
	 */
	Claim create();

	List<ClaimReason> getClaimReasons(ClaimType claimType);

	ClaimReason findClaimReasonById(Long id);

	ClaimItem createClaimItem() ;

	/**
	 * Callers should keep the returned claim, because for an existing claim ClaimDaoImpl returns a
	 * merged copy rather than the argument.
	 */
	Claim save(Claim claim) ;

	void delete(Claim claim);

	Claim findClaimByClaimNumber(String claimNumber);

	ClaimedOrder findClaimedOrderByClaim(Claim claim);

	ClaimReturn createClaimReturn();

	void refineLatestVersionedOrder(ClaimedOrder claimedOrder, boolean lastClaim);

	List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType returnStatusType);

	List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType returnStatusType);

	int getClaimedQuantity(Long fulfillmentGroupItemClonedId);

	ClaimItem findClaimItemByOrderItem(OrderItem orderItem);

	List<Claim> getClaims(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging);

	/**
	 * Counts the claims that match the customer and creation-date filters of getClaims, across all
	 * pages.
	 */
	Integer getClaimsCount(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging);

	ClaimItem findClaimItemById(Long id);
}
