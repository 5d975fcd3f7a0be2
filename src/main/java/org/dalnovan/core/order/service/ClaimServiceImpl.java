/*
 * Handles order cancellations and returns (claims) against a checkout order and the chain of
 * claimed orders cloned from it. Refund estimates clone the current target order into a temporary
 * order, lower the claimed quantities, and compare the two orders' totals inside a separate
 * transaction. That transaction is always finalized with the flag true, the same flag
 * createClaimedOrder passes when it fails. processingClaimRequest locks the checkout order, picks
 * a workflow Processor bean from the claim's type and return status, and runs it. The workflow
 * steps call back into createClaim, createClaimedOrder, submitClaimReturn and the return status
 * setters, which move a return from REQUESTED through APPROVED, IN_COLLECT and IN_INSPECT to
 * REFUNDED, or to CANCELLED or REJECTED.
 */
package org.dalnovan.core.order.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.ApplicationContextHolder;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.MapUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.workflow.ProcessContext;
import io.lanrara.common.workflow.Processor;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.time.SystemTime;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.core.inventory.service.exception.InventoryUnavailableException;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.dao.ClaimDao;
import org.dalnovan.core.order.domain.BrokenOffer;
import org.dalnovan.core.order.domain.BrokenOfferImpl;
import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.Claim;
import org.dalnovan.core.order.domain.ClaimItem;
import org.dalnovan.core.order.domain.ClaimItemFGItemXref;
import org.dalnovan.core.order.domain.ClaimItemFGItemXrefImpl;
import org.dalnovan.core.order.domain.ClaimReason;
import org.dalnovan.core.order.domain.ClaimReturn;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.ClaimedOrderImpl;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderOfferInfoXref;
import org.dalnovan.core.order.domain.RefundPayment;
import org.dalnovan.core.order.domain.RefundPaymentImpl;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.dalnovan.core.order.domain.type.ClaimedStatusType;
import org.dalnovan.core.order.domain.type.ResponsibilityType;
import org.dalnovan.core.order.domain.type.ReturnStatusType;
import org.dalnovan.core.order.service.call.ClaimItemRequestDTO;
import org.dalnovan.core.order.service.call.ClaimRequest;
import org.dalnovan.core.order.service.call.ClaimRequestDTO;
import org.dalnovan.core.order.service.call.ClaimResultDTO;
import org.dalnovan.core.order.service.call.EstimateRefundDTO;
import org.dalnovan.core.order.service.dto.BrokenOfferDTO;
import org.dalnovan.core.order.service.dto.RefundPaymentDTO;
import org.dalnovan.core.order.service.dto.RefundPaymentItemDTO;
import org.dalnovan.core.order.service.exception.RemoveFromCartException;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ClaimServiceImpl implements ClaimService {
    /**
     * System property key that getCancellableFulfillmentGroupStatusType checks before falling back
     * to the injected field below.
     */
    private static final String CANCELLABLE_STATUS_TYPE_NAME =
            "platform.config.core.order.cancellable.fulfillment.group.status.type";
    /**
     * System property key that getReturnableDaysAfterDelivered resolves, with the injected day
     * count as its default.
     */
    private static final String RETURNABLE_DAYS_TYPE_NAME =
            "platform.config.core.order.returnable.days.after.delivered";
    @Autowired
    protected ClaimDao claimDao;
    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;
    /**
     * Defaults to an empty string, which makes isCancellable fall back to REQUESTED as the highest
     * cancellable fulfillment group status.
     */
    @Value("${platform.config.core.order.cancellable.fulfillment.group.status.type:}")
    protected String cancellableFulfillmentGroupStatusType;
    /**
     * Days after delivery during which a return may be requested; the placeholder default is 15.
     */
    @Value("${platform.config.core.order.returnable.days.after.delivered:" + 15 + "}")
    protected Integer returnableDaysAfterDelivered;
    @Autowired
    protected OrderService orderService;
    @Autowired
    protected OrderPaymentService orderPaymentService;
    @Autowired
    protected FulfillmentGroupService fulfillmentGroupService;
    @Autowired
    protected FulfillmentService fulfillmentService;
    @Autowired
    protected FulfillmentOptionService fulfillmentOptionService;
    @Autowired
    protected Processor cancelRequestProcessor;
    @Autowired
    protected Processor returnRequestProcessor;
    @Autowired
    protected Processor returnRequestCancelProcessor;
    /**
     * Guards processingClaimRequest so only one claim workflow runs per checkout order at a time.
     */
    @Resource(name = "blOrderLockManager")
    protected OrderLockManager orderLockManager;
    @Autowired
    protected OfferService offerService;
    /**
     * When true, createClaimedOrder removes order items and fulfillment group items whose quantity
     * has dropped to zero; the default is false.
     */
    @Value("${platform.config.core.claim.remove.empty.items:false}")
    protected boolean removeEmptyItems;
    /**
     * Its proxy is asked first for the return fulfillment charge and the imputed fee, and is given
     * every claim request result after processing.
     */
    @Autowired
    protected ClaimServiceExtensionManager extensionManager;

    @Override
    public Claim findClaimById(Long id) {
        return claimDao.findClaimById(id);
    }

    @Override
    public boolean isEntireCancellable(Order order) {
        // Whole-order cancellation is offered only when the amount left after applied payments is
        // exactly zero; any remainder returns false before the groups are checked.
        if (!order.getTotalAfterAppliedPayments().isZero()) { return false; }
        return isCancellable(order.getFulfillmentGroups());
    }

    @Override
    public boolean isCancellable(List<FulfillmentGroup> fulfillmentGroups) {
        // REQUESTED is the cutoff unless a non-blank status name is configured, in which case that
        // type's order value becomes the cutoff.
        FulfillmentGroupStatusType cancellableType = FulfillmentGroupStatusType.REQUESTED;
        if (!StringUtils.isBlank(getCancellableFulfillmentGroupStatusType())) {
            cancellableType = (FulfillmentGroupStatusType) FulfillmentGroupStatusType.getInstance(FulfillmentGroupStatusType.class,
                                                                     getCancellableFulfillmentGroupStatusType());
        }
        // A group blocks cancellation only when its status order is above the cutoff; groups with
        // no status pass, and an empty list returns true.
        for (FulfillmentGroup fg : fulfillmentGroups) {
            if (fg.getStatus() != null && fg.getStatus().getOrder() > cancellableType.getOrder()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<Claim> getClaimOrdersForCheckoutOrder(CheckoutOrder order) {
        return claimDao.getClaimOrdersForCheckoutOrder(order);
    }

    @Override
    public Integer getReturnableDaysAfterDelivered() {
        // The system property wins when it resolves; otherwise the injected field (default 15) is
        // returned.
        return BLCSystemProperty.resolveIntSystemProperty(RETURNABLE_DAYS_TYPE_NAME, returnableDaysAfterDelivered);
    }

    /**
     * The refundable item subtotal is the target's subtotal minus the temporary order's; for
     * example a target subtotal of 50,000 and a temporary subtotal of 30,000 give 20,000.
     */
    protected Money getItemSubTotalToRefund(boolean notBuyerFault, Order target, Order temporary) {
        Money itemSubTotal = target.getSubTotal().subtract(temporary.getSubTotal());
        if (notBuyerFault || !target.getTotalShipping().equals(temporary.getTotalShipping())) {

        }
        return itemSubTotal;
    }

    /**
     * Works out the money to refund before any return fulfillment charge is taken off. lastClaim
     * means the temporary order's subtotal is zero, so nothing is left after this claim.
     */
    protected Money getRefundableSubTotalToRefund(ClaimType claimType, boolean notBuyerFault, Order target,
                                                  Order temporary, Money imputedFee, boolean lastClaim) {
        Money refundable = Money.ZERO;
        System.out.println("[ClaimService] notBuyerFault : " + notBuyerFault);
        System.out.println("[ClaimService] lastClaim : " + lastClaim);
        // Cancels leave here without subtracting the imputed fee: the last cancel refunds all the
        // payment still held by the checkout order, and any other cancel refunds the computed
        // difference minus the temporary order's fulfillment charges.
        if (claimType.equals(ClaimType.CANCEL)) {
            if (lastClaim) {
                if (target instanceof CheckoutOrder) {
                    return ((CheckoutOrder) target).getRemainPaymentTotal();
                } else {
                    // A claimed order takes its remaining payment total from its parent checkout
                    // order.
                    return ((ClaimedOrder) target).getParentOrder().getRemainPaymentTotal();
                }
            } else {
                return calculateRefundableMoney(claimType, target, temporary).subtract(temporary.getTotalFulfillmentCharges());
            }
        }
        boolean needCalculateMore = true;
        // For a return that is not the buyer's fault and empties the order, the remaining payment
        // total is refunded as it stands and no difference is computed.
        if (notBuyerFault && lastClaim) {
            needCalculateMore = false;
            if (target instanceof CheckoutOrder) {
                refundable = ((CheckoutOrder) target).getRemainPaymentTotal();
                System.out.println("[ClaimService] notBuyerFault, lastClaim, CheckoutOrder 일 때, refundable : " + refundable);
            } else {
                refundable = ((ClaimedOrder) target).getParentOrder().getRemainPaymentTotal();
                System.out.println("[ClaimService] notBuyerFault, lastClaim, CheckoutOrder 이 아닐 때, refundable : " + refundable);
            }
        }
        if (needCalculateMore) {
            refundable = calculateRefundableMoney(claimType, target, temporary);
        }
        // The imputed fee comes off on every return path; for example a refundable 20,000 with an
        // imputed fee of 3,000 gives 17,000.
        refundable = refundable.subtract(imputedFee);
        System.out.println("[ClaimService] imputedFee : " + imputedFee);
        System.out.println("[ClaimService] temporary total shipping : " + temporary.getTotalShipping());
        return refundable;
    }

    /**
     * Shared by cancels and returns. With order-level adjustments the two orders' totals are
     * compared, so discounts spread over the order are included; without them only the item
     * subtotals are compared.
     */
    private Money calculateRefundableMoney(ClaimType claimType, Order target, Order temporary) {
        Money refundable;
        if (target.getHasOrderAdjustments()) {
            Money origin = target.getTotal();
            Money subtract = temporary.getTotal();
            // A return never refunds the original shipping, so it is removed from the target
            // total; when the temporary subtotal is zero the whole remaining total is refunded.
            if (claimType.equals(ClaimType.RETURN)) {
                origin = origin.subtract(target.getTotalShipping());
                if (temporary.getSubTotal().isZero()) {
                    subtract = Money.ZERO;
                }
            }
            // For a cancel the temporary order's shipping is taken out of what is kept. For
            // example a target total of 100 and a temporary total of 60, of which 5 is shipping,
            // give 100 − 55 = 45.
            if (claimType.equals(ClaimType.CANCEL)) {
                subtract = subtract.subtract(temporary.getTotalShipping());
            }
            refundable = origin.subtract(subtract);
        } else {
            // Example: subtotals of 80 and 50 give 30, whatever the shipping.
            refundable = target.getSubTotal().subtract(temporary.getSubTotal());
        }
        return refundable;
    }

    /**
     * Any status other than NOT_HANDLED from the extension handler means its result is used in
     * place of the default rule below.
     */
    protected Money getReturnFulfillmentCharge(ClaimRequestDTO claimRequestDTO, Order target, Order temporary, boolean notBuyerFault) {
        ExtensionResultHolder<Money> erh = new ExtensionResultHolder<>();
        ExtensionResultStatusType resultStatusType =
                ((ClaimServiceExtensionHandler) extensionManager.getProxy()).calculateReturnFulfillmentCharge(erh, claimRequestDTO, target, temporary, notBuyerFault);
        if (!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return erh.getResult();
        }
        Money notRefundableAmount = getAlreadyRefundedFulfillmentCharge(claimRequestDTO.getClaimType(), target);
        // The default charge is zero when the buyer is not at fault; otherwise it is the temporary
        // order's shipping minus the amount from getAlreadyRefundedFulfillmentCharge, which is
        // zero for both claim types.
        Money returnFulfillmentCharge = notBuyerFault ? Money.ZERO : temporary.getTotalShipping().subtract(notRefundableAmount);
        return returnFulfillmentCharge;
    }

    /**
     * Builds the preview shown before a claim is submitted: broken offers, imputed fee, item
     * subtotal, return and cancel fulfillment charges, and how the refund splits across payments.
     * Every exception, including WorkflowException, is turned into an EstimateRefundDTO carrying
     * an HTTP 500 error instead of being thrown.
     */
    @Override
    public EstimateRefundDTO simulateRefundAmount(CheckoutOrder order, ClaimRequestDTO claimRequestDTO) {
        try {
            // Resolves the latest claimed order (or the checkout order itself) and throws when an
            // entire claim targets a claimed order; that error ends up in the error DTO.
            Order target = getValidClaimTargetOrder(order, claimRequestDTO);

            Money previousTotal = target.getTotal();
            System.out.println("[ClaimService] previousTotal : " + target.getTotal());

            // For a return the baseline excludes the target's shipping, matching
            // calculateRefundableMoney.
            if (claimRequestDTO.getClaimType().equals(ClaimType.RETURN)) {
                previousTotal = previousTotal.subtract(target.getTotalShipping());
                System.out.println("[ClaimService] RETURN previousTotal : " + previousTotal);
            }

            // REQUIRES_NEW keeps the temporary order's save apart from any caller transaction, and
            // the finally block always finalizes it with true.
            TransactionStatus status = TransactionUtils.createTransaction("simulateRefundAmount",
                                                                          TransactionDefinition.PROPAGATION_REQUIRES_NEW,
                                                                          transactionManager);
            try {
                // The temporary order is the target cloned with this request's quantities removed;
                // every later figure compares the target against it.
                Order temporary = createTemporaryClaimedOrder(target, claimRequestDTO);

                List<BrokenOfferDTO> brokenOffers = getBrokenOfferInfos(target, temporary);

                // The fee is judged from how much the fulfillment charges rise once the items are
                // removed; for example charges going from 0 to 3,000 give a difference of 3,000.
                Money imputedFee = calculateImputedFee(claimRequestDTO, target, temporary.getTotalFulfillmentCharges().subtract(target.getTotalFulfillmentCharges()));
                System.out.println("[ClaimService] imputedFee : " + imputedFee);

                Money resultTotal = previousTotal.subtract(imputedFee);
                System.out.println("[ClaimService] resultTotal : " + resultTotal);
                // The request is rejected when the fee would eat the whole baseline: a baseline of
                // 3,000 and a fee of 3,000 give 0, which fails with FAILED_SET_REFUND_AMOUNT.
                if (resultTotal.lessThanOrEqual(BigDecimal.ZERO)) {
                    throw new WorkflowException(WorkflowErrorType.FAILED_SET_REFUND_AMOUNT);
                }

                boolean lastClaim = temporary.getSubTotal().isZero();
                // Cancels always count as not the buyer's fault; returns count only when
                // responsibility is SELLER.
                boolean notBuyerFault =
                        claimRequestDTO.getClaimType().equals(ClaimType.CANCEL) ||
                                claimRequestDTO.getResponsibilityType().equals(ResponsibilityType.SELLER);

                Money itemSubTotal = getItemSubTotalToRefund(notBuyerFault, target, temporary);
                System.out.println("[ClaimService] itemSubTotal : " + itemSubTotal);
                Money refundSubTotal = getRefundableSubTotalToRefund(claimRequestDTO.getClaimType(), notBuyerFault, target, temporary, imputedFee,
                                                                     lastClaim);
                Money returnFulfillmentCharge = getReturnFulfillmentCharge(claimRequestDTO, target, temporary, notBuyerFault);
                // Example: a refundable subtotal of 17,000 minus a return fulfillment charge of
                // 3,000 gives a refund of 14,000, which the payment service splits across the
                // order's payments.
                Money refundTotal = refundSubTotal.subtract(returnFulfillmentCharge);
                RefundPaymentDTO refundPaymentDTO = orderPaymentService.getRefundablePayments(order, refundTotal);
                // A partial cancel reports the shipping still charged on the remaining order; the
                // last cancel reports zero.
                Money cancelFulfillmentCharge =
                        !lastClaim && claimRequestDTO.getClaimType().equals(ClaimType.CANCEL) ?
                                temporary.getTotalShipping() : Money.ZERO;

                return new EstimateRefundDTO()
                        .withBrokenOffers(brokenOffers)
                        .withImputedFee(imputedFee.lessThan(BigDecimal.ZERO) ? null : imputedFee)
                        .withItemSubTotal(itemSubTotal)
                        .withFulfillmentCharge(returnFulfillmentCharge)
                        .withCancelFulfillmentCharge(cancelFulfillmentCharge)
                        .withRefundPaymentDTO(refundPaymentDTO)
                        .withLastClaim(lastClaim);
            } catch (RuntimeException ex) {
                throw ex;
            } finally {
                TransactionUtils.finalizeTransaction(status, transactionManager, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new EstimateRefundDTO().withError(new ErrorDTO()
                                                             .withMessage(e.getMessage())
                                                             .withStatus(HttpStatus.INTERNAL_SERVER_ERROR.value()));
        }
    }

    private Money getAlreadyRefundedFulfillmentCharge(ClaimType claimType, Order target) {
        // Both branches give a zero amount, so the default return fulfillment charge is the
        // temporary order's full shipping.
        return claimType.equals(ClaimType.CANCEL) ? Money.ZERO : new Money(BigDecimal.ZERO);
    }

    /**
     * The extension handler may supply the fee; otherwise cancels and seller-responsible returns
     * owe nothing, and buyer-responsible returns owe the fulfillment charge difference unless an
     * earlier refunded return already carried a positive imputed fee.
     */
    protected Money calculateImputedFee(ClaimRequestDTO claimRequestDTO, Order target, Money difference) {
        ExtensionResultHolder<Money> erh = new ExtensionResultHolder<>();
        ExtensionResultStatusType resultStatusType =
                ((ClaimServiceExtensionHandler) extensionManager.getProxy()).calculateImputedFee(erh, claimRequestDTO, target, difference);
        if (!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return erh.getResult();
        }
        if (claimRequestDTO.getClaimType().equals(ClaimType.CANCEL) ||
                claimRequestDTO.getResponsibilityType().equals(ResponsibilityType.SELLER)) {
            return Money.ZERO;
        } else {
            CheckoutOrder origin;
            if (target instanceof CheckoutOrder) {
                origin = (CheckoutOrder) target;
            } else {
                origin = ((ClaimedOrder) target).getParentOrder();
            }
            // With no claims on the checkout order at all, the full difference is charged.
            if (CollectionUtils.isEmpty(origin.getClaims())) { return difference; }

            // Only the first refunded return with a fee above zero matters; it makes this fee zero
            // so that fee is not taken again.
            for (Claim claim : origin.getClaimReturns()) {
                ClaimReturn claimReturn = (ClaimReturn) claim;
                if (claimReturn.getReturnStatusType().equals(ReturnStatusType.REFUNDED) &&
                        claim.getImputedFulfillmentFee() != null &&
                        claim.getImputedFulfillmentFee().greaterThan(Money.ZERO)) {
                    return Money.ZERO;
                }
            }
            return difference;
        }
    }

    /**
     * A RETURN_SUBMIT step works from the latest processed claimed order, any other step from the
     * latest claimed order, and the checkout order is used when no claimed order exists.
     */
    private Order getValidClaimTargetOrder(CheckoutOrder order, ClaimRequestDTO claimRequestDTO) throws WorkflowException {
        Order target;
        if (claimRequestDTO.getClaimProcessorType() != null &&
                claimRequestDTO.getClaimProcessorType().equals(ClaimProcessorType.RETURN_SUBMIT)) {
            target = order.getLatestProcessedClaimedOrder();
        } else {
            target = order.getLatestClaimedOrder();
        }

        if (target == null) { target = order; }

        // Entire claims are allowed only while no claimed order exists, because only then is the
        // target still the checkout order.
        if (claimRequestDTO.isEntire() && !(target instanceof CheckoutOrder)) {
            throw new WorkflowException(WorkflowErrorType.CANNOT_ENTIRE_CANCEL);
        }
        return target;
    }

    /**
     * An offer counts as broken when its offer info id is on the target but on none of the
     * temporary order's offer links, so its adjustment is lost after the claim. Equal link counts
     * return null without comparing ids. Example: target offers A and B with temporary offer A
     * gives one broken entry for B with B's amount.
     */
    private List<BrokenOfferDTO> getBrokenOfferInfos(Order target, Order temporary) {
        List<OrderOfferInfoXref> originOfferInfos = target.getOrderOfferInfoXrefs();
        List<OrderOfferInfoXref> remainOfferInfos = temporary.getOrderOfferInfoXrefs();
        if (CollectionUtils.isEmpty(originOfferInfos) && CollectionUtils.isEmpty(remainOfferInfos)) {
            return null;
        } else {
            if (originOfferInfos.size() == remainOfferInfos.size()) {
                return null;
            }

            List<BrokenOfferDTO> brokenOfferDTOs = new ArrayList<>();
            for (OrderOfferInfoXref origin : originOfferInfos) {
                boolean remained = false;
                for (OrderOfferInfoXref remain : remainOfferInfos) {
                    if (origin.getOfferInfo().getId().equals(remain.getOfferInfo().getId())) {
                        remained = true;
                        break;
                    }
                }
                if (!remained) {
                    BrokenOfferDTO brokenOffer = new BrokenOfferDTO()
                            .withBrokenAdjustment(origin.getAmount())
                            .withOfferInfoId(origin.getOfferInfo().getId())
                            .withName(origin.getOfferInfo().getName())
                            .withMarketingMessage(origin.getOfferInfo().getMarketingMessage())
                            .withOfferType(origin.getOfferInfo().getType());
                    brokenOfferDTOs.add(brokenOffer);
                }
            }
            return brokenOfferDTOs;
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void archive(ClaimedOrder claimedOrder) {
        // The status is set before saving; a PricingException from save is printed and not
        // propagated to the caller.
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
        // Restores whatever status the caller passes; a PricingException from save is printed and
        // not propagated.
        claimedOrder.setClaimedStatusType(statusType);
        try {
            orderService.save(claimedOrder, false);
        } catch (PricingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clones into a fresh OrderImpl marked CLAIMED, so the source order's items are not changed;
     * an entire claim zeroes every quantity, any other claim lowers only the requested items.
     */
    protected Order createTemporaryClaimedOrder(Order order, ClaimRequestDTO claimRequestDTO) throws PricingException, WorkflowException {
        Order temporary = order.clone(new OrderImpl());
        temporary.setStatus(OrderStatusType.CLAIMED);
        boolean entire = claimRequestDTO.isEntire();
        if (!entire) {
            adjustItemQuantity(order, claimRequestDTO, temporary);
        } else {
            adjustAllItemsQuantityToZero(temporary);
        }
        return orderService.save(temporary, true);
    }

    /**
     * Zeroes both order item and fulfillment group item quantities so the repriced temporary order
     * has a zero subtotal, which marks the claim as the last one.
     */
    private void adjustAllItemsQuantityToZero(Order temporary) {
        for (OrderItem oi : temporary.getOrderItems()) {
            oi.setQuantity(0);
        }
        for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                fgi.setQuantity(0);
            }
        }
    }

    /**
     * orderItemQuantity 와 fulfillmentGroupItemQuantity 중 하나를 이용해서 아이템 수량 조절
     * orderItemQuantity 를 우선 적용
     * @param order
     * @param claimRequestDTO
     * @param temporary
     */
    private void adjustItemQuantity(Order order, ClaimRequestDTO claimRequestDTO, Order temporary) throws WorkflowException {
        // Requests naming an order item and requests naming a fulfillment group item are collected
        // separately; a repeated id keeps the last quantity given.
        Map<Long, Integer> oiQuantityMap = new HashMap<>();
        Map<Long, Integer> fgiQuantityMap = new HashMap<>();
        for (ClaimItemRequestDTO itemRequestDTO : claimRequestDTO.getClaimItems()) {
            if (itemRequestDTO.isUsingOrderItem()) {
                oiQuantityMap.put(itemRequestDTO.getOrderItemId(), itemRequestDTO.getQuantity());
            } else {
                fgiQuantityMap.put(itemRequestDTO.getFulfillmentGroupItemId(), itemRequestDTO.getQuantity());
            }
        }
        // Order item requests take precedence; fulfillment group item requests are used only when
        // no order item request was given.
        if (MapUtils.isNotEmpty(oiQuantityMap)) {
            reduceOrderItemQuantity(order, temporary, oiQuantityMap);
        } else if (MapUtils.isNotEmpty(fgiQuantityMap)) {
            oiQuantityMap = new HashMap<>();
            // Fulfillment group item requests are matched by the clone's source id and summed per
            // linked order item; for example requests for group items 11 (qty 1) and 12 (qty 2),
            // both on order item 5, give {5: 3}.
            for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    if (fgiQuantityMap.containsKey(fgi.getClonedId())) {
                        OrderItem orderItem = fgi.getOrderItem();
                        int quantity = fgiQuantityMap.get(fgi.getClonedId());
                        if (oiQuantityMap.containsKey(orderItem.getId())) {
                            quantity += oiQuantityMap.get(orderItem.getId());
                        }
                        oiQuantityMap.put(orderItem.getId(), quantity);
                        fgiQuantityMap.remove(fgi.getClonedId());
                        // Stops scanning the current group's items once every requested group item
                        // has been matched.
                        if (fgiQuantityMap.isEmpty()) { break; }
                    }
                }
            }
            if (!oiQuantityMap.isEmpty()) {
                reduceOrderItemQuantity(order, temporary, oiQuantityMap);
            }
        }
        // Entries still left in both maps mean some requested ids matched no item, and the clone
        // is refused with CANNOT_ORDER_CLONE.
        if (MapUtils.isNotEmpty(oiQuantityMap) && MapUtils.isNotEmpty(fgiQuantityMap)) {
            throw new WorkflowException(WorkflowErrorType.CANNOT_ORDER_CLONE);
        }
    }

    /**
     * For each cloned item whose source id is requested, lowers the item's quantity and then
     * spreads the same amount over the fulfillment group items that point to that source. Matched
     * entries are removed from the map, and the loop ends once the map is empty.
     */
    private void reduceOrderItemQuantity(Order order, Order temporary, Map<Long, Integer> oiQuantityMap) {
        for (OrderItem oi : temporary.getOrderItems()) {
            if (oiQuantityMap.containsKey(oi.getClonedId())) {
                int quantity = oiQuantityMap.get(oi.getClonedId());
                oi.setQuantity(oi.getQuantity() - quantity);
                List<FulfillmentGroupItem> fulfillmentGroupItems = new ArrayList<>();
                for (FulfillmentGroup fg : oi.getOrder().getFulfillmentGroups()) {
                    for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
                        if (item.getOrderItem().getClonedId().equals(oi.getClonedId())) {
                            fulfillmentGroupItems.add(item);
                        }
                    }
                }
                // Group items are drained in order: with 3 to remove and group items holding 2 and
                // 4, the first drops to 0, 1 is left, and the second drops to 3.
                for (FulfillmentGroupItem item : fulfillmentGroupItems) {
                    if (!item.getOrderItem().getClonedId().equals(oi.getClonedId())) { continue; }
                    if (item.getQuantity() >= quantity) {
                        item.setQuantity(item.getQuantity() - quantity);
                        break;
                    } else {
                        quantity -= item.getQuantity();
                        item.setQuantity(0);
                    }
                }
                oiQuantityMap.remove(oi.getClonedId());
                if (oiQuantityMap.isEmpty()) { break; }
            }
        }
    }

    /**
     * Creates the persistent claimed order for a claim by cloning the given order and removing the
     * claim's item and fulfillment group item quantities. Runs in a REQUIRED transaction; any
     * exception rolls it back and is rethrown as WorkflowException CREATE_CLAIMED_ORDER.
     */
    @Override
    public ClaimedOrder createClaimedOrder(Order order, Claim claim, boolean entire) throws PricingException, WorkflowException {
        // Throws UnsupportedOperationException unless the order is a checkout order or the most
        // recent live claimed order; this happens before the transaction opens.
        validate(order, claim);
        Customer customer = order.getCustomer();
        TransactionStatus status = TransactionUtils.createTransaction("createClaimedOrder",
                                                                      TransactionDefinition.PROPAGATION_REQUIRED,
                                                                      transactionManager);
        try {
            ClaimedOrder claimedOrder = new ClaimedOrderImpl();
            claimedOrder.setClaim(claim);

            // Device type is copied only for cancels and newly requested returns; the cast relies
            // on every non-cancel claim being a ClaimReturn.
            if (claim.getClaimType().equals(ClaimType.CANCEL) ||
                    ((ClaimReturn) claim).getReturnStatusType().equals(ReturnStatusType.REQUESTED)) {
                if (customer != null) {
                    claimedOrder.setDeviceType(customer.getCurrentDevice());
                }
            }

            boolean confirmClaim = isConfirmClaim(claim);

            // An unconfirmed return stays REQUESTED; cancels and returns already REFUNDED become
            // CLAIMED.
            if (!confirmClaim && !claim.getClaimType().equals(ClaimType.CANCEL)) {
                claimedOrder.setClaimedStatusType(ClaimedStatusType.REQUESTED);
            } else {
                claimedOrder.setClaimedStatusType(ClaimedStatusType.CLAIMED);
            }
            // The parent link is set before cloning so that the clone fills this same claimed
            // order object.
            claimedOrder.setParentOrder(getCheckoutOrder(order));
            claimedOrder = (ClaimedOrder) order.clone(claimedOrder);

            // Saved before the quantity changes so that the cloned items are persistent and carry
            // their source ids.
            claimedOrder = (ClaimedOrder) orderService.save(claimedOrder, false);

            Map<Long, Integer> oiQuantityMap = new HashMap<>();
            Map<Long, Integer> fgiQuantityMap = new HashMap<>();
            // Removal maps are keyed by the source ids of the claim's items, the same ids the
            // clone stores as cloned ids.
            for (ClaimItem item : claim.getClaimItems()) {
                oiQuantityMap.put(item.getOrderItem().getClonedId(), item.getQuantity());
                List<ClaimItemFGItemXref> xrefs = item.getClaimItemFGItemXrefs();
                for (ClaimItemFGItemXref xref : xrefs) {
                    fgiQuantityMap.put(xref.getFulfillmentGroupItem().getClonedId(), xref.getQuantity());
                }
            }

            Map<Long, OrderItem> orderItemAdjustMap = new HashMap<>();
            for (OrderItem oi : claimedOrder.getOrderItems()) {
                orderItemAdjustMap.put(oi.getClonedId(), oi);
                if (oiQuantityMap.containsKey(oi.getClonedId())) {
                    int quantity = oi.getQuantity() - oiQuantityMap.get(oi.getClonedId());
                    oi.setQuantity(quantity);
                    oiQuantityMap.remove(oi.getClonedId());
                }
            }
            for (FulfillmentGroup fg : claimedOrder.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    // Each cloned group item is re-pointed to the cloned order item with the same
                    // source id, so group items do not keep referring to the source order's items.
                    fgi.setOrderItem(orderItemAdjustMap.get(fgi.getOrderItem().getClonedId()));
                    if (fgiQuantityMap.containsKey(fgi.getClonedId())) {
                        fgi.setQuantity(fgi.getQuantity() - fgiQuantityMap.get(fgi.getClonedId()));
                        fgiQuantityMap.remove(fgi.getClonedId());
                    }
                }
            }

            // A leftover key means a claimed item was not found in the clone, so the whole
            // transaction is rolled back.
            if (MapUtils.isNotEmpty(oiQuantityMap) || MapUtils.isNotEmpty(fgiQuantityMap)) {
                throw new WorkflowException(WorkflowErrorType.CANNOT_ORDER_CLONE);
            }

            CheckoutOrder checkoutOrder = getCheckoutOrder(order);
            // Registers the new claimed order on the checkout order and clears its latest-version
            // flag before saving it.
            checkoutOrder.getClaimedOrders().add(claimedOrder);
            checkoutOrder.setLatestVersionedOrder(false);
            checkoutOrder = (CheckoutOrder) orderService.save(checkoutOrder, false);

            claimedOrder.setStatus(OrderStatusType.CLAIMED);
            claimedOrder = (ClaimedOrder) orderService.save(claimedOrder, true);

            // Total 여기서 계산됨.
            claimedOrder = (ClaimedOrder) orderService.calculateRewardAmount(claimedOrder);

            // Runs only after totals are computed, and only when removeEmptyItems is on.
            removeRedundantItems(claimedOrder);

            // Reloads the checkout order so it reflects the claimed order just added, then
            // commits.
            orderService.reloadOrder(checkoutOrder);
            TransactionUtils.finalizeTransaction(status, transactionManager, false);
            return claimedOrder;
        } catch (Exception e) {
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
            throw new WorkflowException(WorkflowErrorType.CREATE_CLAIMED_ORDER);
        }
    }

    /**
     * Only a return already REFUNDED counts as confirmed; cancels never do.
     */
    private boolean isConfirmClaim(Claim claim) {
        if (claim instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            return claimReturn.getReturnStatusType().equals(ReturnStatusType.REFUNDED);
        } else {
            return false;
        }
    }

    /**
     * Ids of zero-quantity items are gathered first and then removed one at a time, followed by
     * empty fulfillment group items and a final save.
     */
    private void removeRedundantItems(ClaimedOrder order) throws PricingException, RemoveFromCartException {
        if (removeEmptyItems) {
            Set<Long> emptyOrderitems = new HashSet<>();
            for (OrderItem item : order.getOrderItems()) {
                if (item.getQuantity() == 0) {
                    emptyOrderitems.add(item.getId());
                }
            }
            for (Long orderItemId : CollectionUtils.emptyIfNull(emptyOrderitems)) {
                orderService.removeEmptyItem(order.getId(), orderItemId);
            }
            fulfillmentGroupService.removeEmptyFulfillmentGroupItems(order);
            orderService.save(order, false);
        }
    }

    /**
     * Records the refund split on the claim by comparing the checkout order's latest totals with
     * the claimed order's. Example: previous total 100 and new total 60 give a refund of 40;
     * subtotals 90 and 55 give 35, so 5 is booked as refunded fulfillment charge.
     */
    @Override
    public void adjustClaimPayments(Claim claim, ClaimedOrder claimedOrder) throws PricingException {
        Money previousTotal = claim.getCheckoutOrder().getLatestOrderTotal();
        Money previousFulfillmentFee = claim.getCheckoutOrder().getLatestTotalShipping();
        Money previousSubTotal = claim.getCheckoutOrder().getLatestSubTotal();
        Money total = claimedOrder.getTotal();
        // The claimed order's total must be strictly lower than the previous total, or a
        // PricingException is thrown before anything is set.
        if (previousTotal.lessThanOrEqual(total)) {
            throw new PricingException("Claim 처리 후의 합계 금액이 결제 잔액보다 클 수 없습니다.");
        }

        Money refundTotal= previousTotal.subtract(total);
        Money refundSubTotal = previousSubTotal.subtract(claimedOrder.getSubTotal());
        Money refundedFulfillmentCharge = refundTotal.subtract(refundSubTotal);
        claim.setRefundAmount(refundTotal);
        claim.setRefundSubTotal(refundSubTotal);
        claim.setRefundFulfillmentCharge(refundedFulfillmentCharge);

        // A rise in shipping after the claim is stored as the imputed fulfillment fee; for example
        // shipping going from 0 to 3 records 3.
        if (previousFulfillmentFee.lessThan(claimedOrder.getTotalShipping())) {
            Money imputedFee = claimedOrder.getTotalShipping().subtract(previousFulfillmentFee);
            claim.setImputedFulfillmentFee(imputedFee);
        }
        for (OrderPayment payment : claimedOrder.getPayments()) {
            if (payment.getAmount().greaterThan(Money.ZERO)) {
            }
        }
    }

    /**
     * Entry point for every claim step. The target is resolved before the try, so its
     * WorkflowException reaches the caller directly. Other failures become a ClaimResultDTO
     * carrying an error.
     */
    @Override
    public ClaimResultDTO processingClaimRequest(CheckoutOrder order, ClaimRequestDTO claimRequestDTO) throws WorkflowException {
        ClaimRequest claimRequest = new ClaimRequest().withClaimRequestDTO(claimRequestDTO);
        ClaimResultDTO result = null;
        ClaimOperationRequest request = new ClaimOperationRequest()
                .withCheckoutOrder(order)
                .withTarget(getValidClaimTargetOrder(order, claimRequestDTO))
                .withClaimRequest(claimRequest);

        Object lockObject = null;
        try {
            // The lock is taken on the checkout order before the claim is loaded, so state reads
            // and the workflow run under it.
            lockObject = orderLockManager.acquireLock(order);
            if (claimRequestDTO.getClaimNumber() != null) {
                Claim claim = findClaimByClaimNumber(claimRequestDTO.getClaimNumber());
                request.setClaim(claim);
            }
            // The processor is chosen from the loaded claim's state; with no claim number, a new
            // cancel or return request is started.
            ProcessContext<ClaimOperationRequest> context =
                    getClaimRequestProcessor(request).doActivities(request);
            result = context.getSeedData().getResult().withOrderNumber(order.getOrderNumber());
            if (context.getSeedData().getClaim() != null) {
                result.withClaimNumber(context.getSeedData().getClaim().getClaimNumber());
            }
        } catch (WorkflowException e) {
            e.printStackTrace();
            result = (ClaimResultDTO) new ClaimResultDTO().withError(e.getError());
            // When the workflow exception carries no error, an inventory shortage cause supplies
            // the message; otherwise the exception's own message is used, both with status 500.
            if (e.getError() == null) {
                if (e.getCause() instanceof InventoryUnavailableException) {
                    String message = e.getCause().getMessage();
                    result.withError(new ErrorDTO(message, HttpStatus.INTERNAL_SERVER_ERROR.value()));
                    return result;
                }
                result.withError(new ErrorDTO(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value()));
                return result;
            }
            result = (ClaimResultDTO) new ClaimResultDTO().withError(e.getError());
            return result;
        } catch (Exception e) {
            result = (ClaimResultDTO) new ClaimResultDTO().withError(
                    new ErrorDTO(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value()));
            return result;
        } finally {
            // Runs on success and on every caught failure, since result is assigned before each
            // return; the lock is released only if it was acquired.
            ExtensionResultHolder<ClaimResultDTO> erh = new ExtensionResultHolder().withResult(result);
            ((ClaimServiceExtensionHandler) extensionManager.getProxy()).postProcessingClaimRequest(erh, request);
            if (lockObject != null) {
                orderLockManager.releaseLock(lockObject);
            }
        }
        return result;
    }

    /**
     * With no claim yet, the claim type picks the request processor. A return in REQUESTED is
     * approved unless the request asks for RETURN_REQUEST_CANCEL; APPROVED goes to send-back,
     * IN_COLLECT to receive, and IN_INSPECT to submit. Every other state, and every existing
     * cancel claim, throws CLAIM_STATUS_IS_NOT_MATCH.
     */
    private ClaimProcessorType getClaimProcessorType(ClaimOperationRequest claimRequest) throws WorkflowException {
        ClaimRequestDTO dto = claimRequest.getClaimRequest().getClaimRequestDTO();
        Claim claim = claimRequest.getClaim();
        if (claim == null) {
            if (dto.getClaimType().equals(ClaimType.CANCEL)) {
                return ClaimProcessorType.CANCEL_REQUEST;
            } else {
                return ClaimProcessorType.RETURN_REQUEST;
            }
        } else {
            if (claim.getClaimType().equals(ClaimType.RETURN)) {
                ClaimReturn claimReturn = (ClaimReturn) claim;
                ReturnStatusType status = claimReturn.getReturnStatusType();
                if (status.equals(ReturnStatusType.REQUESTED)) {
                    ClaimProcessorType type = claimRequest.getClaimRequest().getClaimRequestDTO().getClaimProcessorType();
                    if (type != null && type.equals(ClaimProcessorType.RETURN_REQUEST_CANCEL)) {
                        return ClaimProcessorType.RETURN_REQUEST_CANCEL;
                    } else {
                        return ClaimProcessorType.RETURN_APPROVE;
                    }
                } else if (status.equals(ReturnStatusType.APPROVED)) {
                    return ClaimProcessorType.RETURN_SENDBACK;
                } else if (status.equals(ReturnStatusType.IN_COLLECT)) {
                    return ClaimProcessorType.RETURN_RECEIVE;
                } else if (status.equals(ReturnStatusType.IN_INSPECT)) {
                    return ClaimProcessorType.RETURN_SUBMIT;
                }
            }
        }
        throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public Claim submitClaimReturn(ClaimOperationRequest claimRequest) throws WorkflowException {
        ClaimReturn claim = (ClaimReturn) claimRequest.getClaim();
        claim.setReturnStatusType(ReturnStatusType.REFUNDED);
        EstimateRefundDTO estimateRefundDTO = claimRequest.getEstimateRefundDTO();
        claim.setRefundSubTotal(estimateRefundDTO.getItemSubTotal());
        claim.setRefundFulfillmentCharge(estimateRefundDTO.getCancelFulfillmentCharge());
        claim.setReturnFulfillmentCharge(estimateRefundDTO.getFulfillmentCharge());
        claim.setImputedFulfillmentFee(estimateRefundDTO.getImputedFee());
        claim.setRefundAmount(estimateRefundDTO.getRefundPaymentDTO().getTotal());
        setBrokenOffers(estimateRefundDTO, claim);
        // Existing refund payments are flagged archived before setRefundPayments replaces the list
        // with the final estimate's payments.
        archiveEstimateRefundPayments(claim);

        setRefundPayments(estimateRefundDTO, claim);

        return claimDao.save(claim);
    }

    /**
     * A null refund payment list is treated as empty.
     */
    protected void archiveEstimateRefundPayments(ClaimReturn claim) {
        for (RefundPayment refundPayment : CollectionUtils.emptyIfNull(claim.getRefundPayments())) {
            refundPayment.setArchived(true);
        }
    }

    @Transactional("rcmTransactionManager")
    @Override
    public Claim createClaim(Order target, ClaimOperationRequest claimRequest) throws WorkflowException {
        validateTargetOrder(target);

        Customer customer = CustomerUtil.getCustomer();
        ClaimRequestDTO dto = claimRequest.getClaimRequest().getClaimRequestDTO();

        // An entire claim replaces the requested items with every item of the latest claimed
        // order, or of the target when none exists, at its full current quantity; the cast
        // requires a checkout order target.
        if (dto.isEntire()) {
            List<ClaimItemRequestDTO> itemRequestDTOs = new ArrayList<>();
            ClaimedOrder claimedOrder = ((CheckoutOrder) target).getLatestClaimedOrder();
            List<OrderItem> orderItems;
            if (claimedOrder != null) {
                orderItems = claimedOrder.getOrderItems();
            } else {
                orderItems = target.getOrderItems();
            }
            for (OrderItem item : orderItems) {
                ClaimItemRequestDTO itemRequestDTO = new ClaimItemRequestDTO();
                itemRequestDTO.setOrderItemId(item.getId());
                itemRequestDTO.setQuantity(item.getQuantity());
                itemRequestDTOs.add(itemRequestDTO);
            }
            dto.setClaimItems(itemRequestDTOs);
        }

        EstimateRefundDTO estimateRefundDTO = claimRequest.getEstimateRefundDTO();
        ClaimReason claimReason = null;
        if (dto.getReasonId() != null) {
            claimReason = findClaimReasonById(dto.getReasonId());
        }
        Claim claim = null;

        // Cancels use a plain claim and returns a ClaimReturn; the return-only fields are filled
        // further down.
        if(ClaimType.CANCEL.equals(dto.getClaimType())) {
            claim = claimDao.create();
        }else if(ClaimType.RETURN.equals(dto.getClaimType())){
            claim = claimDao.createClaimReturn();
        }

        claim.setClaimType(dto.getClaimType());
        claim.setCheckoutOrder(claimRequest.getCheckoutOrder());
        claim.setImputedFulfillmentFee(estimateRefundDTO.getImputedFee());
        claim.setRefundAmount(estimateRefundDTO.getRefundPaymentDTO().getTotal());

        claim.setReason(dto.getReason());
        claim.setClaimReason(claimReason);
        // Claim numbers come from generateClaimNumber; the device type is read from the customer
        // resolved by CustomerUtil.
        claim.setClaimNumber(generateClaimNumber());
        claim.setDeviceType(customer.getCurrentDevice());

        // If two items share an id the later one is kept.
        Map<Long, OrderItem> orderItemMap = target.getOrderItems().stream()
                .collect(Collectors.toMap(OrderItem::getId, orderItem -> orderItem, (a, b) -> b));
        Map<Long, FulfillmentGroupItem> fgItemMap = new HashMap<>();
        Map<OrderItem, List<FulfillmentGroupItem>> oiFgiMap = new HashMap<>();

        // Fills fgItemMap and builds oiFgiMap from only the fulfillment groups eligible for this
        // claim type; setClaimItems depends on both.
        oiFgiMap = getPreviousItemMap(target, dto, orderItemMap, fgItemMap, oiFgiMap);
        setClaimItems(target, dto, claim, orderItemMap, fgItemMap, oiFgiMap);

        setBrokenOffers(estimateRefundDTO, claim);
        setRefundPayments(estimateRefundDTO, claim);

        if (claim instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            claimReturn.setReturnStatusType(ReturnStatusType.REQUESTED);
            claimReturn.setCollectAddress(dto.getAddress());

            claimReturn.setReturnFulfillmentCharge(Money.ZERO);
            // With no claim reason, responsibility starts as AMBIGUITY; receiveClaimReturn can set
            // it later.
            claimReturn.setResponsibilityType(claimReason != null ? claimReason.getResponsibilityType() : ResponsibilityType.AMBIGUITY);

            if (dto.getFulfillmentOptionId() != null) {
                FulfillmentOption fulfillmentOption = fulfillmentOptionService.readFulfillmentOptionById(dto.getFulfillmentOptionId());
                claimReturn.setFulfillmentOption(fulfillmentOption);
            }

            // Needs at least one fulfillment group item link on the claim items, since
            // getReturnLocation reads the first sorted entry.
            claimReturn.setLocation(getReturnLocation(claim.getClaimItems()));
        }

        return claimDao.save(claim);
    }

    /**
     * Collects, for each linked group item, its group's return location or the group's own
     * location when none is set, sorts them ascending by priority and returns the first. An empty
     * list makes get(0) throw.
     */
    private Location getReturnLocation(List<ClaimItem> claimItems) {
        List<Location> returnLocations = new ArrayList<>();

        for (ClaimItem claimItem : claimItems) {
            List<ClaimItemFGItemXref> claimItemFGItemXrefs = claimItem.getClaimItemFGItemXrefs();
            for (ClaimItemFGItemXref claimItemFGItemXref : claimItemFGItemXrefs) {
                FulfillmentGroup fulfillmentGroup = claimItemFGItemXref.getFulfillmentGroupItem().getFulfillmentGroup();
                Location returnLocation = fulfillmentGroup.getLocation().getReturnLocation() != null ?
                        fulfillmentGroup.getLocation().getReturnLocation() :
                        fulfillmentGroup.getLocation();
                returnLocations.add(returnLocation);
            }
        }

        returnLocations.sort(Comparator.comparing(Priority::getPriority));

        return returnLocations.get(0);
    }

    /**
     * Creates one refund payment per estimate payment item, copying amount and payment type, and
     * replaces the claim's list with them.
     */
    private void setRefundPayments(EstimateRefundDTO estimateRefundDTO, Claim claim) {
        List<RefundPayment> refundPayments = new ArrayList<>();
        for (RefundPaymentItemDTO paymentItemDTO : estimateRefundDTO.getRefundPaymentDTO().getRefundPaymentItems()) {
            RefundPayment refundPayment = new RefundPaymentImpl();
            refundPayment.setAmount(paymentItemDTO.getAmount());
            refundPayment.setClaim(claim);
            refundPayment.setPaymentType(paymentItemDTO.getPaymentType());
            refundPayments.add(refundPayment);
        }
        claim.setRefundPayments(refundPayments);
    }

    /**
     * Offer info is loaded again by id for each broken offer; a null estimate list gives the claim
     * an empty list.
     */
    private void setBrokenOffers(EstimateRefundDTO estimateRefundDTO, Claim claim) {
        List<BrokenOffer> brokenOffers = new ArrayList<>();
        for (BrokenOfferDTO offerDTO : CollectionUtils.emptyIfNull(estimateRefundDTO.getBrokenOffers())) {
            BrokenOffer offer = new BrokenOfferImpl();
            offer.setBrokenAmount(offerDTO.getBrokenAdjustment());
            offer.setClaim(claim);
            offer.setOfferInfo(offerService.findOfferInfoById(offerDTO.getOfferInfoId()));
            brokenOffers.add(offer);
        }
        claim.setBrokenOffers(brokenOffers);
    }

    /**
     * Order item requests link the claim item to every eligible group item of that order item;
     * group item requests link only that group item, whose id must be in fgItemMap.
     */
    private void setClaimItems(Order target, ClaimRequestDTO dto, Claim claim, Map<Long, OrderItem> orderItemMap,
                               Map<Long, FulfillmentGroupItem> fgItemMap, Map<OrderItem, List<FulfillmentGroupItem>> oiFgiMap) throws WorkflowException {
        List<ClaimItem> claimItems = new ArrayList<>();
        for (ClaimItemRequestDTO itemDTO : dto.getClaimItems()) {
            int quantity = itemDTO.getQuantity();
            if (itemDTO.isUsingOrderItem()) {
                OrderItem orderItem = getOrderItemWhetherClonedOrNot(target, orderItemMap, itemDTO.getOrderItemId());
                createClaimItemFromClaimRequestDTO(claim, oiFgiMap, claimItems, quantity, orderItem, null);
            } else {
                if (itemDTO.getFulfillmentGroupItemId() != null) {
                    FulfillmentGroupItem fgi = fgItemMap.get(itemDTO.getFulfillmentGroupItemId());
                    OrderItem orderItem = getOrderItemWhetherClonedOrNot(target, orderItemMap, fgi.getOrderItem().getId());
                    createClaimItemFromClaimRequestDTO(claim, oiFgiMap, claimItems, quantity, orderItem, fgi);
                }
            }
        }
        claim.setClaimItems(claimItems);
    }

    /**
     * For a checkout order the id is looked up directly. For a claimed order the id given is the
     * source id, matched against each item's cloned id, or against its own id when not cloned; for
     * example a clone with id 42 cloned from 7 is found by 7. No match throws NO_ORDER_ITEM.
     */
    private OrderItem getOrderItemWhetherClonedOrNot(Order target, Map<Long, OrderItem> orderItemMap, Long oid) throws WorkflowException {
        OrderItem orderItem = null;
        if (target instanceof CheckoutOrder) {
            orderItem = orderItemMap.get(oid);
        } else {
            for (Long orderItemId : orderItemMap.keySet()) {
                Long clonedId = orderItemMap.get(orderItemId).getClonedId();
                if (clonedId == null) { clonedId = orderItemId; }
                if (clonedId.equals(oid)) {
                    orderItem = orderItemMap.get(orderItemId);
                    break;
                }
            }
        }

        if (orderItem == null) {
            throw new WorkflowException(WorkflowErrorType.NO_ORDER_ITEM);
        }
        return orderItem;
    }

    /**
     * A return may use only DELIVERED groups and a cancel only groups isCancellable accepts. Each
     * eligible group item is keyed by id, and is grouped under its order item when that item is in
     * orderItemMap.
     */
    private Map<OrderItem, List<FulfillmentGroupItem>> getPreviousItemMap(Order target, ClaimRequestDTO dto, Map<Long, OrderItem> orderItemMap,
                                                                          Map<Long, FulfillmentGroupItem> fgItemMap, Map<OrderItem, List<FulfillmentGroupItem>> oiFgiMap) {
        for (FulfillmentGroup fulfillmentGroup : target.getFulfillmentGroups()) {
            boolean validation = true;
            if (dto.getClaimType().equals(ClaimType.RETURN)) {
                validation = fulfillmentGroup.getStatus().equals(FulfillmentGroupStatusType.DELIVERED);
            } else {
                validation = isCancellable(CollectionUtil.list(fulfillmentGroup));
            }
            if (validation) {
                for (FulfillmentGroupItem fulfillmentGroupItem : fulfillmentGroup.getFulfillmentGroupItems()) {
                    fgItemMap.put(fulfillmentGroupItem.getId(), fulfillmentGroupItem);
                    for (Long orderItemId : orderItemMap.keySet()) {
                        boolean matched = orderItemId.equals(fulfillmentGroupItem.getOrderItem().getId());
                        if (matched) {
                            oiFgiMap = MapUtil.mergeListHashMap(oiFgiMap, orderItemMap.get(orderItemId), fulfillmentGroupItem, false);
                        }
                    }
                }
            }
        }
        return oiFgiMap;
    }

    /**
     * Splits the claimed quantity over the order item's eligible group items in list order; the
     * order item must have an entry in oiFgiMap. A group item whose remaining quantity covers what
     * is left gets all of it and ends the loop. Otherwise it gets its full quantity and the rest
     * moves on. Example: claiming 5 over group items holding 3 and 4 gives links of 3 and 2.
     */
    private void createClaimItemFromClaimRequestDTO(Claim claim, Map<OrderItem, List<FulfillmentGroupItem>> oiFgiMap,
                                                    List<ClaimItem> claimItems, int quantity,
                                                    OrderItem orderItem, FulfillmentGroupItem fulfillmentGroupItem) {
        ClaimItem item = claimDao.createClaimItem();

        item.setClaim(claim);
        item.setOrderItem(orderItem);
        item.setQuantity(quantity);
        item.setUsingOrderItem(fulfillmentGroupItem == null);

        List<ClaimItemFGItemXref> xrefs = new ArrayList<>();
        for (FulfillmentGroupItem fgi : oiFgiMap.get(orderItem)) {
            boolean doCreate = true;
            if (fulfillmentGroupItem != null) {
                doCreate = fgi.getId().equals(fulfillmentGroupItem.getId());
            }
            if (!doCreate) { continue; }

            ClaimItemFGItemXref xref = new ClaimItemFGItemXrefImpl();
            xref.setClaimItem(item);
            xref.setFulfillmentGroupItem(fgi);

            if (fgi.getRemainQuantity() >= quantity) {
                xref.setQuantity(quantity);
                xrefs.add(xref);
                break;
            } else {
                xref.setQuantity(fgi.getQuantity());
                quantity -= fgi.getQuantity();
                xrefs.add(xref);
            }
        }

        item.setClaimItemFGItemXrefs(xrefs);
        claimItems.add(item);
    }

    private String generateClaimNumber() {
        StringBuilder sb = new StringBuilder();
        try {
            // Four random characters followed by the current time as yyyyMMddHHmmssS; if random
            // generation throws NoSuchAlgorithmException, whatever was appended so far is
            // returned.
            sb.append(RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 4, false));
            sb.append(new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()));
        } catch (NoSuchAlgorithmException e) {}
        return sb.toString();
    }

    @Override
    public ClaimReason findClaimReasonById(Long id) {
        return claimDao.findClaimReasonById(id);
    }

    @Override
    public List<ClaimReason> getClaimReasons(ClaimType claimType) {
        return claimDao.getClaimReasons(claimType);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void delete(Claim claim) {
        claimDao.delete(claim);
    }

    @Override
    public Claim findClaimByClaimNumber(String claimNumber) {
        return claimDao.findClaimByClaimNumber(claimNumber);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public ClaimReturn cancelClaimReturn(ClaimReturn claimReturn) throws WorkflowException {
        try {
            // Failures while cancelling the claimed order are printed and rethrown, so the return
            // is not saved.
            ClaimedOrder claimedOrder = claimReturn.getCheckoutOrder().getClaimedOrder(claimReturn);
            // The claimed order built for this return and the return itself both end as CANCELLED.
            claimedOrder.setClaimedStatusType(ClaimedStatusType.CANCELLED);
            claimedOrder.setStatus(OrderStatusType.CANCELLED);
            claimReturn.setReturnStatusType(ReturnStatusType.CANCELLED);
            orderService.save(claimedOrder, false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return (ClaimReturn) claimDao.save(claimReturn);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public ClaimReturn approveClaimReturn(ClaimReturn claimReturn) {
        claimReturn.setReturnStatusType(ReturnStatusType.APPROVED);
        // The approval date is taken from the local clock, not from SystemTime.
        claimReturn.setApprovedDate(LocalDateTime.now());

        return (ClaimReturn) claimDao.save(claimReturn);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public ClaimReturn collectClaimReturn(ClaimReturn claimReturn) {
        claimReturn.setReturnStatusType(ReturnStatusType.IN_COLLECT);
        return (ClaimReturn) claimDao.save(claimReturn);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public ClaimReturn receiveClaimReturn(ClaimReturn claimReturn, ResponsibilityType responsibilityType) {
        // Entering inspection also records who is responsible, which later drives the imputed fee
        // and fulfillment charges when the return is submitted.
        claimReturn.setReturnStatusType(ReturnStatusType.IN_INSPECT);
        claimReturn.setResponsibilityType(responsibilityType);
        return (ClaimReturn) claimDao.save(claimReturn);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public ClaimReturn rejectClaimReturn(ClaimReturn claimReturn) {
        claimReturn.setReturnStatusType(ReturnStatusType.REJECTED);
        return (ClaimReturn) claimDao.save(claimReturn);
    }

    /**
     * Throws INVALID_CLAIM_NUMBER for a null claim, CANNOT_CANCEL_REQUEST for a cancel or a claim
     * that is not a ClaimReturn, and CLAIM_STATUS_IS_NOT_MATCH when the return status differs from
     * the expected one.
     */
    @Override
    public void validateClaimStatus(Claim claim, ReturnStatusType statusType) throws WorkflowException {
        if (claim == null) {
            throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_NUMBER);
        } else {
            if (claim.getClaimType().equals(ClaimType.CANCEL) ||
                    !(claim instanceof ClaimReturn)) {
                throw new WorkflowException(WorkflowErrorType.CANNOT_CANCEL_REQUEST);
            }
            ClaimReturn claimReturn = (ClaimReturn) claim;
            if (!claimReturn.getReturnStatusType().equals(statusType)) {
                throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH);
            }
        }
    }

    @Transactional("rcmTransactionManager")
    @Override
    public Claim save(Claim claim) {
        return claimDao.save(claim);
    }

    @Override
    public ClaimedOrder findClaimedOrderByClaim(Claim claim) {
        return claimDao.findClaimedOrderByClaim(claim);
    }

    private void validateTargetOrder(Order target) throws WorkflowException {
        boolean claimTarget = target instanceof ClaimedOrder || target instanceof CheckoutOrder;
        if (!claimTarget) {
            throw new WorkflowException(WorkflowErrorType.INVALID_TARGET_ORDER);
        }
    }

    private CheckoutOrder getCheckoutOrder(Order order) {
        // Claimed orders resolve to their parent; any other type must be a ClaimedOrder or the
        // cast fails.
        return (order instanceof CheckoutOrder) ? (CheckoutOrder) order : ((ClaimedOrder) order).getParentOrder();
    }

    /**
     * Only checkout orders and claimed orders may be cloned into a claimed order; any other type
     * throws UnsupportedOperationException.
     */
    private void validate(Order order, Claim claim) {
        if (order instanceof CheckoutOrder) {
            isCheckoutHasClaimedOrder((CheckoutOrder) order);
        } else if (order instanceof ClaimedOrder) {
            isRenewClaimedOrder(order, claim);
        } else {
            throw new UnsupportedOperationException("ClaimedOrder는 CheckoutOrder 나 ClaimedOrder 를 통해서만 생성할 수 있습니다.");
        }
    }

    /**
     * In a return's last step, only a CLAIMED claimed order may be renewed. A claimed order may
     * also not be renewed while a sibling that is not cancelled or archived has a higher priority,
     * so only the latest live version is used.
     */
    private void isRenewClaimedOrder(Order order, Claim claim) {
        if (order instanceof ClaimedOrder) {
            if (claim instanceof ClaimReturn) {
                if (((ClaimReturn) claim).isLastProcess() &&
                        !((ClaimedOrder) order).getClaimedStatusType().equals(ClaimedStatusType.CLAIMED)) {
                    throw new UnsupportedOperationException("Return 의 최종 단계에서는 완료된 ClaimedOrder 를 통해서만 새로운 ClaimedOrder 생성할 수 있습니다. " +
                            "현재 ClaimedOrderId : " + order.getId() + " ::: ClaimId : " + claim.getId());
                }
            }
            CheckoutOrder checkoutOrder = ((ClaimedOrder) order).getParentOrder();
            BigDecimal priority = ((ClaimedOrder) order).getPriority();
            for (ClaimedOrder claimedOrder : checkoutOrder.getClaimedOrders()) {
                if (!isAbnormalClaimed(claimedOrder.getClaimedStatusType()) &&
                        !claimedOrder.getId().equals(order.getId()) &&
                        claimedOrder.getPriority().compareTo(priority) > 0) {
                    throw new UnsupportedOperationException("ClaimedOrder는 가장 최근의 ClaimedOrder 를 통해서만 생성할 수 있습니다. " +
                                                                    "현재 ClaimedOrderId : " + order.getId() + " ::: ClaimId : " + claim.getId());
                }
            }
        }
    }

    private void isCheckoutHasClaimedOrder(CheckoutOrder order) {
    }

    private boolean isAbnormalClaimed(ClaimedStatusType claimedStatusType) {
        // Cancelled and archived claimed orders are ignored in the latest-version check.
        return claimedStatusType.equals(ClaimedStatusType.CANCELLED) ||
                claimedStatusType.equals(ClaimedStatusType.ARCHIVED);
    }

    @Override
    public String getCancellableFulfillmentGroupStatusType() {
        // The system property wins; when it resolves to null, the injected value is used.
        return StringUtils.defaultString(BLCSystemProperty.resolveSystemProperty(CANCELLABLE_STATUS_TYPE_NAME),
                                         cancellableFulfillmentGroupStatusType);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public void refineLatestVersionedOrder(ClaimedOrder claimedOrder, boolean lastClaim) {
        claimDao.refineLatestVersionedOrder(claimedOrder, lastClaim);
    }

    @Override
    public List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType returnStatusType) {
        return claimDao.getClaimReturnsByReturnStatus(returnStatusType);
    }

    @Override
    public List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType returnStatusType) {
        return claimDao.getClaimReturnIdsByReturnStatus(returnStatusType);
    }

    /**
     * 원본 fulfillmentGroupItem 의 수량에서 클레임된 수량을 뺀 잔여 수량
     * @param fgi
     * @return
     */
    @Override
    public int getRemainQuantity(FulfillmentGroupItem fgi) {
        // The source group item is used when this one is a clone; for example a source quantity of
        // 5 with 2 already claimed leaves 3.
        FulfillmentGroupItem originFgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgi.getClonedId() != null ? fgi.getClonedId() : fgi.getId());
        int originQuantity = originFgi.getQuantity();
        int claimedQuantity = claimDao.getClaimedQuantity(originFgi.getId());
        return NumberUtil.safeSubtract(originQuantity, claimedQuantity);
    }

    @Override
    public ClaimItem findClaimItemByOrderItem(OrderItem orderItem) {
        return claimDao.findClaimItemByOrderItem(orderItem);
    }

    @Override
    public List<Claim> getClaims(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
        return claimDao.getClaims(customer, availableAt, availableUntil, paging);
    }

    @Override
    public Integer getClaimsCount(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
        return claimDao.getClaimsCount(customer, availableAt, availableUntil, paging);
    }

    @Override
    public ClaimItem findClaimItemById(Long claimItemId) {
        return claimDao.findClaimItemById(claimItemId);
    }

    private Processor getClaimRequestProcessor(ClaimOperationRequest request) throws WorkflowException {
        ClaimProcessorType processorType = getClaimProcessorType(request);
        // The bean is looked up by the processor type's friendly name, so each ClaimProcessorType
        // needs a Processor bean registered under that name.
        return (Processor) ApplicationContextHolder.getBean(processorType.getFriendlyType(), Processor.class);
    }

}
