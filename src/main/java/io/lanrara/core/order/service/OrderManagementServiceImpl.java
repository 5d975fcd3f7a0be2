/*
 * Handles order claims: cancellations, returns and exchanges. It estimates refunds, records claims
 * with their items and refund payments, and builds replaced versions of an order. It also spreads
 * order payments over fulfillment group items. performClaimProcess locks the order, resolves a
 * claim processor type from the request and the claim's current status, and runs the workflow
 * Processor bean named by that type. Refund estimates clone the target order into a TEMPORARY
 * order, take the claimed quantities off the clone, save it with the flag TRUE, and compare its
 * totals with the target to get the item subtotal, shipping refunds and imputed fees. createClaim
 * and submitClaimReturn read an EstimateRefundDTO from the ClaimOperationRequest, so an estimate
 * must be on the request before either runs. Spring properties, runtime system properties and
 * extension-manager hooks can change several of these results.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.auth.service.AuthorityUtil;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.dto.RoundMoneyDTO;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.catalog.service.CatalogDisplayService;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.order.dao.OrderManagementDao;
import io.lanrara.core.order.domain.BrokenOffer;
import io.lanrara.core.order.domain.BrokenOfferImpl;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import org.dalnovan.core.order.domain.ClaimReason;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImputedFee;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailPayment;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.BrokenOfferDTO;
import io.lanrara.core.order.service.dto.CalculateRefundContext;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimOfferCalculateResultDTO;
import io.lanrara.core.order.service.dto.ClaimOfferDTO;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.dto.ExchangeFormDTO;
import io.lanrara.core.order.service.dto.ExchangeItemDTO;
import io.lanrara.core.order.service.dto.ProratedOrderPaymentDTO;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;
import io.lanrara.core.order.service.dto.ProratedPaymentItemDTO;
import io.lanrara.core.order.service.dto.ProratedResult;
import io.lanrara.core.order.service.dto.ProratedResultPayment;
import io.lanrara.core.order.service.dto.RefundPaymentDTO;
import io.lanrara.core.order.service.dto.RefundPaymentItemDTO;
import io.lanrara.core.order.service.extension.OrderManagementServiceExtensionHandler;
import io.lanrara.core.order.service.extension.OrderManagementServiceExtensionManager;
import io.lanrara.core.order.service.type.ClaimPaymentType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.order.service.type.ReplacedStatusType;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;
import io.lanrara.core.workflow.state.InventoryActivityState;
import org.dalnovan.profile.core.service.CustomerUtil;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.time.SystemTime;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.FulfillmentOptionService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderLockManager;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.exception.RemoveFromCartException;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmOrderManagementService")
public class OrderManagementServiceImpl implements OrderManagementService {

    private static final Logger log = LoggerFactory.getLogger(OrderManagementServiceImpl.class);

    /**
     * Runtime system property key that getCancellableFulfillmentGroupStatusType resolves first.
     * The injected cancellableFulfillmentGroupStatusType value is used only when this property
     * resolves to null.
     */
    private static final String CANCELLABLE_STATUS_TYPE_NAME
        = "platform.config.core.order.cancellable.fulfillment.group.status.type";

    /**
     * Runtime system property key for the return window. getReturnableDaysAfterDelivered checks it
     * before falling back to the injected returnableDaysAfterDelivered value.
     */
    private static final String RETURNABLE_DAYS_TYPE_NAME
        = "platform.config.core.order.returnable.days.after.delivered";

    private static final String PRORATED_CALCULATOR = "proportion";
    
    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    /**
     * Name of the last fulfillment group status that still allows cancellation. It is turned into
     * a FulfillmentGroupStatusType, and every status whose order is at or below that type's order
     * counts as cancellable.
     */
    @Value("${platform.config.core.order.cancellable.fulfillment.group.status.type:REQUESTED}")
    protected String cancellableFulfillmentGroupStatusType;

    /**
     * When false, the estimate computed at return creation is stored on the claim (createClaim)
     * and reused at RETURN_SUBMIT. When true, the refund is always recomputed at submit time.
     */
    @Value("${platform.config.core.claim.return.use.inspect:false}")
    protected boolean useInspectOnReturnSubmit;

    @Value("${platform.config.core.order.returnable.days.after.delivered:15}")
    protected Integer returnableDaysAfterDelivered;

    /**
     * Selects the roles checkClaimManagementAuthority accepts for processor types that need CSR
     * authority. True accepts ROLE_CSR or ROLE_ADMIN; false accepts only ROLE_ADMIN.
     */
    @Value("${platform.config.core.order.management.use.csr.mode:true}")
    protected boolean useCsrMode;

    /**
     * Compared case-insensitively with "proportion" in isUseProratedCalculator. That comparison
     * decides whether per-item prorated payments are calculated, copied onto replaced orders and
     * checked in validate.
     */
    @Value("${platform.config.core.claim.refund.calculator:proportion}")
    protected String refundCalculator;

    /**
     * Lazily filled cache of the refundCalculator comparison. It stays null until
     * isUseProratedCalculator first runs and is never recomputed afterwards.
     */
    protected Boolean useProratedCalculator;

    /**
     * Passed straight to ProratedPaymentCalculator in calculateProratedPayments. It is not read
     * anywhere else in this class.
     */
    @Value("${platform.config.core.checkout.prorated.exclude.internal.payment.to.shipping.cost:true}")
    protected Boolean excludeInternalPaymentToShippingCost;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmFulfillmentService")
    protected FulfillmentService fulfillmentService;

    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;

    @Resource(name = "blOrderLockManager")
    protected OrderLockManager orderLockManager;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "rcmClaimReturnOfferService")
    protected ClaimReturnOfferService claimReturnOfferService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    /**
     * Gates removeRedundantItems. When false, zero-quantity order items and empty fulfillment
     * group items stay on a newly created replaced order.
     */
    @Value("${platform.config.core.claim.remove.empty.items:false}")
    protected boolean removeEmptyItems;

    @Resource(name = "rcmOrderManagementServiceExtensionManager")
    protected OrderManagementServiceExtensionManager extensionManager;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    /**
     * Workflow run by cancelClaimReturn when the cancelled return already has an exchange order.
     * Its seed data hands back the exchange order to be archived.
     */
    @Resource(name = "exchangeOrderCancel")
    protected Processor exchangeOrderCancelWorkflow;

    /**
     * Workflow run by createExchangeOrder. The exchange order it produces is read from the
     * context's seed data.
     */
    @Resource(name = "exchangeOrderCreate")
    protected Processor exchangeOrderCreateWorkflow;

    @Resource(name = "rcmCatalogDisplayService")
    protected CatalogDisplayService catalogDisplayService;

    @Resource(name = "rcmOrderManagementDao")
    protected OrderManagementDao orderManagementDao;

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    /**
     * Cache for getCancellableFulfillmentGroupStatusType. Once set, later changes to the system
     * property or the injected value are not seen until the bean is recreated.
     */
    protected FulfillmentGroupStatusType finalCancellableType;

    /**
     * Set only in init, from the active Spring profiles, and passed to ProratedPaymentCalculator.
     */
    protected boolean developmentMode = false;
    @Autowired
    private Environment environment;

    @PostConstruct
    public void init() {
        // Development mode is on only when the "development-internal" profile is among the active
        // profiles. Any other set of profiles, including an empty one, turns it off.
        String[] profiles = environment.getActiveProfiles();
        if (ArrayUtils.contains(profiles, "development-internal")) {
            developmentMode = true;
        } else {
            developmentMode = false;
        }
    }

    @Override
    public boolean isCancellable(List<FulfillmentGroup> fulfillmentGroups) {
        boolean hasRemainAmount = false;
        for (FulfillmentGroup fg : fulfillmentGroups) {
            boolean cancellableStatus = isCancellableStatus(fg.getStatus());

            if (!cancellableStatus) return false;
            if (fg.getTotalItemAmount().greaterThan(Money.ZERO)) hasRemainAmount = true;
        }
        return hasRemainAmount;
    }

    @Override
    public Integer getReturnableDaysAfterDelivered() {
        // The runtime system property wins, and the injected value (default 15) is the fallback.
        return BLCSystemProperty.resolveIntSystemProperty(RETURNABLE_DAYS_TYPE_NAME, returnableDaysAfterDelivered);
    }

    /**
     * Returns the remaining payment total for a seller-fault last claim. Every other case is
     * delegated to getSubtractedOrderTotal.
     */
    protected Money getRefundableAmountToReturn(Order target,
                                                Order temporary,
                                                boolean submitProcess,
                                                boolean buyerFault,
                                                boolean lastClaim) {
        Money refundable = Money.ZERO;

        // 구매자 귀책이 아니고 마지막 클레임인 경우
        if (!buyerFault && lastClaim) {
            return target.getOriginPlacedOrder().getRemainPaymentTotal();
        }

        return getSubtractedOrderTotal(target, temporary, submitProcess, buyerFault, lastClaim);
    }

    private Money getSubtractedOrderTotal(Order target,
                                          Order temporary,
                                          boolean submitProcess,
                                          boolean buyerFault,
                                          boolean lastClaim) {
        // The refund starts from the origin order's remaining total, minus what the clone still
        // holds in goods, which is its total without shipping. Example: remain 100, clone total 70
        // with 5 shipping, so refund = 100 - 65 = 35.
        Money total = target.getOriginPlacedOrder().getRemainTotal(submitProcess);
        Money refund = total
            .subtract(temporary.getTotal().subtract(temporary.getTotalShipping()));

        // For buyer fault the target's shipping is also taken off (35 - 5 = 30), and on a last
        // claim that value is returned as is. For seller fault the clone's shipping is added back
        // (35 + 5 = 40), so the buyer does not pay it.
        if (buyerFault) {
            refund = refund.subtract(target.getTotalShipping());
            if (lastClaim) {
                Money originTotalShipping = Money.ZERO;
                return refund.subtract(originTotalShipping);
            }
        } else {
            // 판매자 귀책이면 배송비를 제외하지 않는다.
            refund = refund.add(temporary.getTotalShipping());
        }

        return refund;
    }

    protected Money getReturnFulfillmentCharge(ClaimRequest claimRequest,
                                               Order target,
                                               boolean buyerFault) {

        // A self-returned claim carries no return shipping charge, and this check runs before the
        // extension hook.
        ClaimRequestDTO claimRequestDTO = claimRequest.getClaimRequestDTO();
        
        if (claimRequestDTO.getSelfReturned()) {
            return Money.zero();
        }
        
        ExtensionResultHolder<Money> erh = new ExtensionResultHolder<>();
        // An extension that handles the call supplies the charge, and the default rules below are
        // skipped.
        ExtensionResultStatusType resultStatusType  
            = extensionManager.getProxy().calculateReturnFulfillmentCharge(erh, claimRequest, target, buyerFault);
        if (!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return erh.getResult();
        }

        // A buyer-fault return pays the default charge of the fulfillment option chosen in the
        // request. A seller-fault return pays nothing.
        if (buyerFault) {
            Money returnFulfillmentCharge
                = fulfillmentOptionService.getDefaultFulfillmentCharge(claimRequestDTO.getFulfillmentOptionId());
            return returnFulfillmentCharge;
        } else {
            // 판매자 귀책이면 무료처리 한다.
            return Money.ZERO;
        }
    }

    @Override
    public EstimateRefundDTO simulateRefundAmount(PlacedOrder order, ClaimRequest claimRequest) {
        try {

            ClaimRequestDTO claimRequestDTO = claimRequest.getClaimRequestDTO();
            Order target = getValidClaimTargetOrder(order, claimRequestDTO);
            ClaimType claimType = claimRequestDTO.getClaimType();

            EstimateRefundDTO result;

            if (claimType.equals(ClaimType.CANCEL)) {
                result = getClaimCancelEstimateRefundDTO(target, claimRequestDTO);
            } else {
                result = getClaimReturnEstimateRefundDTO(target, claimRequest);
            }

            ExtensionResultHolder<EstimateRefundDTO> resultHolder = new ExtensionResultHolder().withResult(result);
            ExtensionResultStatusType statusType
                = extensionManager.getProxy().overrideSimulateRefundAmount(claimRequest, order, target, claimType, resultHolder);

            // A NOT_HANDLED status, or a handled status with a null result, keeps the estimator's
            // own result.
            if (statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                return result;
            }

            if (resultHolder.getThrowable() != null) {
                throw new RuntimeException(resultHolder.getThrowable().getMessage());
            }

            if (resultHolder.getResult() == null) {
                return result;
            }

            return resultHolder.getResult();
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
            return new EstimateRefundDTO()
                .withError(new ErrorDTO()
                    .withMessage(e.getMessage())
                    .withStatus(HttpStatus.INTERNAL_SERVER_ERROR.value())
                );
        }
    }

    private EstimateRefundDTO getClaimReturnEstimateRefundDTO(Order target,
                                                              ClaimRequest claimRequest) throws PricingException, WorkflowException {
        ClaimRequestDTO claimRequestDTO = claimRequest.getClaimRequestDTO();
        ClaimType claimType = claimRequestDTO.getClaimType();
        // Guard for callers that reach this estimator with a cancel claim type.
        // getClaimCancelEstimateRefundDTO has the mirror check.
        if (claimType.equals(ClaimType.CANCEL)) {
            throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH, "RETURN NEEDED");
        }

        // At RETURN_SUBMIT with inspection disabled, the estimate stored by createClaim is reused
        // as is. A null stored estimate falls through to a fresh calculation.
        if (claimRequest.getClaimRequestDTO().getClaimProcessorType().equals(ClaimProcessorType.RETURN_SUBMIT)
            && !useInspectOnReturnSubmit()) {
            ClaimReturn claimReturn = (ClaimReturn) claimService.findClaimByClaimNumber(claimRequest.getClaimRequestDTO().getClaimNumber());
            EstimateRefundDTO result = claimReturn.getEstimationRefund();
            if (result != null) {
                return result;
            }
        }

        // Runs in a new transaction that the finally block finalizes with true, the flag
        // createReplacedOrder passes on failure. The TEMPORARY clone saved by
        // createCalculateRefundContext is therefore not kept.
        TransactionStatus status = TransactionUtils.createTransaction("simulateRefundAmount",
            TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);

        try {
            CalculateRefundContext calculateRefundContext = createCalculateRefundContext(target, claimRequestDTO);

            Money returnFulfillmentCharge = Money.ZERO;
            Money subtractedAmount = calculateRefundContext.getSubtractedAmount();
            Map<Long, Money> imputedFees = calculateRefundContext.getImputedFees();

            Money refundAmountTotal;

            boolean lastClaim = calculateRefundContext.isLastClaim();

            // Buyer fault: the return shipping charge is computed, and the refund starts from the
            // claimed item amount. Seller fault on a last claim: the remaining payment total minus
            // refunds of other in-progress returns. Seller fault otherwise: the claimed amount
            // plus the shipping of groups the claim empties.
            if (claimRequestDTO.getResponsibilityType().isBuyerFault()) {
                returnFulfillmentCharge = getReturnFulfillmentCharge(claimRequest, target, claimRequestDTO.getResponsibilityType().isBuyerFault());
                refundAmountTotal = subtractedAmount;
            } else {
                // 판매자 귀책이면
                if (lastClaim) {
                    refundAmountTotal = target.getOriginPlacedOrder().getRemainPaymentTotal();

                    Money refundAmountInProgress = getRefundAmountInProgress(target);
                    refundAmountTotal = refundAmountTotal.subtract(refundAmountInProgress);
                } else {
                    refundAmountTotal = subtractedAmount.add(calculateRefundContext.getRefundFulfillmentCharge());
                }
            }

            // The return-offer service may recompute imputed fees, the return shipping charge and
            // the total imputed fee together. A null result keeps the values from the refund
            // context.
            ClaimOfferCalculateResultDTO fee
                = claimReturnOfferService.adjustClaimFulfillmentFee(target, claimRequest, imputedFees, returnFulfillmentCharge);
            Money totalImputedFee = calculateRefundContext.getTotalImputedFee();
            if (fee != null) {
                imputedFees = fee.getImputedFees();
                returnFulfillmentCharge = fee.getReturnFulfillmentCharge();
                totalImputedFee = fee.getTotalImputedFee();
            }

            // Exchange claims keep the full amount, and fees are taken off only for plain returns.
            // Example: refund 80, imputed fee 5, return charge 3 gives 72.
            if (!claimRequestDTO.isExchangeClaim()) {
                refundAmountTotal = MoneyUtil.safeSubtract(refundAmountTotal, totalImputedFee, returnFulfillmentCharge);
            }

            // A last claim may not refund more than is still payable. The ceiling is the remaining
            // payment minus amounts other in-progress returns are already refunding, plus
            // confirmed active exchange-order payments on an exchange submit. Example: remain 100,
            // another return refunding 30, ceiling 70; a refund of 80 becomes 70 - 5 - 3 = 62.
            if (lastClaim) {
                //           refundAmount 가 PreviousRefundAmountTotal 보다 클 경우
                Money remainPaymentTotal = target.getOriginPlacedOrder().getRemainPaymentTotal();
                Map<String, Money> processingRefundAmount = getProcessingRefundAmount(claimRequestDTO.getClaimNumber(), target.getOriginPlacedOrder());
                if (MapUtils.isNotEmpty(processingRefundAmount)) {
                    for (Money value : processingRefundAmount.values()) {
                        remainPaymentTotal = MoneyUtil.safeSubtract(remainPaymentTotal, value);
                    }
                }

                if (claimRequest.getClaimRequestDTO().isExchangeClaim()
                    && claimRequest.getClaimRequestDTO().getClaimProcessorType().equals(ClaimProcessorType.RETURN_SUBMIT)) {
                    ClaimReturn claimReturn = (ClaimReturn) claimService.findClaimByClaimNumber(claimRequest.getClaimRequestDTO().getClaimNumber());
                    ExchangeOrder exchangeOrder = claimReturn.getExchangeOrder();
                    for (OrderPayment payment : exchangeOrder.getPayments()) {
                        if (payment.isActive() && payment.isConfirmed()) {
                            remainPaymentTotal = remainPaymentTotal.add(payment.getAmount());
                        }
                    }
                }

                if (remainPaymentTotal.lessThan(refundAmountTotal)) {
                    refundAmountTotal = MoneyUtil.safeSubtract(remainPaymentTotal, totalImputedFee, returnFulfillmentCharge);
                }
            }

            RefundPaymentDTO refundPaymentDTO;
            // On an exchange submit, the exchange order's payments are passed in so the refund can
            // be spread over them as well as over the origin order's payments.
            if (claimRequest.getClaimRequestDTO().isExchangeClaim()
                && claimRequest.getClaimRequestDTO().getClaimProcessorType().equals(ClaimProcessorType.RETURN_SUBMIT)) {
                ClaimReturn claimReturn = (ClaimReturn) claimService.findClaimByClaimNumber(claimRequest.getClaimRequestDTO().getClaimNumber());
                ExchangeOrder exchangeOrder = claimReturn.getExchangeOrder();
                refundPaymentDTO = orderPaymentService.getRefundablePayments(target.getOriginPlacedOrder(), refundAmountTotal, exchangeOrder.getPayments());
            } else {
                refundPaymentDTO = orderPaymentService.getRefundablePayments(target.getOriginPlacedOrder(), refundAmountTotal, null);
            }

            // The item subtotal reported is the claimed amount before fees and shipping. The fee
            // and charge fields let the caller see what was deducted.
            return new EstimateRefundDTO()
                .withImputedFees(imputedFees)
                .withRefundFulfillmentCharge(calculateRefundContext.getRefundFulfillmentCharge())
                .withItemSubTotal(subtractedAmount)
                .withFulfillmentCharge(returnFulfillmentCharge)
                .withRefundPaymentDTO(refundPaymentDTO)
                .withLastClaim(lastClaim)
                .withClaimOfferCalculateResult(fee);

        } catch (RuntimeException ex) {
            throw ex;
        } finally {
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
        }
    }

    /**
     * Sums the total refund amount of every return on the origin order that reports itself in
     * progress. It gives zero money when there are no returns.
     */
    protected Money getRefundAmountInProgress(Order target) {

        if (CollectionUtils.isEmpty(target.getOriginPlacedOrder().getClaimReturns())) {
            return new Money();
        }

        Money refundAmountInProgress = new Money();

        for (ClaimReturn claimReturn : target.getOriginPlacedOrder().getClaimReturns()) {
            if (claimReturn.isInProgress()) {
                refundAmountInProgress = refundAmountInProgress.add(claimReturn.getTotalRefundAmount());
            }
        }

        return refundAmountInProgress;
    }

    private EstimateRefundDTO getClaimCancelEstimateRefundDTO(Order target,
                                                              ClaimRequestDTO claimRequestDTO) throws PricingException, WorkflowException {
        ClaimType claimType = claimRequestDTO.getClaimType();
        if (!claimType.equals(ClaimType.CANCEL)) {
            throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH, "CANCEL NEEDED");
        }

        TransactionStatus status = TransactionUtils.createTransaction("simulateRefundAmount",
            TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);

        try {
            CalculateRefundContext calculateRefundContext
                = createCalculateRefundContext(target, claimRequestDTO);

            Order temporary = calculateRefundContext.getOrder();

            // Offers on the target that no longer appear on the repriced clone are reported, so
            // the claim can record them as broken offers.
            List<BrokenOfferDTO> brokenOffers = getBrokenOfferInfos(target, temporary);

            // A clone with a zero subtotal means this cancellation removes everything that was
            // left.
            boolean lastClaim = temporary.getSubTotal().isZero();

            // Goods value removed, with shipping taken out of both sides. Example: target 110 with
            // 10 shipping, clone 60 with 10 shipping, gives 100 - 50 = 50.
            Money itemSubTotal = target.getTotal()
                .subtract(target.getTotalShipping())
                .subtract(temporary.getTotal().subtract(temporary.getTotalShipping()));

            Money cancelFulfillmentCharge = Money.ZERO;
            Money refundTotal;

            // Cancelling the rest refunds the whole remaining payment. The target's shipping, when
            // not negative, is reported as the cancelled shipping charge.
            if (lastClaim) { // 남은 주문을 취소하여 0으로 만드는 경우
                refundTotal = target.getOriginPlacedOrder().getRemainPaymentTotal();
                if (target.getTotalShipping().greaterThanOrEqual(Money.ZERO)) {
                    cancelFulfillmentCharge = target.getTotalShipping();
                }
            } else {
                // An order whose origin is an ExchangeOrder uses the detail-based claimed amount.
                // Other orders refund the difference in order totals, and any drop in shipping is
                // reported. Example: target 110 with 10 shipping, clone 57 with 7 shipping, gives
                // refund 53 and a cancelled charge of 3.
                if (target.getOriginPlacedOrder() instanceof ExchangeOrder) {
                    refundTotal = calculateRefundContext.getSubtractedAmount();
                } else {
                    refundTotal = target.getTotal().subtract(temporary.getTotal());
                    if (target.getTotalShipping().greaterThan(temporary.getTotalShipping())) {
                        cancelFulfillmentCharge = target.getTotalShipping().subtract(temporary.getTotalShipping());
                    }
                }
            }

            Money fulfillmentCharge = Money.ZERO;

            // If a partial cancellation makes the clone's shipping exceed the target's, the extra
            // is reported as a new charge. Example: target shipping 0, clone fulfillment charges
            // 10, gives a charge of 10.
            if (!lastClaim) {
                if (temporary.getTotalShipping().greaterThan(target.getTotalShipping())) {
                    fulfillmentCharge = temporary.getTotalFulfillmentCharges().subtract(target.getTotalShipping());
                }
            }

            RefundPaymentDTO refundPaymentDTO
                = orderPaymentService.getRefundablePayments(target.getOriginPlacedOrder(), refundTotal, null);

            return new EstimateRefundDTO()
                .withBrokenOffers(brokenOffers)
                .withItemSubTotal(itemSubTotal)
                .withCancelFulfillmentCharge(cancelFulfillmentCharge)
                .withFulfillmentCharge(fulfillmentCharge)
                .withRefundPaymentDTO(refundPaymentDTO)
                .withLastClaim(lastClaim);

        } catch (RuntimeException ex) {
            throw ex;
        } finally {
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
        }
    }

    /**
     * At RETURN_SUBMIT a replaced order resolves to its parent's latest processed replaced order,
     * and a placed order to its latest replaced order. In every other case the latest replaced
     * order of the origin is used. With no replaced order, the given order itself is the target.
     */
    private Order getValidClaimTargetOrder(Order order, ClaimRequestDTO claimRequestDTO) throws WorkflowException {
        Order target;
        if (claimRequestDTO.getClaimProcessorType() != null
            && claimRequestDTO.getClaimProcessorType().equals(ClaimProcessorType.RETURN_SUBMIT)) {
            if (order instanceof PlacedOrder) {
                target = order.getOriginPlacedOrder().getLatestReplacedOrder();
            } else {
                // Any order that is not a PlacedOrder is cast to ReplacedOrder here.
                target = ((ReplacedOrder) order).getParentOrder().getLatestProcessedReplacedOrder();
            }
        } else {
            target = order.getOriginPlacedOrder().getLatestReplacedOrder();
        }

        if (target == null) target = order;

        return target;
    }

    /**
     * Compares offer infos by id and returns one DTO for each target offer missing from the clone.
     * It returns null when both lists are empty, or when they have the same size, in which case no
     * offer counts as broken even if the ids differ.
     */
    private List<BrokenOfferDTO> getBrokenOfferInfos(Order target, Order temporary) {

        List<OrderOfferInfoXref> originOfferInfos = target.getOrderOfferInfoXrefs();
        List<OrderOfferInfoXref> remainOfferInfos = temporary.getOrderOfferInfoXrefs();

        if (CollectionUtils.isEmpty(originOfferInfos) && CollectionUtils.isEmpty(remainOfferInfos))
            return null;

        if (originOfferInfos.size() == remainOfferInfos.size()) return null;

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


    @Override
    @Transactional("rcmTransactionManager")
    public void archive(ReplacedOrder replacedOrder) {
        // Marks the replaced order ARCHIVED. The save passes FALSE, unlike the refund
        // calculations, which save with TRUE before reading recomputed totals. A PricingException
        // is printed, not rethrown, so the transaction is not rolled back for it.
        replacedOrder.setReplacedStatusType(ReplacedStatusType.ARCHIVED);
        try {
            orderService.save(replacedOrder, Boolean.FALSE);
        } catch (PricingException e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void unArchive(ReplacedOrder replacedOrder, ReplacedStatusType statusType) {
        // Restores the caller-given replaced status with the same save and error handling as
        // archive.
        replacedOrder.setReplacedStatusType(statusType);
        try {
            orderService.save(replacedOrder, Boolean.FALSE);
        } catch (PricingException e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    /**
     * Builds the refund context on a TEMPORARY clone of the order, so none of the quantity changes
     * below touch the real order. It returns the repriced clone, the claimed amount, whether this
     * is the last claim, the shipping to refund for emptied groups, and newly imputed shipping
     * fees.
     */
    protected CalculateRefundContext createCalculateRefundContext(Order order, ClaimRequestDTO claimRequestDTO) throws PricingException, WorkflowException {
        Order temporary = order.clone(new OrderImpl());
        temporary.setStatus(OrderStatusType.TEMPORARY);

        Money subtractedAmount = new Money();
        Map<Long, Money> candidateImputedFees = new HashMap<>();
        Money refundFulfillmentCharge = new Money(temporary.getCurrency());

        // For buyer-fault returns, quantities from earlier returns are first taken off the clone.
        // Their imputed fees are collected so the same shipping increase is not charged twice.
        if (claimRequestDTO.getClaimType().equals(ClaimType.RETURN)
            && claimRequestDTO.getResponsibilityType().isBuyerFault()) {
            candidateImputedFees = getPreviousImputedFees(order, temporary, claimRequestDTO);
        }

        // Groups and order items that are already empty are dropped from the clone before the
        // requested quantities are removed.
        removeTemporaryEmptyItems(temporary);

        boolean entire = claimRequestDTO.isEntire();
        boolean lastClaim = entire;

        ClaimType claimType = claimRequestDTO.getClaimType();

        // These calls lower the clone's quantities, which the last-claim and shipping checks below
        // read. The claimed amount itself is computed again just after.
        if (entire) {
            subtractedAmount = removeAllItemAndGetTotalItemAmount(temporary);
        } else {
            subtractedAmount = removeItemAndGetSubtractedAmount(temporary, claimRequestDTO);
        }

        // At RETURN_SUBMIT with a claim number, the claimed amount is the sum of the existing
        // claim items' estimate amounts. Otherwise it comes from the fulfillment group item
        // details.
        subtractedAmount = new Money();
        if (EnumTypeUtil.equals(claimRequestDTO.getClaimProcessorType(), ClaimProcessorType.RETURN_SUBMIT)
            && claimRequestDTO.getClaimNumber() != null) {
            ClaimReturn claimReturn = (ClaimReturn) claimService.findClaimByClaimNumber(claimRequestDTO.getClaimNumber());
            if (claimReturn == null)
                throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_NUMBER);

            for (ClaimItem claimItem : claimReturn.getClaimItems()) {
                subtractedAmount = subtractedAmount.add(claimItem.getEstimateAmount());
            }
        } else {
            for (ClaimItemRequestDTO item : claimRequestDTO.getClaimItems()) {
                Long fgiId = item.getFulfillmentGroupItemId();
                FulfillmentGroupItem fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
                // A cloned item is resolved to its original, so the details looked up belong to
                // the original order item.
                if (fgi.isCloned()) {
                    fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgi.getClonedId());
                }
                List<FulfillmentGroupItem> fgItems
                    = fulfillmentGroupService.getFulfillmentGroupItemsForOrderItem(fgi.getOrderItem().getId());

                List<FulfillmentGroupItemDetail> details = new ArrayList<>();
                for (FulfillmentGroupItem fgItem : fgItems) {
                    List<FulfillmentGroupItemDetail> itemDetails;
                    // Returns price the claim from FULFILLED details, and cancels from
                    // ORDER_SUBMITTED details.
                    if (claimType.equals(ClaimType.RETURN)) {
                        itemDetails = fulfillmentGroupItemDetailService.getFulfillmentGroupItemDetails(fgItem,
                            FulfillmentGroupItemDetailType.FULFILLED);
                    } else {
                        itemDetails = fulfillmentGroupItemDetailService.getFulfillmentGroupItemDetails(fgItem,
                            FulfillmentGroupItemDetailType.ORDER_SUBMITTED);
                    }
                    details.addAll(itemDetails);
                }

                int itemQuantity = item.getQuantity();

                // Walks the details, taking the requested quantity from each in turn. Example:
                // request 4, detail A quantity 3 total 30, detail B quantity 2 unit 12: A adds 30
                // (1 left), B adds 12 × 1 = 12, giving 42. If the details run out first, only the
                // quantity they cover is counted.
                for (FulfillmentGroupItemDetail detail : details) {

                    if (detail.getQuantity() > itemQuantity) {
                        subtractedAmount = subtractedAmount.add(detail.getUnitPrice().multiply(itemQuantity));
                        itemQuantity = 0;
                    } else {
                        subtractedAmount = subtractedAmount.add(detail.getTotalItemAmount());
                        itemQuantity -= detail.getQuantity();
                    }

                    if (itemQuantity == 0) {
                        break;
                    }
                }
            }
        }

        // For a cancel that was not entire, it is the last claim when the cleaned clone's subtotal
        // is zero.
        if (claimType.equals(ClaimType.CANCEL)) {
            removeTemporaryEmptyItems(temporary);
            if (!lastClaim) {
                lastClaim = temporary.getSubTotal().compareTo(Money.ZERO) == 0;
            }
        } else {
            lastClaim = true;
            for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
                int quantity = 0;
                for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
                    quantity += item.getQuantity();
                    if (item.getQuantity() > 0) lastClaim = false;
                }

                if (quantity == 0 && !claimRequestDTO.getResponsibilityType().isBuyerFault()) {
                    refundFulfillmentCharge = refundFulfillmentCharge.add(fg.getFulfillmentPrice()).add(fg.getDiscriminatePrice());
                }
            }
        }

        // Saved with TRUE so the totals and shipping compared below reflect the reduced
        // quantities.
        temporary = orderService.save(temporary, Boolean.TRUE);

        // Shipping fees are imputed only for buyer-fault claims on orders not derived from an
        // ExchangeOrder, and only when the clone's shipping differs from the original's.
        boolean calculateImputedFee = !(order.getOriginPlacedOrder() instanceof ExchangeOrder);

        Map<Long, Money> addedImputedFees = new HashMap<>();

        if (calculateImputedFee && claimRequestDTO.getResponsibilityType().isBuyerFault()
            && !order.getTotalShipping().equals(temporary.getTotalShipping())) {
            for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
                // A group's fee is imputed when it still has items or this is the last claim. The
                // amount is the fee increase over the original group, less fees already imputed by
                // earlier returns. Example: clone fee 5, original fee 0, earlier imputed 0 gives
                // 5; with 5 already imputed, nothing is added.
                if (fg.hasFulfillmentFee() && (lastClaim || !fg.getTotalItemAmount().equals(Money.ZERO))) {
                    Long clonedId = fg.getClonedId();
                    Money fulfillmentPrice = fg.getFulfillmentPrice();

                    FulfillmentGroup fulfillmentGroup = fulfillmentGroupService.findFulfillmentGroupById(clonedId);

                    if (fulfillmentGroup.hasFulfillmentFee()) {
                        fulfillmentPrice = fulfillmentPrice.subtract(fulfillmentGroup.getFulfillmentPrice());
                    }

                    if (candidateImputedFees.containsKey(clonedId)) {
                        fulfillmentPrice = fulfillmentPrice.subtract(candidateImputedFees.get(clonedId));
                    }

                    if (fulfillmentPrice.greaterThan(Money.ZERO)) {
                        addedImputedFees.put(clonedId, fulfillmentPrice);
                    }
                }
            }
        }

        return new CalculateRefundContext()
            .withOrder(temporary)
            .withSubtractedAmount(subtractedAmount)
            .withLastClaim(lastClaim)
            .withRefundFulfillmentCharge(refundFulfillmentCharge)
            .withImputedFees(addedImputedFees);
    }

    /**
     * Collects, from other available returns on the origin order, the returned quantity per
     * original fulfillment group item and the imputed fee per group. It then takes those
     * quantities off the clone. At RETURN_SUBMIT only returns already REFUNDED or TRANS_EXCHANGE
     * are counted.
     */
    private Map<Long, Money> getPreviousImputedFees(Order order, Order temporary, ClaimRequestDTO claimRequestDTO) throws WorkflowException {
        Map<Long, Integer> returnedQuantity = new HashMap<>();
        Map<Long, Integer> returnedOrderItemQuantity = new HashMap<>();

        ClaimProcessorType claimProcessorType = claimRequestDTO.getClaimProcessorType();

        Map<Long, Money> previousImputedFee = new HashMap<>();

        for (Claim claim : order.getOriginPlacedOrder().getClaims()) {
            // The claim being submitted, matched by claim number, is left out so its own
            // quantities are not subtracted twice.
            boolean removable = claim.isAvailable() && claim.getClaimType().equals(ClaimType.RETURN)
                && !StringUtils.equals(claim.getClaimNumber(), claimRequestDTO.getClaimNumber());

            if (removable && claimProcessorType.equals(ClaimProcessorType.RETURN_SUBMIT)) {
                removable = ((ClaimReturn) claim).getReturnStatusType().equals(ReturnStatusType.REFUNDED)
                    || ((ClaimReturn) claim).getReturnStatusType().equals(ReturnStatusType.TRANS_EXCHANGE);
            }

            if (removable) {
                for (ClaimItem claimItem : claim.getClaimItems()) {
                    FulfillmentGroupItem fgi = claimItem.getFulfillmentGroupItem();
                    int quantity = claimItem.getQuantity();

                    Long clonedId = fgi.getClonedId();

                    if (returnedQuantity.containsKey(clonedId)) {
                        quantity += returnedQuantity.get(fgi.getClonedId());
                    }

                    returnedQuantity.put(clonedId, quantity);
                }

                ClaimReturn claimReturn = (ClaimReturn) claim;
                // Imputed fees are summed per fulfillment group id across all counted returns.
                if (CollectionUtils.isNotEmpty(claimReturn.getClaimReturnImputedFees())) {
                    for (ClaimReturnImputedFee fee : claimReturn.getClaimReturnImputedFees()) {
                        Money imputedFee;
                        if (previousImputedFee.containsKey(fee.getFulfillmentGroupId())) {
                            imputedFee = previousImputedFee.get(fee.getFulfillmentGroupId());
                            imputedFee = imputedFee.add(fee.getImputedFulfillmentFee());
                        } else {
                            imputedFee = fee.getImputedFulfillmentFee();
                        }

                        previousImputedFee.put(fee.getFulfillmentGroupId(), imputedFee);
                    }
                }
            }
        }

        if (MapUtils.isNotEmpty(returnedQuantity)) {
            for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    Long clonedId = fgi.getClonedId();

                    if (returnedQuantity.containsKey(clonedId)) {
                        // Subtracting more than the clone holds raises
                        // QUANTITY_CANNOT_BE_NEGATIVE. Otherwise the amounts are scaled to the new
                        // quantity. Example: quantity 3, amount 30, 1 returned gives quantity 2
                        // and amount 30 / 3 × 2 = 20.
                        int originQuantity = fgi.getQuantity();
                        int subtractQuantity = returnedQuantity.get(clonedId);
                        int quantity = fgi.getQuantity() - subtractQuantity;

                        if (quantity < 0)
                            throw new WorkflowException(WorkflowErrorType.QUANTITY_CANNOT_BE_NEGATIVE,
                                "Error occurred during Calculating Return quantities for FGI - " + clonedId);

                        fgi.setQuantity(quantity);

                        Long orderItemId = fgi.getOrderItem().getClonedId();
                        if (returnedOrderItemQuantity.containsKey(orderItemId)) {
                            returnedOrderItemQuantity.put(orderItemId, returnedOrderItemQuantity.get(orderItemId) + subtractQuantity);
                        } else {
                            returnedOrderItemQuantity.put(orderItemId, subtractQuantity);
                        }

                        if (fgi.getQuantity() > 0) {
                            fgi.setTotalItemAmount(
                                fgi.getTotalItemAmount().divide(originQuantity).multiply(quantity));

                            // The taxable amount is recomputed after the quantity change, so the
                            // helper sees the reduced quantity. Tax is scaled only when it is
                            // positive.
                            fgi.setTotalItemTaxableAmount(
                                getRefundableAmountFulfillmentGroupItem(fgi, quantity));

                            if (fgi.getTotalTax().greaterThan(Money.ZERO)) {
                                fgi.setTotalTax(
                                    new Money(fgi.getTotalTax().divide(originQuantity)
                                        .multiply(quantity).getAmount()));
                            }
                        }
                    }
                    // The group total is recomputed after every item so the group reflects the
                    // reduced amounts.
                    fg.calculateTotal();
                }
            }

            // Order items are reduced by the total returned across all their fulfillment group
            // items, matched by the order item's cloned id.
            if (MapUtils.isNotEmpty(returnedOrderItemQuantity)) {
                for (OrderItem oi : temporary.getOrderItems()) {
                    if (returnedOrderItemQuantity.containsKey(oi.getClonedId())) {
                        oi.setQuantity(oi.getQuantity() - returnedOrderItemQuantity.get(oi.getClonedId()));
                    }
                }
            }
        }

        return previousImputedFee;
    }

    /**
     * Removes groups with no positive-quantity item, including groups with no items at all, and
     * removes zero-quantity order items. If no order items remain, the subtotal is taken out of
     * the total and set to zero. Example: total 110, subtotal 100 gives total 10, subtotal 0.
     */
    private void removeTemporaryEmptyItems(Order temporary) {
        // 더 이상 아이템이 없는 fulfillmentGroup은 삭제한다.
        Iterator<FulfillmentGroup> fgIters = temporary.getFulfillmentGroups().iterator();
        while (fgIters.hasNext()) {
            FulfillmentGroup fg = fgIters.next();
            boolean remove = true;
            for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
                if (item.getQuantity() > 0) {
                    remove = false;
                    break;
                }
            }

            if (remove) {
                fgIters.remove();
                temporary.getFulfillmentGroups().remove(fg);
            }
        }


        // 잔여 수량이 0인 orderItem은 삭제한다.
        Iterator<OrderItem> orderItems = temporary.getOrderItems().iterator();
        while (orderItems.hasNext()) {
            OrderItem item = orderItems.next();
            if (item.getQuantity() == 0) {
                orderItems.remove();
                temporary.getOrderItems().remove(item);
            }
        }

        if (CollectionUtils.isEmpty(temporary.getOrderItems())) {
            temporary.setTotal(temporary.getTotal().subtract(temporary.getSubTotal()));
            temporary.setSubTotal(Money.ZERO);
        }
    }

    /**
     * Used for entire claims. It zeroes every order item and fulfillment group item quantity on
     * the clone and returns the sum of the items' taxable amounts in the clone's currency.
     */
    private Money removeAllItemAndGetTotalItemAmount(Order temporary) {
        Money subtractedAmount = new Money(temporary.getCurrency());
        for (OrderItem oi : temporary.getOrderItems()) oi.setQuantity(0);
        for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                fgi.setQuantity(0);
                subtractedAmount = subtractedAmount.add(fgi.getTotalItemTaxableAmount());
            }
        }

        return subtractedAmount;
    }

    /**
     * Takes each requested quantity off the clone's matching item and order item, and returns the
     * refundable amount of what was removed. Items are matched by original id (cloned id). A
     * second request for the same original item replaces the first one's quantity in the map.
     */
    private Money removeItemAndGetSubtractedAmount(Order temporary, ClaimRequestDTO claimRequestDTO) throws WorkflowException {

        Map<Long, Integer> oiQuantityMap = new HashMap<>();
        Map<Long, Integer> fgiQuantityMap = new HashMap<>();

        Money subtractedAmount = Money.ZERO;

        for (ClaimItemRequestDTO itemRequestDTO : claimRequestDTO.getClaimItems()) {
            FulfillmentGroupItem item
                = fulfillmentGroupService.findFulfillmentGroupItemById(itemRequestDTO.getFulfillmentGroupItemId());

            // An unknown fulfillment group item id, or a request whose item list is empty, raises
            // NO_REQUEST_CLAIM_ITEM.
            if (item == null)
                throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);

            fgiQuantityMap.put(item.getClonedId(), itemRequestDTO.getQuantity());
        }

        Claim claim = null;

        if (claimRequestDTO.getClaimNumber() != null) {
            claim = claimService.findClaimByClaimNumber(claimRequestDTO.getClaimNumber());
        }

        if (MapUtils.isEmpty(fgiQuantityMap)) throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);

        for (FulfillmentGroup fg : temporary.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {

                // For returns, quantities already claimed by other available claims come off
                // first. With no claim number, every available claim on the item counts.
                if (claimRequestDTO.getClaimType().equals(ClaimType.RETURN)
                    && CollectionUtils.isNotEmpty(fgi.getClaimItems())) {
                    // 이전 클레임의 수량을 차감해준다.
                    for (ClaimItem claimItem : fgi.getClaimItems()) {
                        if (claimItem.getClaim().isAvailable()
                            && (claim == null || !claimItem.getClaim().getClaimNumber().equals(claimRequestDTO.getClaimNumber()))) {
                            fgi.setQuantity(fgi.getQuantity() - claimItem.getQuantity());
                        }
                    }
                }

                if (fgiQuantityMap.containsKey(fgi.getClonedId())) {
                    OrderItem orderItem = fgi.getOrderItem();
                    int quantity = fgiQuantityMap.get(fgi.getClonedId());

                    // The amount is computed before the requested quantity is subtracted, so a
                    // request for all that is left takes the item's whole remaining amount.
                    subtractedAmount = subtractedAmount.add(getRefundableAmountFulfillmentGroupItem(fgi, quantity));
                    fgi.setQuantity(fgi.getQuantity() - quantity);

                    oiQuantityMap.merge(orderItem.getClonedId(), quantity, Integer::sum);
                    fgiQuantityMap.remove(fgi.getClonedId());
                    // This break leaves only the inner item loop. The outer loop goes on over the
                    // remaining groups.
                    if (fgiQuantityMap.isEmpty()) break;
                }
            }
        }

        if (!oiQuantityMap.isEmpty()) {
            for (OrderItem orderItem : temporary.getOrderItems()) {
                if (oiQuantityMap.containsKey(orderItem.getClonedId())) {
                    orderItem.setQuantity(orderItem.getQuantity() - oiQuantityMap.get(orderItem.getClonedId()));
                    oiQuantityMap.remove(orderItem.getClonedId());
                    if (oiQuantityMap.isEmpty()) break;
                }
            }
        }

        // CANNOT_ORDER_CLONE is raised only when requests are left unmatched in both maps at once.
        if (MapUtils.isNotEmpty(oiQuantityMap) && MapUtils.isNotEmpty(fgiQuantityMap)) {
            throw new WorkflowException(WorkflowErrorType.CANNOT_ORDER_CLONE);
        }

        return subtractedAmount;
    }

    @Override
    public ReplacedOrder createReplacedOrder(Order order, ClaimCancel claimCancel, ClaimRequest claimRequest) throws PricingException, WorkflowException {
        validate(order, claimCancel);

        Customer customer = order.getCustomer();
        TransactionStatus status = TransactionUtils.createTransaction("createReplacedOrder",
            TransactionDefinition.PROPAGATION_REQUIRED, transactionManager);
        try {
            ReplacedOrder replacedOrder = orderService.createReplacedOrder(claimCancel);

            if (customer != null) {
                replacedOrder.setDeviceType(customer.getCurrentDevice());
            }

            replacedOrder.setParentOrder(getPlacedOrder(order));
            replacedOrder = (ReplacedOrder) order.clone(replacedOrder);
            replacedOrder = (ReplacedOrder) orderService.save(replacedOrder, Boolean.FALSE);

            Map<Long, Integer> oiQuantityMap = new HashMap<>();
            Map<Long, Integer> fgiQuantityMap = new HashMap<>();

            for (ClaimItem item : claimCancel.getClaimItems()) {
                // Order item quantities are summed across claim items because several fulfillment
                // group items can share one order item. Fulfillment group item quantities are put,
                // so a later claim item for the same original replaces an earlier one.
                oiQuantityMap.merge(item.getOrderItem().getClonedId(), item.getQuantity(), Integer::sum);
                fgiQuantityMap.put(item.getFulfillmentGroupItem().getClonedId(), item.getQuantity());
            }

            // Maps each original order item id to the replaced order's own order item, so every
            // fulfillment group item can be pointed at the order item of the same version.
            Map<Long, OrderItem> orderItemAdjustMap = new HashMap<>();

            for (OrderItem oi : replacedOrder.getOrderItems()) {
                orderItemAdjustMap.put(oi.getClonedId(), oi);
                if (oiQuantityMap.containsKey(oi.getClonedId())) {
                    int quantity = oi.getQuantity() - oiQuantityMap.get(oi.getClonedId());
                    oi.setQuantity(quantity);
                    oiQuantityMap.remove(oi.getClonedId());
                }
            }

            for (FulfillmentGroup fg : replacedOrder.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    fgi.setOrderItem(orderItemAdjustMap.get(fgi.getOrderItem().getClonedId()));
                    if (fgiQuantityMap.containsKey(fgi.getClonedId())) {
                        fgi.setQuantity(fgi.getQuantity() - fgiQuantityMap.get(fgi.getClonedId()));
                        fgiQuantityMap.remove(fgi.getClonedId());
                    }
                }
            }

            // Any claimed item not found on the replaced order stops the operation with
            // CANNOT_ORDER_CLONE.
            if (MapUtils.isNotEmpty(oiQuantityMap) || MapUtils.isNotEmpty(fgiQuantityMap)) {
                throw new WorkflowException(WorkflowErrorType.CANNOT_ORDER_CLONE);
            }

            PlacedOrder checkoutOrder = getPlacedOrder(order);
            checkoutOrder.getReplacedOrders().add(replacedOrder);

            // The parent loses the latest-version flag and the replaced order gains it, with
            // status CLONED.
            checkoutOrder.setLatestVersionedOrder(false);
            checkoutOrder = (PlacedOrder) orderService.save(checkoutOrder, Boolean.FALSE);

            replacedOrder.setStatus(OrderStatusType.CLONED);
            replacedOrder.setLatestVersionedOrder(true);

            // Empty items are removed before the save with TRUE so the recomputed totals and
            // reward amount cover only the remaining items.
            removeRedundantItems(replacedOrder);
            replacedOrder = (ReplacedOrder) orderService.save(replacedOrder, Boolean.TRUE);
            replacedOrder = (ReplacedOrder) orderService.calculateRewardAmount(replacedOrder);

            // In prorated mode, each request's remaining prorated payment replaces the matching
            // item's amounts. Groups are recomputed and saved only when at least one of their
            // items changed.
            if (isUseProratedCalculator()) {
                Map<Long, ClaimItemRequestDTO> itemRequests = new HashMap<>();
                for (ClaimItemRequestDTO req : claimRequest.getClaimRequestDTO().getClaimItems()) {
                    FulfillmentGroupItem item = fulfillmentGroupService.findFulfillmentGroupItemById(req.getFulfillmentGroupItemId());
                    itemRequests.put(item.getClonedId(), req);
                }

                for (FulfillmentGroup fg : replacedOrder.getFulfillmentGroups()) {
                    boolean itemFound = false;
                    for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                        if (itemRequests.containsKey(fgi.getClonedId())) {
                            ProratedPaymentDTO payment = itemRequests.get(fgi.getClonedId()).getRemainPayment();
                            if (payment != null) {
                                fgi.setTotalItemAmount(payment.getTotalItemAmount());
                                fgi.setTotalItemTaxableAmount(payment.getTotalItemTaxableAmount());
                                fgi.setProratedPayment(payment);
                                itemFound = true;
                            }
                        }
                    }

                    if (itemFound) {
                        fg.calculateTotal();
                        fulfillmentGroupService.save(fg);
                    }
                }
            }

            // The parent is reloaded so its collection of replaced orders reflects what was saved
            // above, and then the transaction is finalized with false.
            orderService.reloadOrder(checkoutOrder);
            TransactionUtils.finalizeTransaction(status, transactionManager, false);

            return replacedOrder;
        } catch (Exception e) {
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
            throw new WorkflowException(WorkflowErrorType.CREATE_REPLACED_ORDER, e);
        }
    }

    /**
     * Runs only when removeEmptyItems is on. Zero-quantity order items are collected first and
     * removed through the order service one id at a time, then empty fulfillment group items are
     * removed and the order is saved.
     */
    private void removeRedundantItems(ReplacedOrder order) throws PricingException, RemoveFromCartException {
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

            orderService.save(order, Boolean.FALSE);
        }
    }

    @Override
    public ClaimResultDTO performClaimProcess(Order order, ClaimRequestDTO claimRequestDTO) throws WorkflowException {

        this.refineClaimRequest(claimRequestDTO);

        ClaimRequest claimRequest = new ClaimRequest().withClaimRequestDTO(claimRequestDTO);

        // A request process with no valid items is allowed only for an entire, non-exchange claim.
        // Exchange claims need items because each item names the SKU to exchange to.
        if (claimRequestDTO.isRequestProcess()
            && CollectionUtils.isEmpty(claimRequestDTO.getClaimItems())) {
            if (claimRequestDTO.isExchangeClaim()) {
                throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
            }
            if (!claimRequestDTO.isEntire()) {
                throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
            }
        }

        ClaimResultDTO result = null;

        PlacedOrder placedOrder = order.getOriginPlacedOrder();

        ClaimOperationRequest request = new ClaimOperationRequest()
            .withPlacedOrder(placedOrder)
            .withTarget(this.getValidClaimTargetOrder(order, claimRequestDTO))
            .withClaimRequest(claimRequest);

        Object lockObject = null;
        try {

            // The lock is taken inside the try, so the finally block releases it only if it was
            // actually acquired.
            lockObject = orderLockManager.acquireLock(order);

            // An existing claim is attached when the request names one. getClaimProcessorType
            // reads its status to decide which step may run.
            if (claimRequestDTO.getClaimNumber() != null) {
                Claim claim = claimService.findClaimByClaimNumber(claimRequestDTO.getClaimNumber());
                request.setClaim(claim);
            }

            ProcessContext<ClaimOperationRequest> context
                = this.getClaimRequestProcessor(request).doActivities(request);

            result = context.getSeedData().getResult().withOrderNumber(order.getOrderNumber());

            if (context.getSeedData().getClaim() != null) {
                result.withClaimNumber(context.getSeedData().getClaim().getClaimNumber());
            }

            if (claimRequestDTO.getEstimate()) {
                result.withEstimateRefundDTO(context.getSeedData().getEstimateRefundDTO());
            }
        } catch (WorkflowException e) {
            // A WorkflowException that carries an error passes that error through. One without an
            // error reports an InventoryUnavailableException cause by the cause's message, and
            // anything else by its own message, with status 500.
            ExceptionUtil.printStackTrace(e);
            result = new ClaimResultDTO().withError(e.getError());
            if (e.getError() == null) {
                if (e.getCause() instanceof InventoryUnavailableException) {
                    String message = e.getCause().getMessage();
                    result.withError(new ErrorDTO(message, HttpStatus.INTERNAL_SERVER_ERROR.value()));
                } else {
                    result.withError(new ErrorDTO(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value()));
                }
            } else {
                result = new ClaimResultDTO().withError(e.getError());
            }
        } catch (Exception e) {
            result = new ClaimResultDTO()
                .withError(new ErrorDTO(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value()));
        } finally {
            // The extension hook runs on success and failure alike, after the result is built and
            // before the lock is released.
            ExtensionResultHolder<ClaimResultDTO> erh = new ExtensionResultHolder().withResult(result);
            extensionManager.getProxy().postProcessingClaimRequest(erh, request);

            if (lockObject != null) {
                orderLockManager.releaseLock(lockObject);
            }
        }

        return result;
    }

    private void refineClaimRequest(ClaimRequestDTO claimRequestDTO) {

        List<ClaimItemRequestDTO> claimItems = claimRequestDTO.getClaimItems();
        // Removes, in place, items with no fulfillment group item id, with quantity zero or less,
        // or, for exchanges, with no SKU. The list must therefore be non-null and modifiable.
        claimItems.removeIf(e -> e.getFulfillmentGroupItemId() == null || e.getQuantity() <= 0
            || claimRequestDTO.isExchangeClaim() && e.getSkuId() == null);

    }

    /**
     * Decides which step a request may run. An estimate request always gets ESTIMATION, and a
     * request with no claim gets CANCEL_REQUEST or RETURN_REQUEST by claim type. An existing
     * return allows a step only from the status shown below. An existing cancel claim, or any
     * other pairing, raises CLAIM_STATUS_IS_NOT_MATCH.
     */
    private ClaimProcessorType getClaimProcessorType(ClaimOperationRequest claimRequest) throws WorkflowException {
        ClaimRequestDTO dto = claimRequest.getClaimRequest().getClaimRequestDTO();

        if (dto.getEstimate()) return ClaimProcessorType.ESTIMATION;

        ClaimProcessorType type = claimRequest.getClaimRequest().getClaimRequestDTO().getClaimProcessorType();
        ClaimType claimType = dto.getClaimType();
        Claim claim = claimRequest.getClaim();

        if (claimType == null || type == null) {
            throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_REQUEST);
        }

        if (claim == null) {
            return claimType.equals(ClaimType.CANCEL) ? ClaimProcessorType.CANCEL_REQUEST : ClaimProcessorType.RETURN_REQUEST;
        }

        if (claimType.equals(ClaimType.RETURN)) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            ReturnStatusType status = claimReturn.getReturnStatusType();

            if (status != null && !status.equals(ReturnStatusType.CANCELLED)) {
                // A REQUESTED return may be withdrawn, approved or rejected. For example,
                // RETURN_SUBMIT on a REQUESTED return throws.
                if (status.equals(ReturnStatusType.REQUESTED)) {
                    if (EnumTypeUtil.contains(type, ClaimProcessorType.RETURN_REQUEST_CANCEL, ClaimProcessorType.RETURN_APPROVE, ClaimProcessorType.RETURN_REJECT)) {
                        return type;
                    }
                } else {
                    // After REQUESTED, rejection is allowed from any status that is not cancelled.
                    // Each forward step needs its exact predecessor: APPROVED to send back,
                    // IN_COLLECT to receive, IN_INSPECT to submit.
                    if (type.equals(ClaimProcessorType.RETURN_REJECT)) {
                        return type;
                    } else if (status.equals(ReturnStatusType.APPROVED) && type.equals(ClaimProcessorType.RETURN_SENDBACK)) {
                        return type;
                    } else if (status.equals(ReturnStatusType.IN_COLLECT) && type.equals(ClaimProcessorType.RETURN_RECEIVE)) {
                        return type;
                    } else if (status.equals(ReturnStatusType.IN_INSPECT) && type.equals(ClaimProcessorType.RETURN_SUBMIT)) {
                        return type;
                    }
                }
            }
        }

        throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ClaimReturn submitClaimReturn(ClaimOperationRequest claimRequest) throws WorkflowException {
        ClaimReturn claim = (ClaimReturn) claimRequest.getClaim();

        EstimateRefundDTO estimateRefundDTO = claimRequest.getEstimateRefundDTO();

        claim.setRefundSubTotal(estimateRefundDTO.getItemSubTotal());
        claim.setReturnFulfillmentCharge(estimateRefundDTO.getFulfillmentCharge());

        // Recreate ClaimReturnImputedFee from the estimation
        this.createClaimReturnImputedFee(claim, estimateRefundDTO);

        // 환불금액을 실제 지불금액으로 교체해준다
        Money refundTotal = estimateRefundDTO.getRefundPaymentDTO().getTotal();
        // A negative payable total is clamped to zero before it becomes the claim's refund amount.
        if (refundTotal.lessThan(Money.ZERO)) {
            refundTotal = Money.ZERO;
        }

        claim.setRefundAmount(refundTotal);

        // delete claim payments if exist
        this.archiveEstimateRefundPayments(claim);

        // Each claim item's prorated result is overwritten by the estimated result with the same
        // fulfillment group item id. Items without a match keep their old values, and the
        // estimate's prorated results list must not be null.
        for (ClaimItem claimItem : claim.getClaimItems()) {
            ProratedResult result = claimItem.getProratedRefundPayment();
            for (ProratedResult estimatedResult : estimateRefundDTO.getProratedResults()) {
                if (result.getFgiId().equals(estimatedResult.getFgiId())) {
                    result.setTotalAmount(estimatedResult.getTotalAmount());
                    result.setPayments(estimatedResult.getPayments());
                }
            }

            claimItem.setProratedRefundPayment(result);
        }

        // The status is set before setRefundPayments because that method picks REFUNDED or CHARGED
        // payment types from whether this status reports itself refunded.
        if (!claim.isClaimExchange()) {
            claim.setReturnStatusType(ReturnStatusType.REFUNDED);
        } else {
            // exchange 처리인 경우에는 반품완료 상태값으로 처리하지 않는다
            claim.setReturnStatusType(ReturnStatusType.TRANS_EXCHANGE);
        }

        this.setRefundPayments(estimateRefundDTO, claim);

        return (ClaimReturn) claimService.save(claim);
    }

    /**
     * Replaces the claim's imputed fees with one record for each fulfillment group id in the
     * estimate. An empty or null estimate map leaves the claim with none.
     */
    protected void createClaimReturnImputedFee(ClaimReturn claim, EstimateRefundDTO estimateRefundDTO) {
        claim.getClaimReturnImputedFees().clear();
        if (MapUtils.isNotEmpty(estimateRefundDTO.getImputedFees())) {
            for (Map.Entry<Long, Money> entry : estimateRefundDTO.getImputedFees().entrySet()) {
                ClaimReturnImputedFee fee = claimService.createClaimReturnImputedFee(claim);
                fee.setFulfillmentGroupId(entry.getKey());
                fee.setImputedFulfillmentFee(entry.getValue());

                claim.getClaimReturnImputedFees().add(fee);
            }
        }
    }

    /**
     * Removes each existing claim payment through the claim service, then clears the collection
     * once, and only if it had entries.
     */
    protected void archiveEstimateRefundPayments(ClaimReturn claim) {
        Iterator<ClaimPayment> iterator = claim.getClaimPayments().iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            ClaimPayment payment = iterator.next();
            claimService.removeClaimPayment(payment);
            removed = true;
        }
        if (removed) {
            claim.getClaimPayments().clear();
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Claim createClaim(Order target, ClaimOperationRequest claimRequest) throws WorkflowException {

        validateTargetOrder(target);

        // The device type is taken from the customer of the current context, not from the order's
        // customer.
        Customer customer = CustomerUtil.getCustomer();
        ClaimRequestDTO dto = claimRequest.getClaimRequest().getClaimRequestDTO();
        EstimateRefundDTO estimateRefundDTO = claimRequest.getEstimateRefundDTO();

        ClaimReason claimReason = null;
        if (dto.getReasonId() != null) {
            claimReason = claimService.findClaimReasonById(dto.getReasonId());
        }

        Claim claim = null;
        if (ClaimType.CANCEL.equals(dto.getClaimType())) {
            claim = claimService.createClaimCancel();
            // Only cancel claims record the cancelled shipping charge from the estimate.
            claim.setRefundFulfillmentCharge(estimateRefundDTO.getCancelFulfillmentCharge());
        } else if (ClaimType.RETURN.equals(dto.getClaimType())) {
            claim = claimService.createClaimReturn();
        }

        claim.setClaimType(dto.getClaimType());

        claim.setPlacedOrder(claimRequest.getPlacedOrder());
        claim.setRefundAmount(estimateRefundDTO.getRefundPaymentDTO().getTotal());
        claim.setRefundSubTotal(estimateRefundDTO.getItemSubTotal());
        claim.setReason(dto.getReason());
        claim.setClaimReason(claimReason);
        claim.setClaimNumber(generateClaimNumber());

        claim.setDeviceType(customer.getCurrentDevice());

        this.setClaimItems(target, estimateRefundDTO, dto, claim);
        this.setRefundPayments(estimateRefundDTO, claim);

        validate(claimRequest, claim);

        if (claim instanceof ClaimCancel) {
            setBrokenOffers(estimateRefundDTO, (ClaimCancel) claim);
        } else if (claim instanceof ClaimReturn) {

            ClaimReturn claimReturn = (ClaimReturn) claim;

            this.createClaimReturnImputedFee(claimReturn, estimateRefundDTO);

            claimReturn.setReturnStatusType(ReturnStatusType.REQUESTED);

            claimReturn.setSelfReturned(dto.getSelfReturned());

            claimReturn.setProviderCode(dto.getProviderCode());
            claimReturn.setProviderName(dto.getProviderName());
            claimReturn.setReturnReferenceNumber(dto.getReferenceNumber());
            claimReturn.setFulfillmentStatusUrl(dto.getFulfillmentStatusUrl());
            claimReturn.setCollectAddress(dto.getAddress());

            claimReturn.setReturnFulfillmentCharge(estimateRefundDTO.getFulfillmentCharge());
            // Responsibility comes from the chosen claim reason. It is AMBIGUITY when the request
            // gave no reason id.
            claimReturn.setResponsibilityType(claimReason != null ? claimReason.getResponsibilityType() : ResponsibilityType.AMBIGUITY);

            //claim에서 fulfillment 정보를 수집하는 방법을 선택한다.
            //fulfillmentType을 선택한다. Shipping? 매장?
            //수거주소를 지정해준다.  혹은 수거를 위한 매장을 선택한다.
            //fulfillmentOption을 선택한다. 수거하는 방법...을 지정해준다

            if(!dto.getSelfReturned() && dto.getFulfillmentOptionId() != null) {
                FulfillmentOption fulfillmentOption = fulfillmentOptionService.readFulfillmentOptionById(dto.getFulfillmentOptionId());
                claimReturn.setReturnFulfillmentOption(fulfillmentOption);
            }

            // A location id in the request means the goods come back to that store as a pickup.
            // Otherwise they are shipped to the return location picked from the claim items'
            // fulfillment locations.
            if (claimRequest.getClaimRequest().getLocationId() != null) {
                // Physical Pickup으로 지정이 된다.
                claimReturn.setFulfillmentType(FulfillmentType.PHYSICAL_PICKUP);
                //매장을 선택해준다.
                claimReturn.setReturnLocation(locationService.findLocationById(claimRequest.getClaimRequest().getLocationId()));
            } else {
                // Physical Ship으로 지정이 된다.
                claimReturn.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
                //창고주소를 선택해상다. fulfillmentLocation.getReturnLocation
                claimReturn.setReturnLocation(getReturnLocation(claim.getClaimItems()));
            }

            if (dto.isExchangeClaim()) {
                // exchange claim 여부 설정
                claimReturn.setClaimExchange(true);

                // 입고주소와 교환될 상품정보를 담아야한다.
                if (dto.getExchangeAddress() != null && dto.getExchangeAddress().hasAddress())
                    claimReturn.setExchangeAddress(dto.getExchangeAddress());
            }

            // Offers applied during the return estimate are recorded on the claim, keeping whether
            // each was added automatically and which customer offer it used.
            if (estimateRefundDTO.getClaimOfferCalculateResult() != null) {
                for (ClaimOfferDTO claimOffer : estimateRefundDTO.getClaimOfferCalculateResult().getClaimOffers()) {
                    ClaimReturnOfferInfo info = claimService.createClaimReturnOfferInfo();
                    info.setClaimReturn(claimReturn);
                    info.setAutomaticallyAdded(claimOffer.getAutomaticallyAdded());
                    info.setOfferId(claimOffer.getOfferId());
                    info.setCustomerOfferId(claimOffer.getCustomerOfferId());

                    claimReturn.getClaimReturnOfferInfos().add(info);
                }
            }

            // The estimate is kept on the claim only when inspection is off, because
            // getClaimReturnEstimateRefundDTO reuses it at submit time only in that mode.
            if (!useInspectOnReturnSubmit()) {
                claimReturn.setEstimateRefund(estimateRefundDTO);
            }
        }

        return claimService.save(claim);
    }

    /**
     * Returns the fulfillment group items of the latest replaced order, either the given replaced
     * order or a placed order's latest one. It falls back to the target's own items when a placed
     * order has no replaced order.
     */
    private List<FulfillmentGroupItem> getLatestFulfillmentGroupItems(Order target) {
        ReplacedOrder replacedOrder;
        if (target instanceof PlacedOrder) {
            replacedOrder = ((PlacedOrder) target).getLatestReplacedOrder();
        } else {
            replacedOrder = (ReplacedOrder) target;
        }

        List<FulfillmentGroupItem> fgItems;
        if (replacedOrder != null) {
            fgItems = replacedOrder.getFulfillmentGroupItems();
        } else {
            fgItems = target.getFulfillmentGroupItems();
        }
        return fgItems;
    }

    /**
     * Builds one claim item for each target fulfillment group item whose original id matches the
     * requested item's original id. Cancel items are confirmed at once with the estimate as the
     * confirmed amount, and return items stay unconfirmed.
     */
    private void setClaimItems(Order target, EstimateRefundDTO estimateRefundDTO, ClaimRequestDTO dto, Claim claim) {
        List<ClaimItem> claimItems = new ArrayList<>();

        boolean confirmed = claim.getClaimType().equals(ClaimType.CANCEL);

        List<ProratedResult> proratedResults = estimateRefundDTO.getProratedResults();

        for (ClaimItemRequestDTO itemDTO : dto.getClaimItems()) {

            int quantity = itemDTO.getQuantity();
            FulfillmentGroupItem item
                = fulfillmentGroupService.findFulfillmentGroupItemById(itemDTO.getFulfillmentGroupItemId());

            for (FulfillmentGroup fg : target.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    if (fgi.getClonedId().equals(item.getClonedId())) {
                        ClaimItem claimItem = claimService.createClaimItem();
                        claimItem.setClaim(claim);
                        claimItem.setFulfillmentGroupItem(fgi);

                        if (claim instanceof ClaimReturn
                            && dto.isExchangeClaim()
                            && itemDTO.getSkuId() != null) {
                            claimItem.setExchangeSkuId(itemDTO.getSkuId());
                        }

                        claimItem.setQuantity(quantity);

                        boolean checkAmount = false;
                        // A prorated result matched by item id or original id sets the amounts.
                        // Example: total 30 for quantity 3 gives item amount 10 and estimate 30.
                        for (ProratedResult result : CollectionUtils.emptyIfNull(proratedResults)) {
                            if (result.getFgiId().equals(fgi.getId()) || result.getFgiId().equals(fgi.getClonedId())) {
                                claimItem.setItemAmount(result.getTotalAmount().divide(quantity));
                                claimItem.setEstimateAmount(result.getTotalAmount());
                                claimItem.setProratedRefundPayment(result);
                                checkAmount = true;
                                break;
                            }
                        }

                        // Without a prorated result, the unit amount is the taxable amount over
                        // the item's quantity, and the estimate comes from the refundable-amount
                        // helper, which caps it at what is left unclaimed.
                        if (!checkAmount) {
                            Money itemAmount = fgi.getTotalItemTaxableAmount().divide(fgi.getQuantity());
                            claimItem.setEstimateAmount(getRefundableAmountFulfillmentGroupItem(fgi, quantity));
                            claimItem.setItemAmount(itemAmount);
                        }

                        claimItem.setConfirmed(confirmed);
                        if (confirmed) claimItem.setConfirmedAmount(claimItem.getEstimateAmount());

                        claimItems.add(claimItem);
                    }
                }
            }
        }
        claim.setClaimItems(claimItems);
    }

    /**
     * Checks that the claim's refund amount agrees with its payments, and in prorated mode also
     * with the per-item prorated results. Example: items 40 and 20 plus shipping refund 5 give 65,
     * which must match payments of 50 and 15 and the per-payment prorated amounts. A mismatch is
     * logged and thrown as a RuntimeException.
     */
    private void validate(ClaimOperationRequest claimRequest, Claim claim) {

        ClaimProcessorType claimProcessorType = claimRequest.getClaimRequest().getClaimRequestDTO().getClaimProcessorType();

        // Exchange submits skip the prorated check and compare only the refund amount with the
        // payment sum.
        boolean exchangeSubmit = (claim instanceof ClaimReturn
            && ((ClaimReturn)claim).isClaimExchange()
            && claimProcessorType.equals(ClaimProcessorType.RETURN_SUBMIT));

        Money total = claim.getRefundAmount();
        Money paymentTotal = new Money();
        Money proratedTotal = new Money();
        Money proratedItemTotal = new Money();

        for (ClaimPayment cp : claim.getClaimPayments()) {
            paymentTotal = paymentTotal.add(cp.getAmount());
        }

        boolean validate = false;
        if (isUseProratedCalculator() && !exchangeSubmit) {
            for (ClaimItem item : claim.getClaimItems()) {
                ProratedResult pr = item.getProratedRefundPayment();
                proratedTotal = proratedTotal.add(pr.getTotalAmount());
                for (ProratedResultPayment prp : pr.getPayments()) {
                    proratedItemTotal = proratedItemTotal.add(prp.getAmount());
                }
            }

            proratedTotal = proratedTotal.add(claimRequest.getEstimateRefundDTO().getRefundFulfillmentCharge());
            proratedItemTotal = proratedItemTotal.add(claimRequest.getEstimateRefundDTO().getRefundFulfillmentCharge());

            validate = total.equals(proratedTotal) && proratedTotal.equals(paymentTotal) && proratedTotal.equals(proratedItemTotal);

        } else {
            validate = total.equals(paymentTotal);
        }

        if (!validate) {
            log.warn("FAILED!!");
            log.warn("Total : " + total.getAmount());
            log.warn("paymentTotal : " + paymentTotal.getAmount());
            log.warn("proratedTotal : " + proratedTotal.getAmount());
            log.warn("proratedItemTotal : " + proratedItemTotal.getAmount());

            throw new RuntimeException("Failed re arrange claim payment to items");
        }
    }

    /**
     * Refundable amount for a quantity of one fulfillment group item. The full quantity gets the
     * whole taxable amount. Otherwise the remainder after available claims' estimates is used:
     * when the request equals the remaining quantity it gets that remainder, else the unit share
     * capped at it. Example: taxable 90, quantity 3, 30 claimed; requesting 1 of the 2 left gives
     * 30.
     */
    protected Money getRefundableAmountFulfillmentGroupItem(FulfillmentGroupItem fgi, int quantity) {

        if (fgi.getQuantity() == quantity) {
            return fgi.getTotalItemTaxableAmount();
        }

        Money alreadyRefundedAmount = new Money();
        List<ClaimItem> availableClaimItems = new ArrayList<>();
        for (ClaimItem claimItem : CollectionUtils.emptyIfNull(fgi.getClaimItems())) {
            if (claimItem.getClaim().isAvailable()) {
                availableClaimItems.add(claimItem);
                alreadyRefundedAmount = alreadyRefundedAmount.add(claimItem.getEstimateAmount());
            }
        }

        Money remain = fgi.getTotalItemTaxableAmount().subtract(alreadyRefundedAmount);

        // Giving the exact remainder to the last units means rounding left over from earlier unit
        // shares is neither lost nor refunded twice.
        if (fgi.getRemainQuantity() == quantity) {
            return remain;
        }

        Money refundable = fgi.getTotalItemTaxableAmount().divide(fgi.getQuantity()).multiply(quantity);
        if (refundable.greaterThan(remain)) {
            refundable = remain;
        }

        return refundable;
    }

    /**
     * Picks, for each claim item, its group location's return location, the location itself, or
     * the default fulfillment location when the group has none. It returns the one with the lowest
     * priority value, so at least one claim item is required.
     */
    private Location getReturnLocation(List<ClaimItem> claimItems) {
        List<Location> returnLocations = new ArrayList<>();

        Location returnLocation;

        for (ClaimItem claimItem : claimItems) {
            FulfillmentGroup fulfillmentGroup = claimItem.getFulfillmentGroupItem().getFulfillmentGroup();
            if (fulfillmentGroup.getLocation() == null) {
                returnLocation = locationService.findDefaultFulfillmentLocation();
            } else {
                returnLocation = fulfillmentGroup.getLocation().getReturnLocation() != null
                    ? fulfillmentGroup.getLocation().getReturnLocation() : fulfillmentGroup.getLocation();
            }

            returnLocations.add(returnLocation);
        }

        returnLocations.sort(Comparator.comparing(Priority::getPriority));

        return returnLocations.get(0);
    }

    /**
     * Replaces the claim's payments with one claim payment per refund payment item of the
     * estimate, unless an extension handles the call and returns a non-null list. Payments are
     * typed REFUNDED for a return whose status reports refunded, and CHARGED otherwise.
     */
    private void setRefundPayments(EstimateRefundDTO estimateRefundDTO, Claim claim) {
        List<ClaimPayment> refundPayments = new ArrayList<>();

        ExtensionResultHolder<List<ClaimPayment>> erh = new ExtensionResultHolder<>();
        ExtensionResultStatusType statusType
            = extensionManager.getProxy().overrideClaimRefundPayments(estimateRefundDTO, claim, erh);

        if (statusType.equals(ExtensionResultStatusType.NOT_HANDLED) || erh.getResult() == null) {
            for (RefundPaymentItemDTO paymentItemDTO : estimateRefundDTO.getRefundPaymentDTO().getRefundPaymentItems()) {
                ClaimPayment refundPayment = claimService.createClaimPayment(claim);
                refundPayment.setAmount(paymentItemDTO.getAmount());
                refundPayment.setClaim(claim);
                refundPayment.setPaymentType(paymentItemDTO.getPaymentType());

                if (claim instanceof ClaimReturn
                    && ((ClaimReturn) claim).getReturnStatusType() != null
                    && ((ClaimReturn) claim).getReturnStatusType().isRefunded()) {
                    refundPayment.setClaimPaymentType(ClaimPaymentType.REFUNDED);
                } else {
                    refundPayment.setClaimPaymentType(ClaimPaymentType.CHARGED);
                }
                refundPayments.add(refundPayment);
            }
        } else {
            refundPayments = erh.getResult();
        }

        claim.setClaimPayments(refundPayments);
    }

    /**
     * Turns each broken offer in the estimate into a BrokenOffer on the cancel claim, looking up
     * its offer info by id. No broken offers leaves an empty list.
     */
    private void setBrokenOffers(EstimateRefundDTO estimateRefundDTO, ClaimCancel claim) {
        List<BrokenOffer> brokenOffers = new ArrayList<>();

        for (BrokenOfferDTO offerDTO : CollectionUtils.emptyIfNull(estimateRefundDTO.getBrokenOffers())) {
            BrokenOffer offer = new BrokenOfferImpl();
            offer.setBrokenAmount(offerDTO.getBrokenAdjustment());
            offer.setClaimCancel(claim);
            offer.setOfferInfo(offerService.findOfferInfoById(offerDTO.getOfferInfoId()));

            brokenOffers.add(offer);
        }

        claim.setBrokenOffers(brokenOffers);
    }

    /**
     * The claim number is four random characters followed by the current system time formatted as
     * yyyyMMddHHmmssS.
     */
    private String generateClaimNumber() {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 4, false));
            sb.append(new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()));
        } catch (NoSuchAlgorithmException e) {

        }
        return sb.toString();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void archive(Claim claim) {
        // A return's exchange order is detached from the claim before it is deleted, and the claim
        // itself is deleted afterwards.
        if (claim instanceof ClaimReturn) {
            ClaimReturn claimReturn = (ClaimReturn) claim;

            if (claimReturn.getExchangeOrder() != null) {
                ExchangeOrder exchangeOrder = claimReturn.getExchangeOrder();
                claimReturn.setExchangeOrder(null);
                orderService.deleteOrder(exchangeOrder);
            }
        }
        claimService.delete(claim);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ClaimReturn cancelClaimReturn(ClaimReturn claimReturn) throws WorkflowException {
        try {
            claimReturn.setReturnStatusType(ReturnStatusType.CANCELLED);

            if (claimReturn.getExchangeOrder() != null) {
                ExchangeOrder eo = claimReturn.getExchangeOrder();

                ExchangeOrderRequest request = new ExchangeOrderRequest();
                request.setClaimReturn(claimReturn);
                request.setExchangeOrder(eo);
                request.setTarget(claimReturn.getPlacedOrder());

                ProcessContext<ExchangeOrderRequest> context
                    = exchangeOrderCancelWorkflow.doActivities(request);

                eo = context.getSeedData().getExchangeOrder();

                eo.setStatus(OrderStatusType.ARCHIVED);
                eo.setExchangeOrderStatusType(ExchangeOrderStatusType.CANCELLED);

                orderService.save(claimReturn.getExchangeOrder(), Boolean.FALSE);
            }
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
        return (ClaimReturn) claimService.save(claimReturn);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ClaimReturn approveClaimReturn(ClaimReturn claimReturn) {
        // Approval records the current local time and allows the RETURN_SENDBACK step next.
        claimReturn.setReturnStatusType(ReturnStatusType.APPROVED);
        claimReturn.setApprovedDate(LocalDateTime.now());
        return (ClaimReturn) claimService.save(claimReturn);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ClaimReturn collectClaimReturn(ClaimReturn claimReturn) {
        // IN_COLLECT is the status from which getClaimProcessorType allows RETURN_RECEIVE.
        claimReturn.setReturnStatusType(ReturnStatusType.IN_COLLECT);
        return (ClaimReturn) claimService.save(claimReturn);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ClaimReturn receiveClaimReturn(ClaimReturn claimReturn, ResponsibilityType responsibilityType) {
        // IN_INSPECT is the only status from which RETURN_SUBMIT is allowed. The responsibility
        // recorded here is set by whoever receives the goods.
        claimReturn.setReturnStatusType(ReturnStatusType.IN_INSPECT);
        claimReturn.setResponsibilityType(responsibilityType);
        return (ClaimReturn) claimService.save(claimReturn);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ClaimReturn rejectClaimReturn(ClaimReturn claimReturn) {
        // REJECTED is not a cancelled status, so getClaimProcessorType still accepts a further
        // RETURN_REJECT on this claim.
        claimReturn.setReturnStatusType(ReturnStatusType.REJECTED);
        return (ClaimReturn) claimService.save(claimReturn);
    }

    @Override
    public void validateClaimStatus(Claim claim, ReturnStatusType statusType) throws WorkflowException {

        if (claim == null) {
            throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_NUMBER);
        }

        if (claim.getClaimType().equals(ClaimType.CANCEL) || !(claim instanceof ClaimReturn)) {
            throw new WorkflowException(WorkflowErrorType.CANNOT_CANCEL_REQUEST);
        }

        ClaimReturn claimReturn = (ClaimReturn) claim;

        if (!claimReturn.getReturnStatusType().equals(statusType)) {
            throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH);
        }
    }

    private void validateTargetOrder(Order target) throws WorkflowException {
        // Claims may target only placed or replaced orders.
        boolean claimTarget = (target instanceof ReplacedOrder || target instanceof PlacedOrder);
        if (!claimTarget) throw new WorkflowException(WorkflowErrorType.INVALID_TARGET_ORDER);
    }

    private PlacedOrder getPlacedOrder(Order order) {
        // Any order that is not a PlacedOrder is treated as a ReplacedOrder, and its parent is
        // returned.
        return order instanceof PlacedOrder ? (PlacedOrder) order : ((ReplacedOrder) order).getParentOrder();
    }

    /**
     * A replaced order is checked for being the current version. A placed order goes through
     * verifyFreshCheckoutOrder. Any other order type is refused.
     */
    private void validate(Order order, Claim claim) {
        if (order instanceof PlacedOrder) {
            verifyFreshCheckoutOrder((PlacedOrder) order);
        } else if (order instanceof ReplacedOrder) {
            verifyLatestReplacedOrder(order, claim);
        } else {
            throw new UnsupportedOperationException("ReplacedOrder can only be created via PlacedOrder or replacedOrder.");
        }
    }

    private void verifyLatestReplacedOrder(Order order, Claim claim) {
        if (order instanceof ReplacedOrder) {
            // In the final step of a return, the replaced order must already be CLAIMED.
            if (claim instanceof ClaimReturn
                && ((ClaimReturn) claim).isLastProcess()
                && !((ReplacedOrder) order).getReplacedStatusType().equals(ReplacedStatusType.CLAIMED)) {
                throw new UnsupportedOperationException("In the final stage of Return, "
                    + "a new replacedOrder can only be created through the completed replacedOrder. ReplacedOrderId : "
                    + order.getId() + " ::: ClaimId : " + claim.getId());
            }

            PlacedOrder checkoutOrder = ((ReplacedOrder) order).getParentOrder();
            Integer priority = ((ReplacedOrder) order).getPriority();

            // Refuses if another replaced order of the same parent that is not cancelled or
            // archived has a higher priority. Example: priorities 1, 2 and 3 all active; claiming
            // on priority 2 throws.
            for (ReplacedOrder replacedOrder : checkoutOrder.getReplacedOrders()) {
                if (!isAbnormalClaimed(replacedOrder.getReplacedStatusType())
                    && !replacedOrder.getId().equals(order.getId())
                    && replacedOrder.getPriority().compareTo(priority) > 0) {
                    throw new UnsupportedOperationException("A ReplacedOrder can only be created with the most recent replacedOrder. "
                        + "ReplacedOrderId : " + order.getId() + " ::: ClaimId : " + claim.getId());
                }
            }
        }
    }

    private void verifyFreshCheckoutOrder(PlacedOrder order) {
    }

    private boolean isAbnormalClaimed(ReplacedStatusType replacedStatusType) {
        return replacedStatusType.equals(ReplacedStatusType.CANCELLED) || replacedStatusType.equals(ReplacedStatusType.ARCHIVED);
    }

    @Override
    public FulfillmentGroupStatusType getCancellableFulfillmentGroupStatusType() {
        // Resolved once. The runtime system property wins, and the injected value (default
        // REQUESTED) is the fallback.
        if (finalCancellableType != null) return finalCancellableType;
        finalCancellableType = FulfillmentGroupStatusType
            .getInstance(FulfillmentGroupStatusType.class
                , StringUtils.defaultString(BLCSystemProperty.resolveSystemProperty(CANCELLABLE_STATUS_TYPE_NAME),
                    cancellableFulfillmentGroupStatusType)
            );

        return finalCancellableType;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void refineLatestVersionedOrder(ReplacedOrder replacedOrder, boolean lastClaim) {
        orderManagementDao.refineLatestVersionedOrder(replacedOrder, lastClaim);
    }

    @Override
    public int getRemainQuantity(FulfillmentGroupItem fgi) {
        // Remaining quantity is the original item's quantity minus the quantity claimed against
        // its original id. The item's own id is used when it is not a clone.
        FulfillmentGroupItem originFgi
            = fulfillmentGroupService.findFulfillmentGroupItemById(fgi.getClonedId() != null ? fgi.getClonedId() : fgi.getId());
        int originQuantity = originFgi.getQuantity();
        int claimedQuantity = claimService.getClaimedQuantity(fgi.getClonedId());
        return NumberUtil.safeSubtract(originQuantity, claimedQuantity);
    }

    @Override
    public boolean isCancellableStatus(FulfillmentGroupStatusType status) {
        FulfillmentGroupStatusType cancellableType = this.getCancellableFulfillmentGroupStatusType();
        // A null status counts as cancellable, and otherwise the status must not come after the
        // configured one. Example: with REQUESTED configured, any status of higher order cannot be
        // cancelled.
        return (status == null || status.getOrder() <= cancellableType.getOrder());
    }

    @Override
    public ExchangeFormDTO getExchangeFormDetail(Customer customer, String orderNumber, Long fulfillmentGroupItemId, Integer quantity) throws WorkflowException {
        PlacedOrder order = orderService.findOrderByOrderNumber(orderNumber);
        if (order == null) {
            throw new WorkflowException(WorkflowErrorType.NO_ORDER);
        }


        if (!customer.equals(order.getCustomer())) {
            throw new WorkflowException(WorkflowErrorType.NOT_OWNED_ORDER);
        }

        // A minimal return request with no processor type, so the target is the origin's latest
        // replaced order.
        ClaimRequestDTO request = new ClaimRequestDTO();
        request.setClaimType(ClaimType.RETURN.getType());

        Order targetOrder = getValidClaimTargetOrder(order, request);

        FulfillmentGroupItem item = getTargetFulfillmentGroupItem(targetOrder, fulfillmentGroupItemId, quantity);

        Sku itemSku = orderItemService.getValidSkuFromOrderItem(item.getOrderItem());

        Product product = itemSku.getProduct();
        List<Sku> skus = product.getAllSellableSkus();
        if (CollectionUtils.isEmpty(skus)) {
            throw new WorkflowException(WorkflowErrorType.NOT_AVAILABLE_SKUS);
        }

        Location location = item.getFulfillmentGroup().getLocation();

        InventoryActivityState context = new InventoryActivityState<>("exchangeReady", null)
            .locationId(location.getId())
            .fulfillmentType(item.getFulfillmentGroup().getType());

        // Availability is checked at the location of the group that shipped the original item. An
        // empty result raises INVENTORY_NOT_FOUND.
        Map<Sku, RequestInventoryDTO> inventories
            = inventoryService.retrieveQuantitiesAvailable(skus, context);

        if (MapUtils.isEmpty(inventories)) {
            throw new WorkflowException(WorkflowErrorType.INVENTORY_NOT_FOUND);
        }

        ExchangeFormDTO candidate = new ExchangeFormDTO()
            .withOrderNumber(orderNumber)
            .withFulfillmentGroupItemId(fulfillmentGroupItemId)
            .withFulfillmentOptions(locationService.getCapableFulfillmentOptions(FulfillmentType.PHYSICAL_SHIP, location.getId()));

        for (Sku sku : skus) {

            int quantityAvailable = 0;

            // ALWAYS_AVAILABLE SKUs report Integer.MAX_VALUE. SKUs missing from the inventory map
            // get 0 and are shown as not choosable.
            if (sku.getInventoryType().equals(InventoryType.ALWAYS_AVAILABLE)) {
                quantityAvailable= Integer.MAX_VALUE;
            } else {
                quantityAvailable = inventories.containsKey(sku) ? inventories.get(sku).getTotalQuantity() : 0;
            }

            ExchangeItemDTO itemDTO = new ExchangeItemDTO()
                .withChoosable(quantityAvailable > 0)
                .withQuantity(quantityAvailable)
                .withName(sku.getName())
                .withSkuId(sku.getId())
                .withSkuOptionValue(catalogDisplayService.getSkuOptionValue(sku))
                .withPrices(sku.getRetailPrice(), sku.getSalePrice())
                .withProductId(sku.getProductId())
                .withThumbnail(sku.getPrimaryAssetUrl())
                .withUpc(sku.getUpc())
                .withModel(sku.getModel())
                .withUrl(sku.getProductUrl());

            candidate.addCandidateItem(itemDTO);
        }

        return candidate;

    }

    @Override
    @Transactional("rcmTransactionManager")
    public ExchangeOrder createExchangeOrder(Order target, ClaimReturn claimReturn, ClaimRequest claimRequest) throws WorkflowException {
        // Only exchange returns get an exchange order, and all others return null without running
        // the workflow.
        if (!claimReturn.isClaimExchange()) {
            return null;
        }

        ExchangeOrderRequest request = new ExchangeOrderRequest();
        request.setTarget(target);
        request.setClaimReturn(claimReturn);
        request.setClaimRequest(claimRequest);

        ProcessContext<ExchangeOrderRequest> context
            = exchangeOrderCreateWorkflow.doActivities(request);

        return context.getSeedData().getExchangeOrder();
    }

    @Override
    public boolean isUseProratedCalculator() {
        // The comparison runs once. After that the cached value is returned, even if
        // refundCalculator changes.
        if (useProratedCalculator == null) {
            this.useProratedCalculator = StringUtils.equalsIgnoreCase(this.refundCalculator, "proportion");
        }

        return this.useProratedCalculator;
    }

    /**
     * 주문 항목별, 결제수단별 안분 결제금액을 계산해서 fulfillmentGroupItem 과 orderPayment 에 저장한다.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void calculateProratedPayments(Order order, List<OrderPayment> payments) {
        // Does nothing unless prorated mode is on. The calculator's item results are keyed by
        // fulfillment group item id, and its payment results by payment type name.
        if (isUseProratedCalculator()) {
            ProratedPaymentCalculator calculator = new ProratedPaymentCalculator(order, payments, false, this.excludeInternalPaymentToShippingCost, developmentMode);

            for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    ProratedPaymentDTO dto = calculator.getItemPayments().get(fgi.getId());
                    fgi.setProratedPayment(dto);
                    setFulfillmentGroupItemDetailPayments(fgi, dto);
                }
                fulfillmentGroupService.save(fg);
            }

            for (OrderPayment payment : payments) {
                ProratedOrderPaymentDTO dto = calculator.getOrderPayments().get(payment.getType().getType());
                payment.setProratedOrderPayment(dto);
                orderPaymentService.save(payment);
            }
        }
    }

    /**
     * For each prorated payment of the item, the amount is split over the item's quantity into
     * rounding entries of unit price and quantity. Every ORDER_SUBMITTED detail of the item then
     * receives a detail payment of unit price × quantity for every entry of every payment.
     */
    private void setFulfillmentGroupItemDetailPayments(FulfillmentGroupItem fgi, ProratedPaymentDTO dto) {
        List<FulfillmentGroupItemDetail> fgids = fulfillmentGroupItemDetailService.getFulfillmentGroupItemDetails(fgi, FulfillmentGroupItemDetailType.ORDER_SUBMITTED);
        Map<String, ProratedPaymentItemDTO> proratedPaymentMap = dto.getPayments();
        Map<OrderPayment, List<RoundMoneyDTO>> roundMoneyDtoMap = new HashMap();

        for (Map.Entry<String, ProratedPaymentItemDTO> entry : proratedPaymentMap.entrySet()) {
            OrderPayment orderPayment = orderPaymentService.readPaymentById(entry.getValue().getOrderPaymentId());
            List<RoundMoneyDTO> roundMoneys = MoneyUtil.rounding(entry.getValue().getAmount(), fgi.getQuantity());
            roundMoneyDtoMap.put(orderPayment, roundMoneys);
        }

        for (FulfillmentGroupItemDetail fgid : fgids) {
            for (Map.Entry<OrderPayment, List<RoundMoneyDTO>> entry : roundMoneyDtoMap.entrySet()) {
                for (RoundMoneyDTO roundMoneyDto : entry.getValue()) {
                    Money unitPrice = roundMoneyDto.getUnitPrice();
                    int roundQuantity = roundMoneyDto.getQuantity();
                    Money dpTotal = unitPrice.multiply(roundQuantity);
                    FulfillmentGroupItemDetailPayment fgidp = fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetailPayment(fgid, entry.getKey(), dpTotal);
                    fgid.getFulfillmentGroupItemDetailPayments().add(fgidp);
                }
            }
        }
    }

    /**
     * Returns the distinct detail types across the order item's fulfillment group item details, in
     * the order first seen. It is empty when there are none.
     */
    @Override
    public List<FulfillmentGroupItemDetailType> getFulfillmentGroupItemDetailTypes(Long orderItemId) {
        List<FulfillmentGroupItemDetail> items = fulfillmentGroupService.getFulfillmentGroupItemDetailsForOrderItem(orderItemId);
        List<FulfillmentGroupItemDetailType> types = new ArrayList<>();

        for (FulfillmentGroupItemDetail item : CollectionUtils.emptyIfNull(items)) {
            FulfillmentGroupItemDetailType type = item.getFulfillmentGroupItemDetailType();
            if (!types.contains(type)) {
                types.add(type);
            }
        }

        return types;
    }

    /**
     * Sums, by payment type name, the claim payments of returns still in progress. Exchanges, the
     * given claim number and returns without payments are left out; an empty or null claim number
     * leaves none out. Example: two such returns paying 20 and 10 by card give {card: 30}.
     */
    @Override
    public Map<String, Money> getProcessingRefundAmount(String claimNumber, PlacedOrder order) {

        List<Claim> claims = claimService.getClaimOrdersForPlacedOrder(order);
        Map<String, Money> processingRefundAmount = new HashMap<>();

        if (CollectionUtils.isNotEmpty(claims)) {
            for (Claim claim : claims) {
                if (claim instanceof ClaimReturn
                    && !((ClaimReturn) claim).isClaimExchange()
                    && claim.getClaimType().equals(ClaimType.RETURN)
                    && ((ClaimReturn) claim).isInProgress()
                    && (StringUtils.isEmpty(claimNumber) || !claim.getClaimNumber().equals(claimNumber))
                    && CollectionUtils.isNotEmpty(claim.getClaimPayments())) {

                    for (ClaimPayment cp : claim.getClaimPayments()) {
                        processingRefundAmount = addMoney(processingRefundAmount, cp.getPaymentType().getType(), cp.getAmount());
                    }
                }
            }
        }
        return processingRefundAmount;
    }

    @Override
    public boolean useInspectOnReturnSubmit() {
        return useInspectOnReturnSubmit;
    }

    /**
     * Adds the amount to the entry for the type and returns the same map, changed in place.
     */
    private Map<String, Money> addMoney(Map<String, Money> moneyMap, String type, Money amount) {
        if (moneyMap.containsKey(type)) {
            moneyMap.put(type, moneyMap.get(type).add(amount));
        } else {
            moneyMap.put(type, amount);
        }

        return moneyMap;
    }

    /**
     * Finds the item by its own id, not its original id, in the target order. It raises
     * NOT_ENOUGH_ITEM_QUANTITY when the item holds fewer units than asked, and
     * NO_REQUEST_CLAIM_ITEM when no item matches.
     */
    private FulfillmentGroupItem getTargetFulfillmentGroupItem(Order targetOrder, Long fulfillmentGroupItemId, int quantity) throws WorkflowException {
        FulfillmentGroupItem item = null;

        for (FulfillmentGroup fg : targetOrder.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgItem : fg.getFulfillmentGroupItems()) {
                if (fgItem.getId().equals(fulfillmentGroupItemId)) {
                    item = fgItem;

                    if (fgItem.getQuantity() < quantity) {
                        throw new WorkflowException(WorkflowErrorType.NOT_ENOUGH_ITEM_QUANTITY);
                    }

                    break;
                }
            }
        }

        if (item == null) {
            throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
        }

        return item;
    }

    /**
     * The processor bean is looked up by the friendly type name of the resolved processor type.
     * Types that need CSR authority are checked first, so an unauthorized caller never reaches the
     * workflow.
     */
    private Processor getClaimRequestProcessor(ClaimOperationRequest request) throws WorkflowException {
        ClaimProcessorType processorType = this.getClaimProcessorType(request);
        if (processorType.isRequiredCsrAuthority()) {
            this.checkClaimManagementAuthority();
        }

        return ApplicationContextHolder.getBean(processorType.getFriendlyType(), Processor.class);
    }

    /**
     * CSR mode accepts CSR or admin users, and otherwise only admins may run these steps. A failed
     * check raises NO_AUTHORITY_TO_PROCESS.
     */
    private void checkClaimManagementAuthority() throws WorkflowException {

        if (useCsrMode) {
            if (!AuthorityUtil.hasRole("ROLE_CSR", "ROLE_ADMIN")) {
                // CSR 모드에서는 CSR 또는 관리자 권한이 있어야 처리할 수 있다.
                throw new WorkflowException(WorkflowErrorType.NO_AUTHORITY_TO_PROCESS);
            }
        } else {
            if (!AuthorityUtil.hasRole("ROLE_ADMIN")) {
                throw new WorkflowException(WorkflowErrorType.NO_AUTHORITY_TO_PROCESS);
            }
        }
    }
}
