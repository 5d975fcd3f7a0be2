/*
 * Declares the claim operations over orders. They look up claims, claim items, claim reasons and
 * claimed orders, check whether an order or its fulfillment groups can be cancelled, estimate and
 * process claim requests, and move a ClaimReturn through cancel, approve, collect, receive and
 * reject steps. The cancel, approve, collect and receive steps declare WorkflowException, while
 * reject does not. createClaimedOrder and adjustClaimPayments declare PricingException.
 */
package org.dalnovan.core.order.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.Claim;
import org.dalnovan.core.order.domain.ClaimItem;
import org.dalnovan.core.order.domain.ClaimReason;
import org.dalnovan.core.order.domain.ClaimReturn;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.dalnovan.core.order.domain.type.ClaimedStatusType;
import org.dalnovan.core.order.domain.type.ResponsibilityType;
import org.dalnovan.core.order.domain.type.ReturnStatusType;
import org.dalnovan.core.order.service.call.ClaimRequestDTO;
import org.dalnovan.core.order.service.call.ClaimResultDTO;
import org.dalnovan.core.order.service.call.EstimateRefundDTO;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.transaction.annotation.Transactional;

public interface ClaimService {

	Claim findClaimById(Long id);

	boolean isEntireCancellable(Order order);
	boolean isCancellable(List<FulfillmentGroup> fulfillmentGroups);
	List<Claim> getClaimOrdersForCheckoutOrder(CheckoutOrder order);
	Integer getReturnableDaysAfterDelivered();

	/**
	 * Takes the same CheckoutOrder and ClaimRequestDTO as processingClaimRequest, but returns an
	 * EstimateRefundDTO instead of a ClaimResultDTO.
	 */
	EstimateRefundDTO simulateRefundAmount(CheckoutOrder order, ClaimRequestDTO claimRequestDTO);

	void archive(ClaimedOrder claimedOrder);

	void unArchive(ClaimedOrder claimedOrder, ClaimedStatusType statusType);

	ClaimedOrder createClaimedOrder(Order order, Claim claim, boolean entire) throws PricingException, WorkflowException;

	void adjustClaimPayments(Claim claim, ClaimedOrder claimedOrder) throws PricingException;

	ClaimResultDTO processingClaimRequest(CheckoutOrder order, ClaimRequestDTO claimRequestDTO) throws WorkflowException;

	/**
	 * When this method is called through a Spring proxy, Spring opens or joins a transaction on
	 * the transaction manager bean named rcmTransactionManager.
	 */
	@Transactional("rcmTransactionManager")
	Claim submitClaimReturn(ClaimOperationRequest request) throws WorkflowException;

	Claim createClaim(Order order, ClaimOperationRequest claimOperationRequest) throws WorkflowException;

	ClaimReason findClaimReasonById(Long id);

	 List<ClaimReason> getClaimReasons(ClaimType type);

	 void delete(Claim claim);

	Claim findClaimByClaimNumber(String claimNumber);

	ClaimReturn cancelClaimReturn(ClaimReturn claimReturn) throws WorkflowException;

	ClaimReturn approveClaimReturn(ClaimReturn claimReturn) throws WorkflowException;

	ClaimReturn collectClaimReturn(ClaimReturn claimReturn) throws WorkflowException;

	/**
	 * This is the only return step that takes a ResponsibilityType along with the return.
	 */
	ClaimReturn receiveClaimReturn(ClaimReturn claimReturn, ResponsibilityType responsibilityType) throws WorkflowException;

	/**
	 * Like submitClaimReturn, this runs in a transaction on rcmTransactionManager, and unlike the
	 * other return steps it declares no WorkflowException.
	 */
	@Transactional("rcmTransactionManager")
	ClaimReturn rejectClaimReturn(ClaimReturn claimReturn);

	void validateClaimStatus(Claim claim, ReturnStatusType statusType) throws WorkflowException;

	Claim save(Claim claim);

	ClaimedOrder findClaimedOrderByClaim(Claim claim);

	String getCancellableFulfillmentGroupStatusType();

	void refineLatestVersionedOrder(ClaimedOrder claimedOrder,boolean lastClaim);

	List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType returnStatusType);

	/**
	 * Uses the same status filter as getClaimReturnsByReturnStatus but yields only the ids.
	 */
	List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType returnStatusType);

	int getRemainQuantity(FulfillmentGroupItem fulfillmentGroupItem);

	ClaimItem findClaimItemByOrderItem(OrderItem orderItem);

	List<Claim> getClaims(Customer customer, LocalDateTime startDate, LocalDateTime endDate, Paging paging);

	/**
	 * Takes the same customer, date range and paging as getClaims and returns an Integer count
	 * instead of the list.
	 */
	Integer getClaimsCount(Customer customer, LocalDateTime startDate, LocalDateTime endDate, Paging paging);

	ClaimItem findClaimItemById(Long origClaimId);

}
