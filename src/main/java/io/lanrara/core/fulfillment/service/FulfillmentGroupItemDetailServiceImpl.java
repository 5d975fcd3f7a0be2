/*
 * Reads details through the detail DAO and keeps those of the wanted type by filtering the lists
 * in memory. Moves quantities between steps by running the injected workflow processor, then hands
 * the response to the extension manager's proxy. Archiving keeps each row, sets its type to
 * ARCHIVED and saves it through the DAO, inside transactions of the named transaction manager. A
 * processing target is found by setting each parent-type detail's quantity against the summed
 * quantities of its exceptional-type children, with each child matched to its parent by reference.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.fulfillment.dao.FulfillmentGroupItemDetailDao;
import io.lanrara.core.fulfillment.service.extension.FulfillmentGroupItemDetailServiceExtensionManager;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailPayment;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemResponse;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default {@link FulfillmentGroupItemDetailService}: reads and archives details through the
 * detail DAO and moves quantities between steps through the "fulfillmentItemDetail" workflow.
 */
@Service("rcmFulfillmentGroupItemDetailService")
public class FulfillmentGroupItemDetailServiceImpl implements FulfillmentGroupItemDetailService {

    /**
     * Creates new detail and payment objects, reads detail lists by item, order or claim, and
     * saves archived rows.
     */
    @Resource(name = "rcmFulfillmentGroupItemDetailDao")
    protected FulfillmentGroupItemDetailDao fulfillmentGroupItemDetailDao;

    /**
     * Its doActivities takes a FulfillmentItemSeed and returns a context that carries the seed
     * data back.
     */
    @Resource(name = "fulfillmentItemDetail")
    protected Processor fulfillmentItemDetailWorkflow;

    @Resource(name = "rcmFulfillmentGroupItemDetailServiceExtensionManager")
    protected FulfillmentGroupItemDetailServiceExtensionManager extensionManager;

    @Override
    public FulfillmentGroupItemDetail createFulfillmentGroupItemDetail() {
        return fulfillmentGroupItemDetailDao.createFulfillmentGroupItemDetail();
    }

    @Override
    public FulfillmentGroupItemDetailPayment createFulfillmentGroupItemDetailPayment(FulfillmentGroupItemDetail detail, OrderPayment orderPayment, Money amount) {
        // The DAO only supplies the object. The link to the detail, the order payment and the
        // amount are set here, and this method makes no save call.
        FulfillmentGroupItemDetailPayment payment = fulfillmentGroupItemDetailDao.createFulfillmentGroupItemDetailPayment();
        payment.setFulfillmentGroupItemDetail(detail);
        payment.setOrderPayment(orderPayment);
        payment.setAmount(amount);
        return payment;
    }

