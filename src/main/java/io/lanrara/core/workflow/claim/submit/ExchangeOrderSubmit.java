/*
 * Handles a return claim that is an exchange by deciding whether the linked exchange order can
 * proceed. It compares the order's balance after applied payments with its shipping plus
 * fulfillment charges. A positive balance equal to those charges marks the order as waiting for
 * payment, any other positive balance aborts with a WorkflowException, and a zero or negative
 * balance submits the order and appends an ORDER_SUBMITTED clone of every fulfillment group item
 * detail. The order is then saved and the same completion step as CompleteSubmit runs, while
 * claims that are not exchanges pass through untouched.
 */
package io.lanrara.core.workflow.claim.submit;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.service.PaymentGatewayCheckoutService;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationServiceProvider;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.service.OrderToPaymentRequestDTOService;
import org.dalnovan.core.payment.service.SecureOrderPaymentService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@RegisterActivity(value = "exchangeOrderSubmitActivity",
        activities = @RegisterActivity.Activity(processor = "returnSubmitProcessor", priority = 700)
)
public class ExchangeOrderSubmit extends AbstractClaimActivity {
    public static final String STAGE = ExchangeOrderSubmit.class.getSimpleName();
    @Autowired(required = false)
    @Qualifier("blPaymentGatewayConfigurationServiceProvider")
    protected PaymentGatewayConfigurationServiceProvider paymentConfigurationServiceProvider;

    @Autowired
    protected OrderToPaymentRequestDTOService orderToPaymentRequestService;

    @Autowired
    protected SecureOrderPaymentService secureOrderPaymentService;

    @Autowired
    protected PaymentGatewayCheckoutService paymentGatewayCheckoutService;

    /**
     * Creates the empty detail entities that the existing details are cloned into.
     */
    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;


    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> processContext)
            throws Exception {
        ClaimOperationRequest operationRequest = processContext.getSeedData();
        ClaimReturn returnClaim = (ClaimReturn) operationRequest.getClaim();
        // Non-exchange claims return here, before any order is saved or the completion step runs.
        if (!returnClaim.isClaimExchange()) {
            return processContext;
        }

        ExchangeOrder exchangeOrder = returnClaim.getExchangeOrder();

        Money refundAmount = returnClaim.getTotalRefundAmount();
        Money imputedFulfillmentFee = returnClaim.getImputedFulfillmentFee();
        Money totalShipping = exchangeOrder.getTotalShipping();

        // Refund plus shipping. This figure is used only in the error message and is taken before
        // fulfillment charges are added to totalShipping.
        Money totalDueAmount = refundAmount.add(totalShipping);
        Money totalAfterAppliedPayments = exchangeOrder.getTotalAfterAppliedPayments();

        // From here on, totalShipping means shipping plus fulfillment charges, the value the
        // outstanding balance must match; for example, shipping 3.00 and fulfillment charges 2.00
        // give 5.00.
        totalShipping = totalShipping.add(exchangeOrder.getTotalFulfillmentCharges());

        // an outstanding balance is only accepted when it equals the shipping and fulfillment charges
        if (totalAfterAppliedPayments.greaterThan(Money.ZERO)) {
            // Continuing the example, a balance of 5.00 is accepted as payment still required,
            // while 4.00 or 6.00 throws CALCULATE_EXCHANGE_FEE_IS_WRONG.
            if (totalAfterAppliedPayments.equals(totalShipping)) {

                exchangeOrder.setExchangeOrderStatusType(ExchangeOrderStatusType.PAYMENT_REQUIRED);
                exchangeOrder.setStatus(OrderStatusType.EXCHANGE_READY);

            } else {
                throw new WorkflowException(WorkflowErrorType.CALCULATE_EXCHANGE_FEE_IS_WRONG,
                        "TotalAfterAppliedPayments : " + totalAfterAppliedPayments.getAmount() + "\n"
                                + "TotalChargedAmount: " + totalDueAmount);
            }
        } else {
            // A balance of zero or below means the charges are covered, so the order is submitted
            // straight away.
            exchangeOrder.setStatus(OrderStatusType.SUBMITTED);
            exchangeOrder.setExchangeOrderStatusType(ExchangeOrderStatusType.PROCESSING);

            for (FulfillmentGroup fg : exchangeOrder.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                    // Numbering continues after the existing details: an item with 3 details gets
                    // clones with priorities 4, 5 and 6.
                    int priority = fgi.getFulfillmentGroupItemDetails().size();
                    // Clones are gathered in a separate list and appended after the loop, because
                    // adding to a standard Java list while a for-each loop walks it throws
                    // ConcurrentModificationException.
                    List<FulfillmentGroupItemDetail> fulfillmentGroupItemDetails = new ArrayList<>();
                    for (FulfillmentGroupItemDetail fgiDetail : fgi.getFulfillmentGroupItemDetails()) {
                        FulfillmentGroupItemDetail fgiDetailClone =
                                fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetail();
                        // The result of clone is reassigned, so whatever clone returns is the
                        // object that gets typed, numbered and added.
                        fgiDetailClone = fgiDetail.clone(fgiDetailClone);
                        fgiDetailClone.setFulfillmentGroupItemDetailType(
                                FulfillmentGroupItemDetailType.ORDER_SUBMITTED);
                        fgiDetailClone.setPriority(++priority);
                        fulfillmentGroupItemDetails.add(fgiDetailClone);
                    }
                    fgi.getFulfillmentGroupItemDetails().addAll(fulfillmentGroupItemDetails);
                }
            }
        }

        // Runs after both the payment-required and the submitted branches; the exception branch
        // never reaches it.
        orderService.save(exchangeOrder, false);

        // For exchange claims this runs the same completion as CompleteSubmit, with the same
        // processor and endpoint types.
        return super.executeReturnActivityComplete(processContext,
                ClaimProcessorType.RETURN_SUBMIT,
                ClaimReturnEndpointType.CLAIM_RETURN_SUBMITTED
        );
    }
}
