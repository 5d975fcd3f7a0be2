/*
 * Before the void-payment stage of a cancel claim or a submitted return, and only when the
 * prorated calculator is enabled, this handler makes the claim's per-payment-type refund amounts
 * add up to the claim's refund total. It splits the gap across the placed order's payment types by
 * each payment's prorated proportion and applies the shares to matching claim payments. The same
 * shares are then spread over each claim item's prorated refund result using MoneyUtil.rounding.
 * The claim is saved and put back on the request, and validate throws if the payment, item and
 * prorated totals no longer all agree.
 */
package io.lanrara.core.workflow.claim.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.dto.ModifierValueDTO;
import io.lanrara.common.util.dto.RoundMoneyDTO;
import io.lanrara.common.util.type.ModifierType;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ProratedOrderPaymentDTO;
import io.lanrara.core.order.service.dto.ProratedResult;
import io.lanrara.core.order.service.dto.ProratedResultPayment;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.VoidPayment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 안분 배치와 달리 수정 된 claim 이 들어 왔을때 아래 상세 로직을 수행 해야 한다.
 * - logging 시 warn 레벨로 확인 하여 수정 요청에 관한 부분 확인 할 수 있도록 한다.
 */
@RegisterExtensionHandler(manager = "rcmClaimProcessorExtensionManager", priority = 200)
public class ProratedRefundPaymentClaimProcessorExtensionHandler implements ClaimProcessorExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(ProratedRefundPaymentClaimProcessorExtensionHandler.class);

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;
    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;
    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    /**
     * Returns HANDLED only when it has put a rearranged request into the holder; other stages, an
     * empty holder or other claim types are left as they are.
     */
    @Override
    public ExtensionResultStatusType arrangeClaimRequest(ExtensionResultHolder<ClaimOperationRequest> erh, String stage) {
        // The stage string must not be null, because equals is called on it.
        if (stage.equals(VoidPayment.STAGE) && erh.getResult() != null) {
            ClaimOperationRequest request = erh.getResult();

            ClaimRequestDTO claimRequestDTO = request.getClaimRequest().getClaimRequestDTO();
            ClaimProcessorType processorType = claimRequestDTO.getClaimProcessorType();

            // Cancel claims qualify at any processor type; return claims qualify only at
            // RETURN_SUBMIT.
            boolean canHandle = (request.getClaim().getClaimType().equals(ClaimType.CANCEL)) ||
                    (request.getClaim().getClaimType().equals(ClaimType.RETURN) && processorType.equals(ClaimProcessorType.RETURN_SUBMIT));

            if (canHandle) {
                erh.setResult(arrangeProratedRefundPayments(request));
                return ExtensionResultStatusType.HANDLED;
            }
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected ClaimOperationRequest arrangeProratedRefundPayments(ClaimOperationRequest request) {
        // When the prorated calculator is off, the request is returned unchanged and nothing is
        // saved.
        boolean proratedCalculator = orderManagementService.isUseProratedCalculator();
        if (proratedCalculator) {
            Claim claim = request.getClaim();
            Money total = claim.getRefundAmount();
            Money validate = new Money();
            Map<String, Money> validateAmounts = new HashMap<>();
            // validate becomes the sum of all claim payments. For example, a refund of 10000 with
            // payments of 7000 and 2900 gives 9900, so the gap is 100.
            for (ClaimPayment payment : claim.getClaimPayments()) {
                Money claimAmount = payment.getAmount();
                validate = validate.add(claimAmount);
                validateAmounts.put(payment.getPaymentType().getType(), claimAmount);
            }
            Map<String, Money> toAddAmount = new HashMap<>();
            Map<String, Money> toSubtractAmount = new HashMap<>();

            // When the sums already match, neither map is filled, nothing is saved and validate is
            // not run.
            if (!total.equals(validate)) {
                ModifierValueDTO modifierValue;
                // The gap is always stored as a positive amount, with its direction in the
                // modifier type: 10000 against 9900 gives ADDITION 100, and 9900 against 10000
                // gives SUBTRACTION 100.
                if (total.greaterThan(validate)) {
                    modifierValue = new ModifierValueDTO(ModifierType.ADDITION, total.subtract(validate).getAmount());
                } else {
                    modifierValue = new ModifierValueDTO(ModifierType.SUBTRACTION, validate.subtract(total).getAmount());
                }

                List<OrderPayment> originPayments = claim.getPlacedOrder().getPayments();
                for (OrderPayment payment : originPayments) {
                    PaymentType paymentType = payment.getType();
                    String type = paymentType.getType();
                    ProratedOrderPaymentDTO prorated = payment.getProratedOrderPayment();
                    // Each order payment's share of the gap is the gap rated by that payment's
                    // prorated proportion.
                    Double rate = prorated.getProportion();
                    if (modifierValue.getModifierType().equals(ModifierType.ADDITION)) {
                        Money addition = new Money(modifierValue.getDifference()).rate(rate);
                        // Keyed by payment type, so if two order payments share a type, the later
                        // one's share replaces the earlier one's.
                        toAddAmount.put(type, addition);
                    } else {
                        Money subtraction = new Money(modifierValue.getDifference()).rate(rate);
                        toSubtractAmount.put(type, subtraction);
                    }
                }

                // Both maps are empty only when the placed order has no payments.
                if (MapUtils.isNotEmpty(toAddAmount) || MapUtils.isNotEmpty(toSubtractAmount)) {
                    for (ClaimPayment cp : claim.getClaimPayments()) {
                        String type = cp.getPaymentType().getType();
                        // A claim payment whose type is not among the order's payment types keeps
                        // its amount.
                        if (toAddAmount.containsKey(type)) {
                            cp.setAmount(cp.getAmount().add(toAddAmount.get(type)));
                            log.warn("Adjust(ADD) ClaimPayment: PaymentType=" + type + ", amount=" + toAddAmount.get(type));
                        } else if (toSubtractAmount.containsKey(type)) {
                            cp.setAmount(cp.getAmount().subtract(toSubtractAmount.get(type)));
                            log.warn("Adjust(SUBTRACT) ClaimPayment: PaymentType=" + type + ", amount=" + toSubtractAmount.get(type));
                        }
                    }

                    // The number of claim items is the number of parts that MoneyUtil.rounding
                    // splits each type's share into.
                    int itemCount = claim.getClaimItems().size();
                    if (modifierValue.getModifierType().equals(ModifierType.ADDITION)) {
                        arrangeAddClaimItemProrateds(claim, toAddAmount, itemCount);
                    } else if (modifierValue.getModifierType().equals(ModifierType.SUBTRACTION)) {
                        arrangeSubtractClaimItemProrates(claim, toSubtractAmount, itemCount);
                    }
                    // The instance returned by save is used from here on and is the one placed on
                    // the request.
                    claim = claimService.save(claim);
                    request.setClaim(claim);

                    // Validation
                    validate(claim);
                }
            }
        }
        return request;
    }

    /**
     * Requires five totals to be equal: the refund amount, the claim payments, the item estimates,
     * the item prorated totals and the per-payment prorated amounts. Any mismatch is logged and
     * raises a RuntimeException, which propagates out of arrangeClaimRequest.
     */
    private void validate(Claim claim) {
        Money total = claim.getRefundAmount();
        Money paymentTotal = new Money();
        Money itemTotal = new Money();
        Money proratedTotal = new Money();
        Money proratedItemTotal = new Money();
        for (ClaimPayment cp : claim.getClaimPayments()) {
            paymentTotal = paymentTotal.add(cp.getAmount());
        }
        for (ClaimItem item : claim.getClaimItems()) {
            ProratedResult pr = item.getProratedRefundPayment();
            itemTotal = itemTotal.add(item.getEstimateAmount());
            proratedTotal = proratedTotal.add(pr.getTotalAmount());
            for (ProratedResultPayment prp : pr.getPayments()) {
                proratedItemTotal = proratedItemTotal.add(prp.getAmount());
            }
        }

        boolean validate = total.equals(paymentTotal) && paymentTotal.equals(itemTotal) && itemTotal.equals(proratedTotal) && proratedTotal.equals(proratedItemTotal);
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
     * Reduces each item's prorated payment of a given type by one rounded part, never below zero.
     * Any part that does not fit is collected per type in remainPayments and taken in a second
     * pass from items that still hold that type. Each item's total and estimate are lowered by
     * exactly what was removed from it.
     */
    private void arrangeSubtractClaimItemProrates(Claim claim, Map<String, Money> toSubtractAmount, int itemCount) {
        Map<String, Money> remainPayments = new HashMap<>();

        for (Map.Entry<String, Money> entry : toSubtractAmount.entrySet()) {
            String type = entry.getKey();
            Money subtracted = entry.getValue();
            // rounds holds unit amounts with quantities. itemLoop points at the entry in use: each
            // matching payment takes one unit from it, and the index moves on when that entry's
            // quantity reaches zero. For example, if rounding returns 33 with quantity 2 and 34
            // with quantity 1, the first two matching payments take 33 each and the third takes
            // 34.
            List<RoundMoneyDTO> rounds = MoneyUtil.rounding(subtracted, itemCount);

            int itemLoop = 0;
            for (ClaimItem claimItem : claim.getClaimItems()) {
                ProratedResult pr = claimItem.getProratedRefundPayment();
                Money addedAmount = new Money();
                for (ProratedResultPayment prp : pr.getPayments()) {
                    if (prp.getPaymentType().getType().equals(type)) {
                        Money subtract = rounds.get(itemLoop).getUnitPrice();
                        Money old = prp.getAmount();

                        Money arrange = null;
                        // A part larger than the payment empties the payment and carries the rest.
                        // For example, a part of 40 against a payment of 25 sets the payment to 0,
                        // removes 25 from the item and carries 15 into remainPayments.
                        if (subtract.lessThanOrEqual(old)) {
                            arrange = subtract;
                            prp.setAmount(old.subtract(subtract));
                        } else {
                            subtract = subtract.subtract(old);
                            arrange = old;
                            prp.setAmount(Money.zero());
                            if (remainPayments.containsKey(type)) {
                                remainPayments.put(type, remainPayments.get(type).add(subtract));
                            } else {
                                remainPayments.put(type, subtract);
                            }
                        }
                        addedAmount = addedAmount.add(arrange);

                        rounds.get(itemLoop).setQuantity(rounds.get(itemLoop).getQuantity() - 1);
                        if (rounds.get(itemLoop).getQuantity() == 0) {
                            itemLoop += 1;
                        }
                    }
                }
                // The item total and estimate drop only by what was actually removed, not by the
                // full rounded part.
                pr.setTotalAmount(pr.getTotalAmount().subtract(addedAmount));
                claimItem.setProratedRefundPayment(pr);
                claimItem.setEstimateAmount(pr.getTotalAmount());
            }
        }

        // Carried amounts are taken from items in order. For example, a remainder of 15 against a
        // payment of 10 empties it and leaves 5, and the next item with 20 drops to 15. Once a
        // type is fully absorbed it is removed from the map, so later items are not touched.
        if (MapUtils.isNotEmpty(remainPayments)) {
            for (ClaimItem claimItem : claim.getClaimItems()) {
                ProratedResult pr = claimItem.getProratedRefundPayment();
                Money arranged = new Money();
                for (ProratedResultPayment prp : pr.getPayments()) {
                    String type = prp.getPaymentType().getType();
                    if (remainPayments.containsKey(type)) {
                        Money remain = remainPayments.get(type);
                        // 항상 item 에 적용된 adjust 값을 빼진다.
                        if (remain.lessThanOrEqual(prp.getAmount())) {
                            prp.setAmount(prp.getAmount().subtract(remain));
                            arranged = arranged.add(remain);
                            remainPayments.remove(type);
                        } else {
                            // 위에서 이미 배치 했는데 처리가 안되었다면???
                            Money subtract = remain.subtract(prp.getAmount());
                            remainPayments.put(type, subtract);
                            arranged = arranged.add(prp.getAmount());
                            prp.setAmount(Money.ZERO);
                        }
                    }
                }
                pr.setTotalAmount(pr.getTotalAmount().subtract(arranged));
                claimItem.setProratedRefundPayment(pr);
                claimItem.setEstimateAmount(pr.getTotalAmount());
            }
        }
    }

    /**
     * Mirrors the subtraction pass without any cap: each matching prorated payment gains one
     * rounded unit from rounds, consumed in the same way, and the item total and estimate rise by
     * the same amount.
     */
    private void arrangeAddClaimItemProrateds(Claim claim, Map<String, Money> moneyMap, int itemCount) {
        for (Map.Entry<String, Money> entry : moneyMap.entrySet()) {
            String type = entry.getKey();
            Money subtracted = entry.getValue();
            List<RoundMoneyDTO> rounds = MoneyUtil.rounding(subtracted, itemCount);

            int itemLoop = 0;
            for (ClaimItem claimItem : claim.getClaimItems()) {
                ProratedResult pr = claimItem.getProratedRefundPayment();
                Money addedAmount = new Money();
                for (ProratedResultPayment prp : pr.getPayments()) {
                    if (prp.getPaymentType().getType().equals(type)) {
                        prp.setAmount(prp.getAmount().add(rounds.get(itemLoop).getUnitPrice()));
                        addedAmount = addedAmount.add(rounds.get(itemLoop).getUnitPrice());

                        rounds.get(itemLoop).setQuantity(rounds.get(itemLoop).getQuantity() - 1);
                        if (rounds.get(itemLoop).getQuantity() == 0) {
                            itemLoop += 1;
                        }
                    }
                }
                // Keeps the item's prorated total and estimate equal, which validate later checks.
                pr.setTotalAmount(pr.getTotalAmount().add(addedAmount));
                claimItem.setProratedRefundPayment(pr);
                claimItem.setEstimateAmount(pr.getTotalAmount());
            }
        }
    }
}
