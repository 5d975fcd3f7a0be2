/*
 * Preparation activity shared by the cancel, return and estimation processors. It computes the
 * refund estimate for a claim and, for non-estimate requests of a non-cancel type, fills in
 * missing claim and exchange addresses from the order. execute always runs the refund simulation
 * first, so an invalid or zero refund fails the request before any address lookup. The results are
 * written back onto the ClaimOperationRequest seed for later activities.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.List;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(value = "prepareProcessActivity",
    activities = {
        @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 200),
        @RegisterActivity.Activity(processor = "returnRequestProcessor", priority = 200),
        @RegisterActivity.Activity(processor = "estimationProcessor", priority = 200)
    })
public class PrepareProcess extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context)
        throws Exception {
        ClaimOperationRequest request = context.getSeedData();

        setEstimateRefundDTO(request);

        // Estimation requests skip address defaulting, so an estimate never fails with
        // ADDRESS_IS_NEEDED.
        if (!request.getClaimRequest().getClaimRequestDTO().getEstimate()) {
            setDefaultReturnLocationIfNeeded(request);
        }

        return context;
    }

    // Simulates the refund for the placed order and claim request and rejects it when the
    // simulation reports an error or the refund total is zero or negative. For example, a
    // simulated total of 0 throws CANNOT_CANCEL_REQUEST for return and estimation requests too,
    // since no claim type is checked here. Only an estimate that passes both checks is stored on
    // the request.
    protected void setEstimateRefundDTO(ClaimOperationRequest request)
        throws WorkflowException {
        EstimateRefundDTO estimateRefundDTO = orderManagementService.simulateRefundAmount(request.getPlacedOrder(),
            request.getClaimRequest());

        // A null error object counts as no error; only an error that reports isError stops the
        // request.
        if ((estimateRefundDTO.getError() != null) && estimateRefundDTO.getError().isError()) {
            throw new WorkflowException(estimateRefundDTO.getError());
        }

        if (estimateRefundDTO.getRefundPaymentDTO().getTotal().lessThanOrEqual(Money.ZERO)) {
            throw new WorkflowException(WorkflowErrorType.CANNOT_CANCEL_REQUEST);
        }

        request.setEstimateRefundDTO(estimateRefundDTO);
    }

    // Applies only to non-CANCEL claims. When the request has no usable address, it takes the
    // first fulfillment group address found in the order, stores a clone of it on the request, and
    // throws ADDRESS_IS_NEEDED if none exists. An exchange claim then gets that address as its
    // exchange address when the exchange address is missing.
    protected void setDefaultReturnLocationIfNeeded(ClaimOperationRequest request)
        throws WorkflowException {
        if (!request.getClaimRequest().getClaimRequestDTO().getClaimType().equals(ClaimType.CANCEL)) {
            Address address = request.getClaimRequest().getClaimRequestDTO().getAddress();
            if ((address == null) || !address.hasAddress()) {
                // Resets a present-but-empty address to null, so the null check after the search
                // tells whether an address was found.
                address = null;
                findOrderAddress:
                {
                    // For an entire-order claim the order is looked up by number, and the latest
                    // replaced order is searched instead of the original placed order when one
                    // exists.
                    if (request.getClaimRequest().getClaimRequestDTO().isEntire()) {
                        String orderNumber = request.getClaimRequest().getClaimRequestDTO().getOrderNumber();
                        Order order = orderService.findOrderByOrderNumber(orderNumber);
                        PlacedOrder po = order.getOriginPlacedOrder();
                        ReplacedOrder ro = po.getLatestReplacedOrder();
                        order = (ro != null) ? ro : po;
                        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
                            if (fg.getAddress() != null) {
                                address = fg.getAddress();
                                break;
                            }
                        }
                    } else {
                        List<ClaimItemRequestDTO> claimItems = request.getClaimRequest().getClaimRequestDTO()
                            .getClaimItems();
                        // For a partial claim, the first claim item, in request order, whose
                        // fulfillment group has an address supplies it.
                        for (ClaimItemRequestDTO item : claimItems) {
                            Long fgiId = item.getFulfillmentGroupItemId();
                            FulfillmentGroupItem fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
                            if (fgi.getFulfillmentGroup().getAddress() != null) {
                                address = fgi.getFulfillmentGroup().getAddress();
                                break;
                            }
                        }

                        // Fallback when no claimed item's group has an address: it scans every
                        // group of the order that owns the first claim item, and breaking to this
                        // label leaves the if block as soon as one address is found.
                        findClaimItemAddress:
                        if (address == null) {
                            Long fgiId = claimItems.get(0).getFulfillmentGroupItemId();
                            FulfillmentGroupItem fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
                            Order order = fgi.getFulfillmentGroup().getOrder();

                            for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
                                if (fg.getAddress() != null) {
                                    address = fg.getAddress();
                                    break findClaimItemAddress;
                                }
                            }
                        }
                    }
                }
                if (address == null) {
                    throw new WorkflowException(WorkflowErrorType.ADDRESS_IS_NEEDED);
                }

                // The request receives address.clone() rather than the found Address object
                // itself.
                Address clonedAddress = address.clone();

                request.getClaimRequest().getClaimRequestDTO().setAddress(clonedAddress);
            }

            // At this point address is either the request's own usable address or the one just
            // found, so a missing exchange address defaults to it; an existing usable exchange
            // address is kept.
            if (request.getClaimRequest().getClaimRequestDTO().isExchangeClaim()) {
                Address exchangeAddress = request.getClaimRequest().getClaimRequestDTO().getExchangeAddress();
                if ((exchangeAddress == null) || !exchangeAddress.hasAddress()) {
                    exchangeAddress = address.clone();
                    request.getClaimRequest().getClaimRequestDTO().setExchangeAddress(exchangeAddress);
                }
            }
        }
    }
}
