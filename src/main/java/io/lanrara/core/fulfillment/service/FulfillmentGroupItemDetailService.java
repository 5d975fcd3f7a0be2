package io.lanrara.core.fulfillment.service;

import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailPayment;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemResponse;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Keeps the per-quantity detail rows of fulfillment group items: a detail of one step (ordered,
 * fulfilled, completed, cancelled, returned, ...) is created under a detail of the step before it
 * (see {@link FulfillmentGroupItemDetailType#getParentType()}), and withdrawn rows are archived
 * rather than deleted.
 */
public interface FulfillmentGroupItemDetailService {

    /**
     * A new, unsaved detail.
     */
    FulfillmentGroupItemDetail createFulfillmentGroupItemDetail();

    /**
     * A new, unsaved payment share of the given detail.
     */
    FulfillmentGroupItemDetailPayment createFulfillmentGroupItemDetailPayment(FulfillmentGroupItemDetail detail, OrderPayment orderPayment, Money amount);

    /**
     * Moves the given quantities of the items to the given step by running the
     * "fulfillmentItemDetail" workflow for the customer who owns them. A claim id, when given, is
     * stored on the created details.
     */
    FulfillmentItemResponse createFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType type, FulfillmentItemForm[] forms, Customer customer, Long claimId);

    /**
     * Unarchived details of the given type of the item or of the item it was cloned from.
     */
    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(FulfillmentGroupItem fulfillmentGroupItem, FulfillmentGroupItemDetailType type);

    /**
     * Details of the given type in the order's shipped fulfillment groups.
     */
    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(Order order, FulfillmentGroupItemDetailType type);

    /**
     * Details that the given step would be taken from: details of the step's parent type whose
     * quantity is not yet wholly taken by details of the step's exceptional types under them.
     *
     * @param includeClonedItem true to read the details of the item and of the item it was cloned
     *                          from out of the store, false to use the item's own detail list
     */
    List<FulfillmentGroupItemDetail> getProcessingTargetFulfillmentGroupItemDetails(FulfillmentGroupItem fulfillmentGroupItem, FulfillmentGroupItemDetailType type, boolean includeClonedItem);

    /**
     * Archives the details of the given type of every item of the group.
     */
    void archiveFulfillmentGroupItemDetails(FulfillmentGroup fulfillmentGroup, FulfillmentGroupItemDetailType type);

    /**
     * Archives the details created by the claim on the given fulfillment group items.
     */
    void archiveFulfillmentGroupItemDetailsByClaimId(List<Long> fulfillmentGroupItemIds, Long claimId);

}