    /**
     * A failing workflow is reported through the response's error, and the extension handlers are
     * called with the response either way.
     */
    @Override
    public FulfillmentItemResponse createFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType type, FulfillmentItemForm[] forms, Customer customer, Long claimId) {
        // A null claimId is passed on as it is.
        FulfillmentItemSeed seed = new FulfillmentItemSeed(type, forms, customer);
        seed.setClaimId(claimId);
        FulfillmentItemResponse response;
        try {
            @SuppressWarnings("unchecked")
            ProcessContext<FulfillmentItemSeed> context = fulfillmentItemDetailWorkflow.doActivities(seed);
            // The response is built from the context's seed data, not the local seed, so it
            // carries whatever the activities left there.
            response = new FulfillmentItemResponse(context.getSeedData());
        } catch (WorkflowException e) {
            // Only WorkflowException is caught, so any other exception propagates and skips the
            // extension call. The seed as requested is attached to the error response.
            response = new FulfillmentItemResponse(new ErrorDTO(e)).withFulfillmentSeed(seed);
        }

        extensionManager.getProxy().postProcessCreateFulfillmentGroupItemDetails(response);

        return response;
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(FulfillmentGroupItem fulfillmentGroupItem, FulfillmentGroupItemDetailType type) {
        // The DAO returns the item's details and only those whose type matches are kept. A null
        // DAO result gives an empty list.
        List<FulfillmentGroupItemDetail> result = new ArrayList<>();
        for (FulfillmentGroupItemDetail detail : CollectionUtils.emptyIfNull(fulfillmentGroupItemDetailDao.getFulfillmentGroupItemDetailFromFgitem(fulfillmentGroupItem))) {
            if (EnumTypeUtil.equals(detail.getFulfillmentGroupItemDetailType(), type)) {
                result.add(detail);
            }
        }
        return result;
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(Order order, FulfillmentGroupItemDetailType type) {
        // Here the type filter is part of the DAO query, unlike the item overload, which filters
        // in memory.
        return fulfillmentGroupItemDetailDao.getFulfillmentGroupItemDetails(order, type);
    }

    /**
     * For example, a FULFILLED detail of 2 with a RETURNED detail of 1 under it is still a target
     * of COMPLETED, while one with a COMPLETED detail of 2 under it is not.
     */
    @Override
    public List<FulfillmentGroupItemDetail> getProcessingTargetFulfillmentGroupItemDetails(FulfillmentGroupItem fulfillmentGroupItem, FulfillmentGroupItemDetailType type, boolean includeClonedItem) {
        List<FulfillmentGroupItemDetail> result = new ArrayList<>();
        FulfillmentGroupItemDetailType parentType = type.getParentType();
        // A type with no parent type has nothing to be taken from, and a null item has no details,
        // so both give an empty list.
        if (fulfillmentGroupItem == null || parentType == null) {
            return result;
        }

        // With includeClonedItem the list comes from the DAO; otherwise the item's own collection
        // is read as it stands.
        List<FulfillmentGroupItemDetail> details = includeClonedItem
                ? fulfillmentGroupItemDetailDao.getFulfillmentGroupItemDetailFromFgitem(fulfillmentGroupItem)
                : fulfillmentGroupItem.getFulfillmentGroupItemDetails();
        // A null list becomes empty, so the loops below run zero times.
        details = details == null ? new ArrayList<>() : details;

        // A null array means nothing is subtracted, so every parent-type detail with a positive
        // quantity is a target.
        FulfillmentGroupItemDetailType[] exceptionalTypes = type.getExceptionalTypes();
        for (FulfillmentGroupItemDetail detail : details) {
            if (!EnumTypeUtil.equals(detail.getFulfillmentGroupItemDetailType(), parentType)) {
                continue;
            }
            int taken = 0;
            if (exceptionalTypes != null) {
                for (FulfillmentGroupItemDetail child : details) {
                    // Children are matched to the parent by reference, so they count only when
                    // their parent reference is the same instance that appears in this list.
                    if (child.getParentFulfillmentGroupItemDetail() != null
                            && child.getParentFulfillmentGroupItemDetail() == detail
                            && EnumTypeUtil.contains(child.getFulfillmentGroupItemDetailType(), exceptionalTypes)) {
                        taken += quantityOf(child);
                    }
                }
            }
            // A detail of 5 with exceptional children of 2 and 1 leaves 2 and is kept. If its
            // children take 5 or more, or its quantity is null and so read as 0, it is left out.
            if (quantityOf(detail) - taken > 0) {
                result.add(detail);
            }
        }
        return result;
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void archiveFulfillmentGroupItemDetails(FulfillmentGroup fulfillmentGroup, FulfillmentGroupItemDetailType type) {
        // Uses the group's loaded items and details, not a DAO query. A group with no items, or an
        // item with no details, adds nothing, and each matching detail is saved one at a time.
        for (FulfillmentGroupItem item : CollectionUtils.emptyIfNull(fulfillmentGroup.getFulfillmentGroupItems())) {
            for (FulfillmentGroupItemDetail detail : CollectionUtils.emptyIfNull(item.getFulfillmentGroupItemDetails())) {
                if (EnumTypeUtil.equals(detail.getFulfillmentGroupItemDetailType(), type)) {
                    archive(detail);
                }
            }
        }
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void archiveFulfillmentGroupItemDetailsByClaimId(List<Long> fulfillmentGroupItemIds, Long claimId) {
        // With a null claim or an empty id list nothing is archived and no DAO query runs.
        if (claimId == null || CollectionUtils.isEmpty(fulfillmentGroupItemIds)) {
            return;
        }
        // The claim's details are narrowed here to the given item ids. Details already ARCHIVED
        // are skipped, so a repeated call makes no further saves.
        for (FulfillmentGroupItemDetail detail : CollectionUtils.emptyIfNull(fulfillmentGroupItemDetailDao.getFulfillmentGroupItemDetailsByClaimId(claimId))) {
            FulfillmentGroupItem item = detail.getFulfillmentGroupItem();
            if (item != null && fulfillmentGroupItemIds.contains(item.getId())
                    && !EnumTypeUtil.equals(detail.getFulfillmentGroupItemDetailType(), FulfillmentGroupItemDetailType.ARCHIVED)) {
                archive(detail);
            }
        }
    }

    /**
     * The row stays in the store with only its type changed, so reads by its former type no longer
     * return it.
     */
    protected void archive(FulfillmentGroupItemDetail detail) {
        detail.setFulfillmentGroupItemDetailType(FulfillmentGroupItemDetailType.ARCHIVED);
        fulfillmentGroupItemDetailDao.save(detail);
    }

    /**
     * A null quantity counts as 0, so the sums and comparisons above never unbox null.
     */
    protected int quantityOf(FulfillmentGroupItemDetail detail) {
        return detail.getQuantity() == null ? 0 : detail.getQuantity();
    }
}
