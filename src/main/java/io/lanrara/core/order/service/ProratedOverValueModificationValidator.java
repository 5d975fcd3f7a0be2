/*
 * Handles the excess amount held in context.getDifference by taking it out of the prorated payment
 * lines in units of a singularity amount from MoneyUtil. Each change updates the payment line, its
 * ProratedResult total and the context's per-type refund amount together. canHandle selects this
 * validator only when the context reports isNotEnoughRefundTotal and the modify type is OVER. A
 * difference of exactly one unit is taken from the first payment line that can cover it. A larger
 * difference is taken one unit per eligible line, pass after pass. A WorkflowException is thrown
 * when the amount cannot be fully covered.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.service.dto.CalculateProratedRefundContext;
import io.lanrara.core.order.service.dto.ProratedResult;
import io.lanrara.core.order.service.dto.ProratedResultPayment;
import io.lanrara.core.order.service.type.ProratedModifyType;

import org.dalnovan.common.money.Money;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 계산된 금액(일반적으로 음수)가 실제 결제 필드의 금액(일반적으로 양수)를 넘기는 경우에 대해 금액을 수정합니다.
 */
@Service("rcmProratedOverValueModificationValidator")
public class ProratedOverValueModificationValidator implements ProratedRefundAmountValidator {

    private static final Logger log = LoggerFactory.getLogger(ProratedOverValueModificationValidator.class);

    @Override
    public boolean canHandle(CalculateProratedRefundContext context) {
        return context.isNotEnoughRefundTotal()
                && EnumTypeUtil.equals(context.getProratedModifyType(), ProratedModifyType.OVER);
    }

    @Override
    public CalculateProratedRefundContext validate(CalculateProratedRefundContext context) throws WorkflowException {
        final Money difference = context.getDifference();
        // When the difference fails validateTruncated, the unit is recomputed with the false flag.
        Money singularity = MoneyUtil.getSingularityAmount(difference);
        if (!difference.validateTruncated()) {
            singularity = MoneyUtil.getSingularityAmount(difference, false);
        }

        // The whole difference is one unit, so one eligible payment line is enough.
        if (difference.equals(singularity)) {
            // 차감해야할 금액이 1회전만에 조정되는 경우
            boolean processed = false;
            for (ProratedResult proratedResult : context.getProratedResults()) {
                for (ProratedResultPayment prp : proratedResult.getPayments()) {
                    Money old = prp.getAmount();
                    String type = prp.getPaymentType().getType();
                    // The first line holding at least one unit absorbs it. The inner break leaves
                    // the payments loop and the processed flag then leaves the results loop.
                    if (old.greaterThanOrEqual(singularity)) {
                        processed = true;
                        prp.setAmount(old.subtract(singularity));
                        context.subtractTypedRefundAmount(type, singularity);
                        break;
                    }
                }
                if (processed) {
                    // Reduces the result total by the same unit, so it moves in step with its
                    // payment line.
                    proratedResult.setTotalAmount(proratedResult.getTotalAmount().subtract(singularity));
                    break;
                }
            }
            if (!processed) {
                // No payment line in any result holds at least one unit.
                throw new WorkflowException(WorkflowErrorType.FAILED_TO_SET_PRORATED_REFUND_AMOUNT);
            }
        } else {
            // 차감해야할 금액이 한 번에 조정될 수 없는 경우
            Money modified = new Money();
            // A difference above 100 units is only logged with the context for diagnosis;
            // processing continues.
            if (difference.greaterThan(singularity.multiply(100))) {
                log.warn("Contexts information is below :: ");
                log.warn(context.toString());
                log.warn("differences is " + difference.getAmount());
            }
            outer:
            while (!modified.equals(difference)) {
                Money modifiedBeforePass = modified;
                for (ProratedResult proratedResult : context.getProratedResults()) {
                    Money itemModified = new Money();
                    for (ProratedResultPayment prp : proratedResult.getPayments()) {
                        Money old = prp.getAmount();
                        String type = prp.getPaymentType().getType();
                        if (old.greaterThanOrEqual(singularity)) {
                            if (modified.lessThan(difference)) {
                                itemModified = itemModified.add(singularity);
                                modified = modified.add(singularity);
                                prp.setAmount(old.subtract(singularity));
                                context.subtractTypedRefundAmount(type, singularity);
                            } else {
                                break;
                            }
                            if (modified.equals(difference)) {
                                break;
                            }
                        }
                    }
                    // The result total is reduced once by the sum taken from its lines during this
                    // pass.
                    if (itemModified.greaterThan(Money.ZERO)) {
                        proratedResult.setTotalAmount(proratedResult.getTotalAmount().subtract(itemModified));
                    }
                    if (modified.equals(difference)) {
                        break outer;
                    }
                }
                // 더 이상 차감할 수 있는 결제 금액이 없으면 중단
                if (modified.equals(modifiedBeforePass)) {
                    break;
                }
            }
            if (!modified.equals(difference)) {
                // The lines ran out before the full difference was covered.
                throw new WorkflowException(WorkflowErrorType.FAILED_COVERED_TOTAL_REFUND_AMOUNT);
            }
        }
        return context;
    }
}
