/*
 * Implements the claim operations mostly by handing them to the claim DAO, with the saving and
 * deleting methods run in transactions on the rcm transaction manager. getTotalClaimCount adds two
 * DAO counts over a date window. The claimed-order methods go through the order service. Archiving
 * sets a status and saves. createClaimedOrder clones an order into a claimed order inside a
 * hand-opened transaction, reduces order item and fulfillment group item quantities by the claimed
 * amounts, then saves it and has the order service calculate its reward amount.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.dao.ClaimDao;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import org.dalnovan.core.order.domain.ClaimReason;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.ClaimedOrderImpl;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImputedFee;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.type.ClaimedStatusType;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmClaimService")
public class ClaimServiceImpl implements ClaimService {

    /**
     * Storage for claims; nearly every method here is a direct call into it.
     */
    @Resource(name = "rcmClaimDao")
    protected ClaimDao claimDao;

    /**
     * Used for saving claimed orders and calculating their reward amount.
     */
    @Autowired
    protected OrderService orderService;

    /**
     * The same manager named in the Transactional annotations; createClaimedOrder also opens its
     * transaction on it by hand.
     */
    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;




    @Override
    public Claim findClaimById(Long id) {
        return claimDao.findClaimById(id);
    }

    @Override
    public List<Claim> getClaimOrdersForPlacedOrder(PlacedOrder placedOrder) {
        return claimDao.getClaimOrdersForPlacedOrder(placedOrder);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeClaimPayment(ClaimPayment claimPayment) {
        claimDao.removeClaimPayment(claimPayment);
    }

    @Override
    public Claim createClaimCancel() {
        return claimDao.createClaimCancel();
    }

    @Override
    public Claim createClaimReturn() {
        return claimDao.createClaimReturn();
    }

    @Override
    public ClaimReturnOfferInfo createClaimReturnOfferInfo() {
        return claimDao.createClaimReturnOfferInfo();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void delete(Claim claim) {
        claimDao.delete(claim);
    }

    @Override
    public int getClaimedQuantity(Long fulfillmentGroupItemId) {
        return claimDao.getClaimedQuantity(fulfillmentGroupItemId);
    }

    @Override
    public int getClaimOfferUseCount(String claimNumber, Customer customer, Long offerId, Boolean ableRestore) {
        return claimDao.getClaimOfferUseCount(claimNumber, customer, offerId, ableRestore);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ClaimReturnOfferInfo save(ClaimReturnOfferInfo info) {
        return claimDao.save(info);
    }

    @Override
    public ClaimReturnImputedFee createClaimReturnImputedFee(ClaimReturn claimReturn) {
        // The new fee is linked to the given return before it is handed back.
        ClaimReturnImputedFee returnImputedFee = claimDao.createClaimReturnImputedFee();
        returnImputedFee.setClaimReturn(claimReturn);
        return returnImputedFee;
    }

    @Override
    public List<ClaimReturn> getClaimReturnsInProgress(Long customerId) {
        return claimDao.getClaimReturnsInProgress(customerId);
    }

    /**
     * Counts the customer's cancel claims and return claims in the window ending now. Example:
     * days 7 covers the last seven days, and a null days covers the last month.
     */
    @Override
    public Integer getTotalClaimCount(Customer customer, Integer days, boolean includeCancelledReturn) {
        // No customer, or the null customer, has no claims to count.
        if (customer == null || customer.isNullCustomer()) {
            return 0;
        }

        LocalDateTime endDate = LocalDateTime.now();
        LocalDateTime startDate;

        if (days == null) {
            startDate = endDate.minusMonths(1);
        } else {
            startDate = endDate.minusDays(Long.valueOf(days));
        }

        int claimCancelCount = claimDao.getClaimCancelCount(customer, startDate, endDate);
        // These terminated return statuses are excluded from the return count. Asking to include
        // cancelled returns takes CANCELLED out of this exclusion list, so cancelled returns are
        // counted too.
        List<ReturnStatusType> returnStatusTypes = ReturnStatusType.getTerminatedReturnStatusTypes();
        if (includeCancelledReturn) {
            returnStatusTypes.remove(ReturnStatusType.CANCELLED);
        }
        // The DAO takes status names, so each type is reduced to its type string.
        List<String> excludeReturnStatuses = new ArrayList<>();
        for (ReturnStatusType type : returnStatusTypes) {
            excludeReturnStatuses.add(type.getType());
        }

        int claimReturnCount = claimDao.getClaimReturnCount(customer, startDate, endDate, excludeReturnStatuses);
        return claimCancelCount + claimReturnCount;
    }

    @Override
    public ClaimItem createClaimItem() {
        return claimDao.createClaimItem();
    }

    @Override
    public ClaimPayment createClaimPayment(Claim claim) {
        // The payment is linked to the claim here before being returned.
        ClaimPayment claimPayment = claimDao.createClaimPayment();
        claimPayment.setClaim(claim);

        return claimPayment;
    }

    @Override
    public ClaimReason findClaimReasonById(Long id) {
        return claimDao.findClaimReasonById(id);
    }

    @Override
    public List<ClaimReason> getClaimReasons(ClaimType claimType, boolean includeHidden, String... tags) {
        return claimDao.getClaimReasons(claimType, includeHidden, tags);
    }

    @Override
    public Claim findClaimByClaimNumber(String claimNumber) {
        return claimDao.findClaimByClaimNumber(claimNumber);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Claim save(Claim claim) {
        return claimDao.save(claim);
    }

    @Override
    public List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType status) {
        return claimDao.getClaimReturnsByReturnStatus(status);
    }

    @Override
    public List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType status) {
        return claimDao.getClaimReturnIdsByReturnStatus(status);
    }

    @Override
    public ClaimItem findClaimItemByOrderItem(OrderItem orderItem) {
        return claimDao.findClaimItemByOrderItem(orderItem);
    }

    @Override
    public List<Claim> getClaims(Customer currentCustomer, LocalDateTime from, LocalDateTime to, Paging paging) {
        return claimDao.getClaims(currentCustomer, from, to, paging);
    }

    @Override
    public Integer getClaimsCount(Customer currentCustomer, LocalDateTime from, LocalDateTime to, Paging paging) {
        return claimDao.getClaimsCount(currentCustomer, from, to, paging);
    }


    @Override
    public ClaimItem findClaimItemById(Long claimItemId) {
        return claimDao.findClaimItemById(claimItemId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void archive(ClaimedOrder claimedOrder) {
        // Only the claimed status changes; the order is saved through the order service, not the
        // claim DAO.
        claimedOrder.setClaimedStatusType(ClaimedStatusType.ARCHIVED);
        try {
            orderService.save(claimedOrder, false);
        } catch (PricingException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void unArchive(ClaimedOrder claimedOrder, ClaimedStatusType statusType) {
        // Sets whatever claimed status the caller gives.
        claimedOrder.setClaimedStatusType(statusType);
        try {
            orderService.save(claimedOrder, false);
        } catch (PricingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ClaimedOrder findClaimedOrderByClaim(Claim claim) {
        return claimDao.findClaimedOrderByClaim(claim);
    }

    /**
     * Joins the caller's transaction; on any failure it is rolled back and CREATE_CLAIMED_ORDER is
     * thrown. The parent is the order's placed order, which must be a checkout order.
     */
    @Override
    public ClaimedOrder createClaimedOrder(Order order, Claim claim, boolean entire) throws PricingException, WorkflowException {
        Customer customer = order.getCustomer();
        // PROPAGATION_REQUIRED starts a new transaction when the caller has none.
        TransactionStatus status = TransactionUtils.createTransaction("createClaimedOrder",
                TransactionDefinition.PROPAGATION_REQUIRED, transactionManager);
        try {
            ClaimedOrder claimedOrder = new ClaimedOrderImpl();
            claimedOrder.setClaim(claim);

            // A claim that is not a cancel is cast to ClaimReturn, so any other claim type must be
            // a return. The customer's current device is copied only for a cancel or for a return
            // still in REQUESTED.
            if (claim.getClaimType().equals(ClaimType.CANCEL)
                    || ((ClaimReturn) claim).getReturnStatusType().equals(ReturnStatusType.REQUESTED)) {
                if (customer != null) {
                    claimedOrder.setDeviceType(customer.getCurrentDevice());
                }
            }

            // A return not yet refunded gives a claimed order in REQUESTED; a refunded return or
            // any other claim gives CLAIMED.
            if (claim instanceof ClaimReturn && !((ClaimReturn) claim).getReturnStatusType().equals(ReturnStatusType.REFUNDED)) {
                claimedOrder.setClaimedStatusType(ClaimedStatusType.REQUESTED);
            } else {
                claimedOrder.setClaimedStatusType(ClaimedStatusType.CLAIMED);
            }
            // Claim, device, status and parent are set before cloning, and the clone is made into
            // this prepared object.
            claimedOrder.setParentOrder((CheckoutOrder) order.getOriginPlacedOrder());
            // The clone returned here is used from now on, so the later quantity changes apply to
            // the copied items.
            claimedOrder = (ClaimedOrder) order.clone(claimedOrder);
            claimedOrder = (ClaimedOrder) orderService.save(claimedOrder, false);

            // Claim quantities are keyed by the original ids (clonedId) of the order's items and
            // group items.
            Map<Long, Integer> oiQuantityMap = new HashMap<>();
            Map<Long, Integer> fgiQuantityMap = new HashMap<>();
            for (ClaimItem item : claim.getClaimItems()) {
                // Several claim items on one order item add up: quantities 1 and 2 on original
                // order item 10 give 3.
                oiQuantityMap.merge(item.getOrderItem().getClonedId(), item.getQuantity(), Integer::sum);
                // Fulfillment group item quantities are put, not summed, so a later claim item on
                // the same group item replaces the earlier quantity.
                fgiQuantityMap.put(item.getFulfillmentGroupItem().getClonedId(), item.getQuantity());
            }

            // Maps each original order item id to its copy, so the copied group items can be
            // pointed at the copied order items.
            Map<Long, OrderItem> orderItemAdjustMap = new HashMap<>();
            for (OrderItem oi : claimedOrder.getOrderItems()) {
                orderItemAdjustMap.put(oi.getClonedId(), oi);
                if (oiQuantityMap.containsKey(oi.getClonedId())) {
                    // Example: a copied quantity of 5 with 3 claimed becomes 2. Each matched entry
                    // is removed, so anything left over names a claim item absent from the copy.
                    oi.setQuantity(oi.getQuantity() - oiQuantityMap.get(oi.getClonedId()));
                    oiQuantityMap.remove(oi.getClonedId());
                }
            }
            for (FulfillmentGroup fg : claimedOrder.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    // Relinks the group item to the copied order item with the same original id;
                    // an id with no copy gives null.
                    fgi.setOrderItem(orderItemAdjustMap.get(fgi.getOrderItem().getClonedId()));
                    if (fgiQuantityMap.containsKey(fgi.getClonedId())) {
                        // Reduced the same way as order items, and the matched entry is removed
                        // likewise.
                        fgi.setQuantity(fgi.getQuantity() - fgiQuantityMap.get(fgi.getClonedId()));
                        fgiQuantityMap.remove(fgi.getClonedId());
                    }
                }
            }

            // Any claim item not found in the copy aborts creation.
            if (MapUtils.isNotEmpty(oiQuantityMap) || MapUtils.isNotEmpty(fgiQuantityMap)) {
                // This error is caught below and rethrown as CREATE_CLAIMED_ORDER, with it as the
                // cause.
                throw new WorkflowException(WorkflowErrorType.CANNOT_ORDER_CLONE);
            }

            // Marked CLAIMED only after all claimed quantities matched.
            claimedOrder.setStatus(OrderStatusType.CLAIMED);
            claimedOrder = (ClaimedOrder) orderService.save(claimedOrder, true);
            claimedOrder = (ClaimedOrder) orderService.calculateRewardAmount(claimedOrder);

            // Finalized with false on success; the catch passes true, which rolls the work back.
            TransactionUtils.finalizeTransaction(status, transactionManager, false);
            return claimedOrder;
        } catch (Exception e) {
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
            // Every failure, including PricingException and the errors thrown above, leaves as a
            // WorkflowException of type CREATE_CLAIMED_ORDER.
            throw new WorkflowException(WorkflowErrorType.CREATE_CLAIMED_ORDER, e);
        }
    }
}
