/*
 * Unwinds the payments of the seed data's exchange order during exchangeOrderCancel at priority
 * 400. Each active payment's active, successful transactions are marked unsuccessful, unlinked
 * from their parent and archived, and the payment itself is then archived; every change is saved
 * through orderPaymentService. A transaction whose parent is a TRANSFERRED transaction on another
 * payment first archives that parent and gives its amount back to the parent's payment.
 */
package io.lanrara.core.workflow.claim.exchange.cancel;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;

@RegisterActivity(
    value = "rollbackTransferredPaymentActivity",
    activities = {
        @RegisterActivity.Activity(
            processor = "exchangeOrderCancel",
            priority = 400
        )
    }
)
public class RollbackTransferredPayment extends BaseActivity<ProcessContext<ExchangeOrderRequest>> {
    public static final String STAGE = RollbackTransferredPayment.class.getSimpleName();

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Override
    public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {
        ExchangeOrder eo = context.getSeedData().getExchangeOrder();

        // archive all successful payment transactions of active payments and clear their parents
        if (CollectionUtils.isNotEmpty(eo.getPayments())) {
            for (OrderPayment op : eo.getPayments()) {
                if (op.isActive()) {
                    for (PaymentTransaction pt : op.getTransactions()) {
                        if (pt.isActive() && pt.getSuccess()) {
                            // if the parent transaction is a transferred payment, restore the original payment amount
                            if (pt.getParentTransaction() != null &&
                                PaymentTransactionType.TRANSFERRED.equals(pt.getParentTransaction().getType()) &&
                                pt.getParentTransaction().getOrderPayment() != op
                            ) {
                                PaymentTransaction parent = pt.getParentTransaction();
                                parent.setArchived(true);
                                orderPaymentService.save(parent);

                                OrderPayment parentPayment = parent.getOrderPayment();
                                // Adds the transferred amount back, e.g. a parent payment of 100
                                // with a transaction of 30 becomes 130.
                                parentPayment.setAmount(parentPayment.getAmount().add(pt.getAmount()));
                                orderPaymentService.save(parentPayment);
                            }

                            // Must follow the restore block, which still reads the parent through
                            // pt.
                            pt.setParentTransaction(null);
                            pt.setSuccess(false);
                            pt.setArchived(true);
                            orderPaymentService.save(pt);
                        }
                    }
                    // Archived even when none of its transactions qualified.
                    op.setArchived(true);
                    orderPaymentService.save(op);
                }
            }
        }

        return context;
    }

}
