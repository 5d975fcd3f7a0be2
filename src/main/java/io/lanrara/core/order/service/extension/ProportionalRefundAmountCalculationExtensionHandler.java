/*
 * When the prorated refund calculator is enabled, this handler replaces the simulated refund split
 * for cancel claims and for some return claims. It gets prorated results, either reused from the
 * estimate or computed by the processor. It groups them per order payment into refund payment
 * items and writes them back into the estimate. If the prorated sum falls short of the refund
 * total by exactly the fulfillment charge, it adds that charge to one final-payment-type item. The
 * developmentMode flag is set once at startup and adds customer credit to the final types.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.ProratedRefundCalculatorProcessor;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.dto.ProratedResult;
import io.lanrara.core.order.service.dto.ProratedResultPayment;
import io.lanrara.core.order.service.dto.RefundPaymentItemDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;

@RegisterExtensionHandler(priority = 100,
                          manager = "rcmOrderManagementServiceExtensionManager")
public class ProportionalRefundAmountCalculationExtensionHandler implements OrderManagementServiceExtensionHandler {

    /**
     * Exclude fulfillment and shipping cost to internal payment type
     */
    @Value("${platform.config.core.checkout.prorated.exclude.internal.payment.to.shipping.cost:true}")
    protected Boolean excludeInternalPaymentToShippingCost;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "rcmProratedRefundCalculatorProcessor")
    protected ProratedRefundCalculatorProcessor proratedRefundCalculatorProcessor;

    /**
     * Stays false until init runs, so getFinalPayments only adds customer credit after startup has
     * seen the matching profile.
     */
    protected boolean developmentMode = false;

    @Autowired
    private Environment environment;

    /**
     * Runs after injection and checks only the explicitly active profiles, so default profiles
     * never turn on development mode.
     */
    @PostConstruct
    public void init() {
        final String[] profiles = environment.getActiveProfiles();
        if (ArrayUtils.contains(profiles, "development-internal")) {
            developmentMode = true;
        } else {
            developmentMode = false;
        }
    }

    /**
     * The estimate is changed in place and put back into the holder. HANDLED is returned whether
     * or not canHandle is true, so the status alone does not show that amounts were rewritten.
     */
    @Override
    public ExtensionResultStatusType overrideSimulateRefundAmount(ClaimRequest claimRequest, PlacedOrder order, Order target, ClaimType claimType, ExtensionResultHolder<EstimateRefundDTO> resultHolder) throws WorkflowException {
        EstimateRefundDTO result = resultHolder.getResult();
        // Cancel claims always qualify. Return claims qualify only for RETURN_REQUEST, ESTIMATION
        // or RETURN_SUBMIT processor types, and RETURN_SUBMIT is excluded for exchange claims,
        // e.g. RETURN with RETURN_SUBMIT and an exchange gives false.
        boolean canHandle = claimType.equals(ClaimType.CANCEL) ||
                (claimType.equals(ClaimType.RETURN) && EnumTypeUtil
                        .contains(claimRequest.getClaimRequestDTO().getClaimProcessorType(),
                                new EnumType[]{ClaimProcessorType.RETURN_REQUEST, ClaimProcessorType.ESTIMATION, ClaimProcessorType.RETURN_SUBMIT}) &&
                        (!EnumTypeUtil.equals(claimRequest.getClaimRequestDTO().getClaimProcessorType(), ClaimProcessorType.RETURN_SUBMIT) ||
                                !claimRequest.getClaimRequestDTO().isExchangeClaim()));
        if (canHandle) {
            boolean returnSubmitWithoutInspect = isReturnSubmitWithoutInspect(claimRequest, claimType);
            List<ProratedResult> proratedResults;
            // When a return is submitted without inspection, prorated results already on the
            // estimate are reused. A null or empty list falls back to a fresh calculation.
            if (returnSubmitWithoutInspect && CollectionUtils.isNotEmpty(result.getProratedResults())) {
                proratedResults = result.getProratedResults();
            } else {
                proratedResults = proratedRefundCalculatorProcessor.getProratedResult(claimRequest, order, result);
            }
            // Needs the prorated results before they are stored, and overwrites the refund payment
            // item list on the estimate's refund payment DTO.
            modifyRefundPaymentItems(order, result, claimType, proratedResults);
            result.withProratedResults(proratedResults);
            resultHolder.setResult(result);
        }
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * True only when inspection on return submit is turned off, the claim is a return, and the
     * processor type is RETURN_SUBMIT.
     */
    private boolean isReturnSubmitWithoutInspect(ClaimRequest claimRequest, ClaimType claimType) {
        boolean returnSubmitWithoutInspect = !orderManagementService.useInspectOnReturnSubmit()
                && claimType.equals(ClaimType.RETURN)
                && EnumTypeUtil.equals(claimRequest.getClaimRequestDTO().getClaimProcessorType(), ClaimProcessorType.RETURN_SUBMIT);
        return returnSubmitWithoutInspect;
    }

    /**
     * When a prorated refund calculation is performed, some specific payment methods may need to refund only fulfillment costs.
     */
    private void modifyRefundPaymentItems(PlacedOrder order, EstimateRefundDTO result,
                                          ClaimType claimType, List<ProratedResult> proratedResults) {
        // Keyed by order payment id, so several prorated lines for the same payment type merge
        // into one refund item.
        Map<Long, RefundPaymentItemDTO> refundPaymentItems = new HashMap<>();
        List<OrderPayment> payments = order.getPayments();
        Money proratedTotal = new Money();
        // Holds, per payment type string, the amount of each active, confirmed, positive payment.
        // If two such payments share a type, the later one overwrites the earlier.
        Map<String, Money> remainPayments = new HashMap<>();
        for (OrderPayment payment : order.getPayments()) {
            if (payment.isActive() && payment.isConfirmed() &&
                    payment.getAmount().greaterThan(Money.ZERO)) {
                remainPayments.put(payment.getType().getType(), payment.getAmount());
            }
        }

        for (ProratedResult pr : proratedResults) {
            for (ProratedResultPayment prp : pr.getPayments()) {
                PaymentType type = prp.getPaymentType();
                Long paymentId = null;
                // Takes the id of the first order payment of the matching type, whatever its
                // active or confirmed state. If none matches, paymentId stays null, and HashMap
                // accepts null, so those lines group under a single null key.
                for (OrderPayment p : payments) {
                    if (p.getType().equals(type)) {
                        paymentId = p.getId();
                        break;
                    }
                }
                RefundPaymentItemDTO itemDTO;
                if (refundPaymentItems.containsKey(paymentId)) {
                    //그룹핑
                    itemDTO = refundPaymentItems.get(paymentId);
                    itemDTO.withAmount(itemDTO.getAmount().add(prp.getAmount()));
                } else {
                    itemDTO = new RefundPaymentItemDTO()
                            .withId(paymentId)
                            .withName(type.getTranslatedType())
                            .withAmount(prp.getAmount())
                            .withPaymentType(type);
                }
                // Example: a card payment of 10000 with a prorated line of 7000 adds 7000 to
                // proratedTotal and leaves 3000 as the card's remainder.
                proratedTotal = proratedTotal.add(prp.getAmount());
                remainPayments.put(type.getType(), remainPayments.get(type.getType()).subtract(prp.getAmount()));
                refundPaymentItems.put(paymentId, itemDTO);
            }
        }

        /*
            비례 총계가 리펀드 전체 합계 금액보다 적고, 그 차액이 FulfillmentCharge 전체 금액과 같음
            Fulfillment cost만 환불해야 함
        */
        if (proratedTotal.lessThan(result.getRefundPaymentDTO().getTotal()) &&   // 비례 총계 < 환불 총계
                result.getRefundFulfillmentCharge().equals(result.getRefundPaymentDTO().getTotal().subtract(proratedTotal)) && // fulfillment charge
                isExcludeShippingCostMode(claimType, result)) {
            // Example: a refund total of 12500, a prorated total of 10000 and a fulfillment charge
            // of 2500 match, so the 2500 is added to one final-type item whose remainder is at
            // least 2500, and a card item of 10000 becomes 12500. A qualifying type with no refund
            // item adds nothing, and the search goes on. The labeled break stops every loop after
            // the first addition. Types are visited in HashMap key order, so which type wins is
            // not fixed by payment order.
            remainTypes:
            for (String type : remainPayments.keySet()) {
                // The charge goes only to a final payment type whose unrefunded remainder still
                // covers it; only the first qualifying type gets it added.
                if (getFinalPayments().contains(PaymentType.getInstance(PaymentType.class, type)) && // 결제 수단이 최종 결제 수단인 경우
                        remainPayments.get(type).greaterThanOrEqual(result.getRefundFulfillmentCharge())) { // 나머지 사용 금액이 fulfillment 이상인 경우
                    for (OrderPayment payment : order.getPayments()) {
                        if (payment.getType().getType().equals(type)) {
                            for (Long id : refundPaymentItems.keySet()) {
                                if (payment.getId().equals(id)) {
                                    Money newRefundAmount = refundPaymentItems.get(id).getAmount().add(result.getRefundFulfillmentCharge());
                                    refundPaymentItems.put(id, refundPaymentItems.get(id).withAmount(newRefundAmount));
                                    break remainTypes;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The items replace the DTO's list in HashMap value order, not in order payment order.
        result.getRefundPaymentDTO().setRefundPaymentItems(new ArrayList<>(refundPaymentItems.values()));
    }

    /**
     * 배송비 또는 fulfillment cost가 있고, 마지막 취소 클레임이 아닌 경우
     */
    protected boolean isExcludeShippingCostMode(ClaimType claimType, EstimateRefundDTO result) {
        // The configuration flag, true by default, gates the whole mode. When it is off, the
        // fulfillment charge is never moved onto a final payment.
        return excludeInternalPaymentToShippingCost &&
                (!claimType.equals(ClaimType.CANCEL) || !result.isLastClaim()) &&
                (result.getShippingCost().greaterThan(Money.ZERO) || result.getRefundFulfillmentCharge().greaterThan(Money.ZERO));
    }

    /**
     * A new list is built on each call, so adding customer credit never changes the list held by
     * PaymentType.
     */
    protected List<PaymentType> getFinalPayments() {
        List<PaymentType> result = new ArrayList<>();
        result.addAll(PaymentType.getFinalPaymentTypes());
        if (developmentMode) {
            result.add(PaymentType.CUSTOMER_CREDIT);
        }
        return result;
    }

    @Override
    public boolean isEnabled() {
        // Enablement follows the order management service's prorated calculator setting, so this
        // handler is inactive when that setting is off.
        return orderManagementService.isUseProratedCalculator();
    }

}
