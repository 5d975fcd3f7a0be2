/*
 * Fills the gap when the requested refund total is larger than the calculated prorated total. It
 * does this by adding a fixed step to payment amounts, but only for payment types that still have
 * remaining balance. canHandle picks contexts whose modify type is UNDER. validate changes, in
 * place, the payment amounts, each result's total and the per-type refund sums that the context
 * holds, and then returns that same context. When no payment type can take another step, it throws
 * a WorkflowException.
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

import java.util.Iterator;

import org.dalnovan.common.money.Money;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("rcmProratedUnderValueModificationValidator")
public class ProratedUnderValueModificationValidator implements ProratedRefundAmountValidator {
    private static final Logger log = LoggerFactory.getLogger(ProratedUnderValueModificationValidator.class);

    @Override
    public boolean canHandle(CalculateProratedRefundContext context) {
        return context.isNotEnoughRefundTotal() && EnumTypeUtil.equals(context.getProratedModifyType(), ProratedModifyType.UNDER);
    }

    @Override
    public CalculateProratedRefundContext validate(CalculateProratedRefundContext context) throws WorkflowException {
        Money difference = context.getDifference(); // total difference
        // The step is the singularity amount of the difference. When
        // difference.validateTruncated() is false, the step is recomputed with the false flag.
        Money singularity = MoneyUtil.getSingularityAmount(difference);

        if (!difference.validateTruncated()) {
            singularity = MoneyUtil.getSingularityAmount(difference, false);
        }
        // When the whole difference is a single step, results are scanned in order and the step
        // goes to the first payment whose type still has room.
        if (difference.equals(singularity)) { // difference is a single unit
            // add the single unit to the first payment that still has enough remain amount
            Iterator<ProratedResult> iterator = context.getProratedResults().iterator();

            boolean processed = false;
            while (iterator.hasNext()) {
                ProratedResult proratedResult = iterator.next();
                for (ProratedResultPayment prp : proratedResult.getPayments()) {
                    String type = prp.getPaymentType().getType();
                    if (context.isEnoughRemainTotal(type)) {
                        prp.setAmount(prp.getAmount().add(singularity));
                        context.addTypedRefundAmount(type, singularity);

                        processed = true;
                        break;
                    }
                }
                // Only the result that holds the chosen payment gets its total raised, so the
                // total keeps matching its payments.
                if (processed) {
                    proratedResult.setTotalAmount(proratedResult.getTotalAmount().add(singularity));
                    break;
                }
            }
            // Reached when no payment type in any result passed isEnoughRemainTotal.
            if (!processed) {
                throw new WorkflowException(WorkflowErrorType.FAILED_COVERED_TOTAL_REFUND_AMOUNT);
            }
        } else {
            Money modified = new Money();

            // A difference above 100 steps (for example 250 with a step of 1) is logged and the
            // refund total is recalculated before distributing. The new difference is then the one
            // that gets spread.
            if (difference.greaterThan(singularity.multiply(100))) {
                log.warn("Contexts information is below :: ");
                log.warn(context.toString());

                log.warn("differences is " + difference.getAmount());
                context.getCalculated().reCalculateRefundTotal();

                // recalculated difference. and log it
                difference = context.getDifference(); // total difference
                log.warn("Recalculated differences is " + difference.getAmount());
            }
            // 잔액이 남은 결제 수단에 한 단위씩 더해 차액을 맞춘다.
            // TODO random 하게 들어가도록 수정 필요

            while (!modified.equals(difference)) {
                // passStart holds the running total before each full pass. A pass that adds
                // nothing triggers the throw below, so the loop cannot spin when no type has room.
                Money passStart = modified;
                Iterator<ProratedResult> iterator = context.getProratedResults().iterator();
                while (iterator.hasNext()) {
                    ProratedResult proratedResult = iterator.next();
                    Money itemModified = new Money();

                    boolean processed = false;
                    for (ProratedResultPayment prp : proratedResult.getPayments()) {
                        String type = prp.getPaymentType().getType();
                        if (!context.isEnoughRemainTotal(type)) {
                            continue;
                        }
                        prp.setAmount(prp.getAmount().add(singularity));
                        modified = modified.add(singularity);

                        itemModified = itemModified.add(singularity);

                        context.addTypedRefundAmount(type, singularity);

                        // Stops as soon as the target is hit. Example: difference 3, step 1, two
                        // results with one eligible payment each. Pass one adds 1 to each result
                        // (running total 2), and pass two adds 1 to the first result (running
                        // total 3) and stops.
                        if (modified.equals(difference)) {
                            processed = true;
                            break;
                        }
                    }
                    // Each result's total is raised by the units added to its own payments in this
                    // pass, so it stays equal to the sum of its payments.
                    proratedResult.setTotalAmount(proratedResult.getTotalAmount().add(itemModified));
                    if (processed) {
                        break;
                    }
                }
                if (modified.equals(passStart)) {
                    throw new WorkflowException(WorkflowErrorType.FAILED_COVERED_TOTAL_REFUND_AMOUNT);
                }
            }
        }
        return context;
    }
}
