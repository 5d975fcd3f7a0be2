/*
 * Declares the order-management operations used across the order module: cancellability checks on
 * fulfillment groups, refund simulation, replaced and exchange order creation, and a family of
 * ClaimReturn transitions that each take and return a ClaimReturn. Most workflow operations
 * declare WorkflowException, so callers must handle a failed step. createReplacedOrder also
 * declares PricingException. archive is overloaded, with one version for ReplacedOrder and one for
 * Claim.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.dto.ExchangeFormDTO;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.order.service.type.ReplacedStatusType;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

public interface OrderManagementService {

    /**
     * Takes the whole list of fulfillment groups and gives one answer for all of them, not one
     * answer per group.
     */
    boolean isCancellable(List<FulfillmentGroup> fulfillmentGroups);

    Integer getReturnableDaysAfterDelivered();

    EstimateRefundDTO simulateRefundAmount(PlacedOrder placedOrder, ClaimRequest request);

    void archive(ReplacedOrder replacedOrder);

    void unArchive(ReplacedOrder replacedOrder, ReplacedStatusType status);

    /**
     * Declares both PricingException and WorkflowException, so callers must handle a repricing
     * failure as well as a workflow failure.
     */
    ReplacedOrder createReplacedOrder(Order order, ClaimCancel claimCancel, ClaimRequest claimRequest) throws PricingException, WorkflowException;

    /**
     * Takes a request DTO and returns a result DTO rather than the domain claim objects that the
     * other claim methods return.
     */
    ClaimResultDTO performClaimProcess(Order order, ClaimRequestDTO request) throws WorkflowException;

    ClaimReturn submitClaimReturn(ClaimOperationRequest request) throws WorkflowException;

    Claim createClaim(Order order, ClaimOperationRequest request) throws WorkflowException;

    void archive(Claim claim);

    ClaimReturn cancelClaimReturn(ClaimReturn orderReturn) throws WorkflowException;

    ClaimReturn approveClaimReturn(ClaimReturn orderReturn) throws WorkflowException;

    ClaimReturn collectClaimReturn(ClaimReturn orderReturn) throws WorkflowException;

    ClaimReturn receiveClaimReturn(ClaimReturn orderReturn, ResponsibilityType responsibilityType) throws WorkflowException;

    /**
     * Unlike the other ClaimReturn transitions, this one declares no checked exception.
     */
    ClaimReturn rejectClaimReturn(ClaimReturn orderReturn);

    /**
     * Returns nothing, so a status that does not match can only be reported by throwing
     * WorkflowException.
     */
    void validateClaimStatus(Claim claim, ReturnStatusType requestStatus) throws WorkflowException;

    FulfillmentGroupStatusType getCancellableFulfillmentGroupStatusType();

    /**
     * The boolean lets the caller choose whether status is refined along with the rest of the
     * order.
     */
    void refineLatestVersionedOrder(ReplacedOrder order, boolean refineStatus);

    int getRemainQuantity(FulfillmentGroupItem item);

    boolean isCancellableStatus(FulfillmentGroupStatusType status);

    ExchangeFormDTO getExchangeFormDetail(Customer customer, String orderNumber, Long fulfillmentGroupItemId, Integer exchangeQuantity) throws WorkflowException;

    ExchangeOrder createExchangeOrder(Order order, ClaimReturn claimReturn, ClaimRequest claimRequest) throws WorkflowException;

    boolean isUseProratedCalculator();

    void calculateProratedPayments(Order order, List<OrderPayment> payments);

    List<FulfillmentGroupItemDetailType> getFulfillmentGroupItemDetailTypes(Long orderItemId);

    /**
     * Amounts come back keyed by String rather than as one total, so callers read each entry by
     * its key.
     */
    Map<String, Money> getProcessingRefundAmount(String claimNumber, PlacedOrder placedOrder);

    boolean useInspectOnReturnSubmit();
}
