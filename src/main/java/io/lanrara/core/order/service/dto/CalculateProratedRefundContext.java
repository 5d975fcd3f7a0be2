/*
 * Holds the state of one claim's prorated refund calculation: the requested total, the remaining
 * balance per payment type with their running sum, and a CalculatedProratedRefundTotal. That
 * calculated object, set through setCalculated, carries the per-type refund sums and the results.
 * Comparing the requested total with the calculated total yields the modify type and the
 * difference that validators act on. Validators move amounts with addTypedRefundAmount and
 * subtractTypedRefundAmount, and test for room with isEnoughRemainTotal. The methods that read
 * calculated need setCalculated to have been called first, including after clearAmount.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ProratedModifyType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalculateProratedRefundContext implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(CalculateProratedRefundContext.class);

    protected String claimNumber;

    protected ClaimType claimType;

    protected ClaimProcessorType claimProcessorType;

    protected Money requestedRefundTotal;

    /**
     * 교환 클레임 여부
     */
    protected boolean exchangeClaim;

    /**
     * Sum of all remaining balances. addRemainAmount and subtractRemainAmount keep it in step with
     * remainAmounts.
     */
    protected Money remainTotal = new Money();

    protected Map<String, Money> remainAmounts = new HashMap<>();

    // 결제 타입별로 잔액을 초과한 금액을 유지
    protected Map<String, Money> paymentTypeDifferences;

    protected Map<String, Money> claimCostAmounts = new HashMap<>();

    /**
     * Set through setCalculated and dropped by clearAmount.
     */
    protected CalculatedProratedRefundTotal calculated;

    public CalculateProratedRefundContext(String claimNumber, ClaimType claimType, ClaimProcessorType claimProcessorType, Money requestedRefundTotal, boolean exchangeClaim) {
        this.claimNumber = claimNumber;
        this.claimType = claimType;
        this.claimProcessorType = claimProcessorType;
        this.requestedRefundTotal = requestedRefundTotal;
        this.exchangeClaim = exchangeClaim;
    }

    /**
     * True whenever the two totals differ, in either direction.
     */
    public boolean isNotEnoughRefundTotal() {
        return !requestedRefundTotal.equals(calculated.getCalculatedRefundTotal());
    }

    /**
     * Returns null when the totals are equal.
     */
    public ProratedModifyType getProratedModifyType() {
        if (requestedRefundTotal.greaterThan(calculated.getCalculatedRefundTotal())) {
            return ProratedModifyType.UNDER;
        } else if (requestedRefundTotal.lessThan(calculated.getCalculatedRefundTotal())) {
            return ProratedModifyType.OVER;
        }
        return null;
    }

    /**
     * Always gives a positive gap; for example, requested 100 and calculated 94 give 6. Callers
     * must only use it when the totals differ, because getProratedModifyType returns null for
     * equal totals.
     */
    public Money getDifference() {
        if (getProratedModifyType().equals(ProratedModifyType.UNDER)) {
            return requestedRefundTotal.subtract(calculated.getCalculatedRefundTotal()); // RequestTotal - CalculatedTotal
        } else {
            // ex. 100(CalculatedTotal) - 90(RequestTotal)
            return calculated.getCalculatedRefundTotal().subtract(requestedRefundTotal);
        }
    }

    /**
     * CANCEL claims always qualify, and so do RETURN claims in RETURN_REQUEST. Every other
     * combination returns false.
     */
    public boolean canCalculate() {
        boolean result = claimType.equals(ClaimType.CANCEL);
        if (result) {
            return true;
        }
        if (claimType.equals(ClaimType.RETURN)) {
            if (claimProcessorType.equals(ClaimProcessorType.RETURN_REQUEST)) {
                return true;
            }
            // 교환이 아닌 반품 Submit 일 때만 환불 금액을 계산한다.
            if (claimProcessorType.equals(ClaimProcessorType.RETURN_SUBMIT)) {
                if (!exchangeClaim) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accumulates per type and into remainTotal. Example: adding 50 and then 30 for the same type
     * leaves 80 for that type and 80 in total.
     */
    public void addRemainAmount(String type, Money amount) {
        if (remainAmounts.containsKey(type)) {
            remainAmounts.put(type, remainAmounts.get(type).add(amount));
        } else {
            remainAmounts.put(type, amount);
        }
        remainTotal = remainTotal.add(amount);
    }

    /**
     * A type that has no entry leaves the map unchanged, but remainTotal is still reduced.
     */
    public void subtractRemainAmount(String type, Money amount) throws WorkflowException {
        if (remainAmounts.containsKey(type)) {
            // A per-type shortfall is logged and the balance is set to zero instead of going
            // negative.
            if (remainAmounts.get(type).lessThan(amount)) {
                log.warn(WorkflowErrorType.FAILED_SET_REFUND_AMOUNT.getTranslatedType());
                remainAmounts.put(type, new Money());
            } else {
                remainAmounts.put(type, remainAmounts.get(type).subtract(amount));
            }
        }

        // The overall remainTotal is clamped at zero, as are the per-type balances.
        remainTotal = remainTotal.greaterThan(amount) ? remainTotal.subtract(amount) : new Money();
    }

    /**
     * The additional shipping cost counts toward coverage. Example: remain 90, shipping 10 and
     * requested 100 pass. The check applies only when canCalculate is true.
     */
    public void validateRemainAmounts(Money additionalShippingCost) throws WorkflowException {
        if (canCalculate() && remainTotal.add(additionalShippingCost).lessThan(requestedRefundTotal)) {
            log.warn("RemainTotal is " + remainTotal.getAmount() + ", totalAmount(to refund) is " + requestedRefundTotal);
            throw new WorkflowException(WorkflowErrorType.FAILED_COVERED_TOTAL_REFUND_AMOUNT);
        }
    }

    public void validateRemainAmounts() throws WorkflowException {
        if (canCalculate() && remainTotal.lessThan(requestedRefundTotal)) {
            log.warn("RemainTotal is " + remainTotal.getAmount() + ", totalAmount(to refund) is " + requestedRefundTotal);
            throw new WorkflowException(WorkflowErrorType.FAILED_COVERED_TOTAL_REFUND_AMOUNT);
        }
    }

    /**
     * The list is a new copy, but it holds the same ProratedResult objects, so changes made to
     * them reach calculated.
     */
    public List<ProratedResult> getProratedResults() {
        return new ArrayList<>(calculated.getResults().values());
    }

    /**
     * A strict comparison: a type whose calculated sum already equals its remaining balance has no
     * room. The type must be present in both maps.
     */
    public boolean isEnoughRemainTotal(String type) {
        return getCalculated().getTotalTypedRefundAmounts().get(type).lessThan(getRemainAmounts().get(type));
    }

    public Money getDifferenceByPaymentType(String type) {
        if (isEnoughRemainTotal(type)) {
            // ex. remain(100) - calculated(94) = difference(6)
            return getRemainAmounts().get(type).subtract(getCalculated().getTotalTypedRefundAmounts().get(type));
        }
        return new Money();
    }

    /**
     * The type must already have an entry in the calculated map; its value is replaced by the sum.
     */
    public void addTypedRefundAmount(String type, Money amount) {
        getCalculated().getTotalTypedRefundAmounts()
                .put(type, getCalculated().getTotalTypedRefundAmounts().get(type).add(amount));
    }

    public void subtractTypedRefundAmount(String type, Money amount) {
        getCalculated().getTotalTypedRefundAmounts()
                .put(type, getCalculated().getTotalTypedRefundAmounts().get(type).subtract(amount));
    }

    /**
     * Collects the types whose calculated refund exceeds their remaining balance; for example,
     * remain 90 and calculated 100 give 10. A non-empty result is cached and is not refreshed by
     * later typed-amount changes. An empty result is recomputed on every call.
     */
    public Map<String, Money> getDifferencesOnRemainAmounts() {
        if (MapUtils.isEmpty(paymentTypeDifferences)) {
            paymentTypeDifferences = new HashMap<>();

            for (Map.Entry<String, Money> entry : getCalculated().getTotalTypedRefundAmounts().entrySet()) {
                if (remainAmounts.get(entry.getKey()).lessThan(entry.getValue())) {
                    String type = entry.getKey();
                    Money subtracted = entry.getValue().subtract(remainAmounts.get(entry.getKey()));
                    paymentTypeDifferences.put(type, subtracted); // first is Type, second is subtracted amount(calculated - remain)
                }
            }
        }
        return paymentTypeDifferences;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public boolean isReturnSubmitProcess() {
        return claimType.equals(ClaimType.RETURN) && claimProcessorType.equals(ClaimProcessorType.RETURN_SUBMIT);
    }

    /**
     * Keeps requestedRefundTotal and claimCostAmounts. The reset leaves an empty differences map,
     * so the next getDifferencesOnRemainAmounts call computes it again.
     */
    public void clearAmount() {
        if (calculated != null) {
            calculated = null;
        }
        remainAmounts = new HashMap<>();
        remainTotal = new Money();
        paymentTypeDifferences = new HashMap<>();
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public ClaimType getClaimType() {
        return claimType;
    }

    public ClaimProcessorType getClaimProcessorType() {
        return claimProcessorType;
    }

    public Money getRequestedRefundTotal() {
        return requestedRefundTotal;
    }

    public boolean isExchangeClaim() {
        return exchangeClaim;
    }

    public Money getRemainTotal() {
        return remainTotal;
    }

    public Map<String, Money> getRemainAmounts() {
        return remainAmounts;
    }

    public Map<String, Money> getClaimCostAmounts() {
        return claimCostAmounts;
    }

    public CalculatedProratedRefundTotal getCalculated() {
        return calculated;
    }
    public void setRequestedRefundTotal(final Money requestedRefundTotal) {
        this.requestedRefundTotal = requestedRefundTotal;
    }
    public void setCalculated(final CalculatedProratedRefundTotal calculated) {
        this.calculated = calculated;
    }
}
