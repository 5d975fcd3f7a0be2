/*
 * Declares the persistence operations for fulfillment group item details. They create new detail
 * and payment instances, save a detail, and find details by id, claim, claim item, order and
 * detail type, or fulfillment group item.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailPayment;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;

public interface FulfillmentGroupItemDetailDao {

    public FulfillmentGroupItemDetail createFulfillmentGroupItemDetail();

    public FulfillmentGroupItemDetail save(FulfillmentGroupItemDetail fulfillmentGroupItemDetail);

    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsByClaimId(Long claimId);

    /**
     * The implementation limits this to details of physical-ship fulfillment groups on the order.
     */
    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(Order order, FulfillmentGroupItemDetailType type);

    FulfillmentGroupItemDetailPayment createFulfillmentGroupItemDetailPayment();

    /**
     * The implementation matches the item's own id or its cloned id, and skips archived details.
     */
    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailFromFgitem(FulfillmentGroupItem fulfillmentGroupItem);

    FulfillmentGroupItemDetail findFulfillmentGroupItemDetailById(Long id);

    /**
     * Matches on the detail's claimItemId field.
     */
    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsByClaimItemId(Long orderItemId);
}
