/*
 * First validation step for the cancel, return and estimation processors: it checks that the
 * target order and the requested claim items allow the claim, then hands the request to the
 * extension manager for further validation. verifyOrderStatus branches on claim type and rejects a
 * bad request with a WorkflowException carrying a specific error type. For entire-order claims,
 * getClaimItemRequestDTOSOnEntireRequest replaces the request's claim items with every item that
 * still has remaining quantity. Claim types other than CANCEL and RETURN pass through
 * verifyOrderStatus unchecked.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterActivity(value = "validateRequestActivity",
    activities = {
        @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 100),
        @RegisterActivity.Activity(processor = "returnRequestProcessor", priority = 100),
        @RegisterActivity.Activity(processor = "estimationProcessor", priority = 100)
    })
public class ValidateRequest extends AbstractClaimActivity {

    private static final Logger log = LoggerFactory.getLogger(ValidateRequest.class);

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    // Used only to look up the exchange SKU's inventory at the original fulfillment group's
    // location.
    @Resource(name = "blInventoryService")
    protected InventoryService inventoryService;

    // Resolves the SKU requested for an exchange.
    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context)
        throws Exception {
        ClaimOperationRequest request = context.getSeedData();

        verifyOrderStatus(request.getTarget(), request.getClaimRequest().getClaimRequestDTO());

        // Extension validation runs only after the built-in checks pass, and it sees any claim
        // items filled in for entire-order requests.
        extensionManager.getProxy().validateRequest(request);

        return context;
    }

    // Validates the request against the order for each claim type and may change the DTO by
    // setting its claim items; the target parameter is reassigned only locally, for entire
    // returns.
    private void verifyOrderStatus(Order target, ClaimRequestDTO claimRequest)
        throws WorkflowException {
        ClaimType claimType = claimRequest.getClaimType();

        if (claimType.equals(ClaimType.CANCEL)) {
            PlacedOrder po = target.getOriginPlacedOrder();
            // A cancel requires the origin placed order to be submitted; the error carries the
            // placed order as its entity.
            if (!po.isSubmitted()) {
                logException(target, WorkflowErrorType.CANNOT_CANCEL_REQUEST);
                throw new WorkflowException(WorkflowErrorType.CANNOT_CANCEL_REQUEST).withEntity(po);
            }
            // An entire cancel needs all latest fulfillment groups to be cancellable, and then its
            // claim items are rebuilt from the order, replacing any items the caller sent.
            if (claimRequest.isEntire()) {
                List<FulfillmentGroup> fulfillmentGroups = po.getLatestFulfillmentGroups();
                boolean cancellable = orderManagementService.isCancellable(fulfillmentGroups);
                if (!cancellable) {
                    logException(target, WorkflowErrorType.CANNOT_CANCEL_REQUEST);
                    throw new WorkflowException(WorkflowErrorType.CANNOT_CANCEL_REQUEST);
                }
                List<ClaimItemRequestDTO> items = getClaimItemRequestDTOSOnEntireRequest(target, claimType);
                claimRequest.setClaimItems(items);
            } else {
                List<ClaimItemRequestDTO> items = claimRequest.getClaimItems();
                if (CollectionUtils.isEmpty(items)) {
                    throw new WorkflowException(WorkflowErrorType.NO_ORDER_ITEM);
                }

                Customer customer = po.getCustomer();
                // Each partial cancel item must exist, belong to the same customer as the placed
                // order, be in a cancellable status and ask for between 1 and the item's quantity.
                // For example, with 3 units on the item, requests of 0 or 4 throw
                // NOT_ENOUGH_ITEM_QUANTITY while 3 passes.
                for (ClaimItemRequestDTO item : items) {
                    FulfillmentGroupItem fgi = fulfillmentGroupService
                        .findFulfillmentGroupItemById(item.getFulfillmentGroupItemId());

                    if (fgi == null) {
                        throw new WorkflowException(WorkflowErrorType.NO_ORDER_ITEM);
                    }
                    Customer compare = fgi.getFulfillmentGroup().getOrder().getCustomer();
                    if (!customer.equals(compare)) {
                        throw new WorkflowException(WorkflowErrorType.NOT_OWNED_ORDER, "FGI: " + fgi.getId());
                    }
                    if (!orderManagementService.isCancellableStatus(fgi.getStatus())) {
                        throw new WorkflowException(WorkflowErrorType.CANNOT_CANCEL_REQUEST);
                    }
                    if ((item.getQuantity() <= 0) || (fgi.getQuantity() < item.getQuantity())) {
                        throw new WorkflowException(WorkflowErrorType.NOT_ENOUGH_ITEM_QUANTITY);
                    }
                }
            }
        } else if (claimType.equals(ClaimType.RETURN)) {
            PlacedOrder origin = target.getOriginPlacedOrder();
            if (!origin.isSubmitted()) {
                logException(origin, WorkflowErrorType.CANNOT_RETURN_REQUEST);
                throw new WorkflowException(WorkflowErrorType.CANNOT_RETURN_REQUEST);
            }
            // A return needs both isSubmitted and a status equal to SUBMITTED, plus a positive
            // remaining total; a null remaining total is rejected as well.
            Money remainTotal = origin.getRemainTotal(false);
            boolean ableRequestReturn = EnumTypeUtil.equals(origin.getStatus(), OrderStatusType.SUBMITTED)
                && ((remainTotal != null) && remainTotal.greaterThan(Money.ZERO));
            if (!ableRequestReturn) {
                throw new WorkflowException(WorkflowErrorType.CANNOT_RETURN_REQUEST,
                    "Order Status is " + origin.getStatus().getType()
                        + "\nTotalAfterPayments is " + origin.getTotalAfterAppliedPayments().getAmount());
            } else {
                // Exchange is tested first, so an entire exchange request still needs explicit
                // claim items and never takes the entire branch.
                if (claimRequest.isExchangeClaim()) {
                    if (CollectionUtils.isEmpty(claimRequest.getClaimItems())) {
                        throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
                    }
                    for (ClaimItemRequestDTO dto : claimRequest.getClaimItems()) {
                        Long fgiId = dto.getFulfillmentGroupItemId();
                        FulfillmentGroupItem item = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
                        // A cloned fulfillment group item is followed one step to the item it was
                        // cloned from, and all checks below apply to that item.
                        if (item.isCloned()) {
                            item = fulfillmentGroupService.findFulfillmentGroupItemById(item.getClonedId());
                        }
                        // The exchange quantity is bounded by the item's full quantity, whereas
                        // the plain return branch below bounds it by the remaining quantity.
                        if ((item == null)
                            || !item.isDelivered()
                            || (dto.getQuantity() <= 0)
                            || (item.getQuantity() < dto.getQuantity())) {
                            throw new WorkflowException(WorkflowErrorType.CANNOT_RETURN_ITEM,
                                "Requested ITEM is " + item.getId());
                        }
                        if (!origin.getCustomer().equals(item.getFulfillmentGroup().getOrder().getCustomer())) {
                            throw new WorkflowException(WorkflowErrorType.NOT_OWNED_ORDER, "FGI: " + item.getId());
                        }
                        if (dto.getSkuId() == null) {
                            throw new WorkflowException(WorkflowErrorType.NO_REQUESTED_SKU, "fgi is " + fgiId);
                        }
                        Sku sku = catalogService.findSkuById(dto.getSkuId());
                        if (sku == null) {
                            throw new WorkflowException(WorkflowErrorType.NOT_AVAILABLE_SKUS,
                                "sku.id is " + dto.getSkuId());
                        }
                        // Inventory is looked up at the original fulfillment group's location, and
                        // its orderable quantity must cover the request. For example, an orderable
                        // quantity of 2 against a request of 3 throws
                        // NOT_ENOUGH_INVENTORY_QUANTITY.
                        Location location = item.getFulfillmentGroup().getLocation();

                        Inventory inventory = inventoryService.findInventory(sku, location.getId());
                        if (inventory == null) {
                            throw new WorkflowException(WorkflowErrorType.INVENTORY_NOT_FOUND);
                        }
                        if (inventory.getOrderableQuantity().intValue() < dto.getQuantity()) {
                            throw new WorkflowException(WorkflowErrorType.NOT_ENOUGH_INVENTORY_QUANTITY);
                        }
                    }
                } else if (claimRequest.isEntire()) {
                    // An entire return works on the latest replaced order when there is one,
                    // otherwise on the target passed in.
                    Order replaced = origin.getLatestReplacedOrder();
                    if (replaced != null) {
                        target = replaced;
                    }
                    List<ClaimItemRequestDTO> items = getClaimItemRequestDTOSOnEntireRequest(target, claimType);
                    claimRequest.setClaimItems(items);
                    // An empty list means no item has remaining quantity, so there is nothing left
                    // to return.
                    if (CollectionUtils.isEmpty(claimRequest.getClaimItems())) {
                        throw new WorkflowException(WorkflowErrorType.CANNOT_RETURN_REQUEST);
                    }
                } else if (claimRequest.getClaimProcessorType().equals(ClaimProcessorType.RETURN_REQUEST)) {
                    if (CollectionUtils.isEmpty(claimRequest.getClaimItems())) {
                        throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
                    }
                    for (ClaimItemRequestDTO dto : claimRequest.getClaimItems()) {
                        Long fgiId = dto.getFulfillmentGroupItemId();
                        FulfillmentGroupItem item = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
                        if (item.isCloned()) {
                            item = fulfillmentGroupService.findFulfillmentGroupItemById(item.getClonedId());
                        }
                        // Quantity must be between 1 and the item's remaining quantity; for
                        // example, a remaining quantity of 2 allows 1 or 2 and rejects 3.
                        if ((item == null)
                            || !item.isDelivered()
                            || (dto.getQuantity() <= 0)
                            || (item.getRemainQuantity().intValue() < dto.getQuantity())) {
                            throw new WorkflowException(WorkflowErrorType.CANNOT_RETURN_ITEM,
                                "Requested ITEM is " + item.getId());
                        }
                        if (!origin.getCustomer().equals(item.getFulfillmentGroup().getOrder().getCustomer())) {
                            throw new WorkflowException(WorkflowErrorType.NOT_OWNED_ORDER, "FGI: " + item.getId());
                        }
                    }
                }
            }
        }
    }

    // Builds one claim item for each fulfillment group item with remaining quantity above zero,
    // requesting all of that quantity; for example, items with remaining 2 and 0 yield a single
    // claim item of quantity 2. Cancels skip completed or delivered groups. Any other type fails
    // on the first completed group (ORDER_COMPLETED) or undelivered group (CANNOT_RETURN_REQUEST),
    // so one such group rejects the whole return.
    protected List<ClaimItemRequestDTO> getClaimItemRequestDTOSOnEntireRequest(Order target,
                                                                               ClaimType claimType)
        throws WorkflowException {
        List<ClaimItemRequestDTO> items = new ArrayList<>();
        for (FulfillmentGroup fg : target.getFulfillmentGroups()) {
            if (claimType.equals(ClaimType.CANCEL)) {
                if (fg.isCompleted() || fg.isDelivered()) {
                    continue;
                }
            } else {
                if (fg.isCompleted()) {
                    throw new WorkflowException(WorkflowErrorType.ORDER_COMPLETED);
                }
                if (!fg.isDelivered()) {
                    throw new WorkflowException(WorkflowErrorType.CANNOT_RETURN_REQUEST);
                }
            }
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                if (fgi.getRemainQuantity().intValue() > 0) {
                    ClaimItemRequestDTO dto = new ClaimItemRequestDTO();
                    dto.setFulfillmentGroupItemId(fgi.getId());
                    dto.setQuantity(fgi.getRemainQuantity());
                    items.add(dto);
                }
            }
        }
        return items;
    }

    // Logs the translated text of the error type passed in, then the order's id and status, as
    // three separate warnings; callers pass cancel and return error types alike.
    private void logException(Order target, WorkflowErrorType cannotCancelRequest) {
        log.warn(cannotCancelRequest.getTranslatedType());
        log.warn("Requested id is " + target.getId());
        log.warn("Order status is " + target.getStatus().getType());
    }
}
