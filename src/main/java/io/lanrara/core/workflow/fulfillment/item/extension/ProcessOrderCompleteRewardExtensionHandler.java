/*
 * Grants order-completion rewards after fulfillment item statuses have been updated, as a handler
 * that the status-update extension manager calls. It acts only when the seed's target type is
 * COMPLETED. For each successfully updated item it loads the order, deposits any positive reward
 * amounts from the item's COMPLETED details into the customer's credit, and resumes suspended
 * review rewards for the order item. After all items are done, it raises an order-confirmed reward
 * event for each collected customer. Failures are logged and swallowed at each step, so a problem
 * with one item or customer never stops the others or the status update.
 */
package io.lanrara.core.workflow.fulfillment.item.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationRequestCause;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateEvent;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateProcessService;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * Registered with the manager at priority 100, alongside any other handlers of the same manager.
 */
@RegisterExtensionHandler(manager = "rcmUpdateFulfillmentItemStatusExtensionManager", priority = 100)
public class ProcessOrderCompleteRewardExtensionHandler implements UpdateFulfillmentItemStatusExtensionHandler {
    private static final Logger             log = LoggerFactory.getLogger(ProcessOrderCompleteRewardExtensionHandler.class);
    @Resource(name = "rcmRewardTemplateProcessService")
    protected RewardTemplateProcessService  rewardTemplateProcessService;
    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService       fulfillmentGroupService;
    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;
    @Resource(name = "blOrderService")
    protected OrderService                  orderService;
    @Resource(name = "rcmCreditService")
    protected CreditService                 creditService;
    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService      creditTransactionService;

    /**
     * Switches the credit deposit on or off; defaults to true when the property is absent. The
     * review-reward and order-confirmed steps run regardless of this flag.
     */
    @Value("${platform.config.core.order.reward.enable:true}")
    protected boolean enableOrderReward;

    /**
     * Held as a string and turned into a CreditType on each reward call.
     */
    @Value("${platform.config.core.order.reward.credit.type:CUSTOMER_CREDIT}")
    protected String creditType;

    @Override
    public ExtensionResultStatusType postProcessAfterUpdateFulfillmentItemStatus(ProcessContext<FulfillmentItemSeed> context, ExtensionResultHolder erh) {
        FulfillmentItemSeed seed = context.getSeedData();
        if (seed.getFulfillmentGroupItemDetailType()
                .equals(FulfillmentGroupItemDetailType.COMPLETED)) {
            // Customers are gathered into a set, so the order-confirmed event is raised once per
            // set entry after the item loop, not once per item.
            Set<Customer> customers = new HashSet<>();
            // Uses only items whose status update succeeded, so rejected items earn nothing.
            for (FulfillmentGroupItem item : seed.getSuccessTargetItems()) {
                OrderItem        orderItem = item.getOrderItem();
                Order            order     = orderService.findOrderById(orderItem.getOrder().getId());
                Customer customer  = order.getCustomer();
                customers.add(customer);
                rewardOrderConfirmIfNeeded(item, customer, order.getCurrency());
                try {
                    // Runs on every completed item, and its exceptions are caught so the remaining
                    // items and the customer events still run.
                    rewardTemplateProcessService.processSuspendedRewards(RewardTemplateType.REVIEW_SUBMITTED, orderItem.getId());
                } catch (Exception e) {
                    log.error("Error during process suspended review reward from RewardTemplate.");
                    log.error("Source OrderItem id is " + orderItem.getId());
                    log.error("Detailed error message is below.");
                    log.error(ExceptionUtil.printException(e));
                }
            }
            if (CollectionUtils.isNotEmpty(customers)) {
                for (Customer customer : customers){
                    try {
                        RewardTemplateEvent.orderConfirmed(customer).raise();
                    } catch (Exception e) {
                        log.error("Error during process Reward Order Complete.");
                        log.error("Source Customer is " + customer.getId());
                        log.error("Detailed error message is below.");
                        log.error(ExceptionUtil.printException(e));
                    }
                }
            }
        }
        // Returns NOT_HANDLED on every path, including when the type is not COMPLETED.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    private void rewardOrderConfirmIfNeeded(FulfillmentGroupItem item, Customer customer, BroadleafCurrency currency) {
        if (enableOrderReward) {
            // CUSTOMER_CREDIT is passed as the fallback for the configured name.
            CreditType creditType = EnumTypeUtil.getEnumType(CreditType.class, this.creditType, CreditType.CUSTOMER_CREDIT);
            Credit credit = creditService.findCredit(customer, creditType);
            // A customer without a credit account gets one issued on first reward. If issuing
            // fails, credit stays null and no deposit is attempted for this item.
            if (credit == null) {
                try {
                    credit = creditService.issueCredit(creditType, currency, customer);
                } catch (CreditOperationException e) {
                    log.warn("Failed issue credit for customer - "+customer.getId());
                    ExceptionUtil.printStackTrace(e);
                }
            }
            if (credit != null) {
                List<FulfillmentGroupItemDetail> details = fulfillmentGroupItemDetailService.getFulfillmentGroupItemDetails(item, FulfillmentGroupItemDetailType.COMPLETED);
                if (CollectionUtils.isNotEmpty(details)) {
                    for (FulfillmentGroupItemDetail detail : details) {
                        Money rewardAmount = detail.getRewardAmount();
                        // Only a positive amount is deposited; a null or zero reward on a detail
                        // is skipped.
                        if (rewardAmount != null && rewardAmount.greaterThan(Money.ZERO)) {
                            // The cause records the detail's class name and id, which ties each
                            // deposit to the detail that produced it.
                            CreditOperationRequestCause cause = new CreditOperationRequestCause(FulfillmentGroupItemDetail.class.getName(), detail.getId().toString()).withCause("fulfillmentItemDetail");
                            CreditOperationRequest request = new CreditOperationRequest(credit.getAccountNumber(), CreditAddType.VOUCHER, rewardAmount.getAmount() ,currency).withCreditOperationRequestCause(cause);
                            Map<String, Object> attributes = new HashMap<>();
                            attributes.put("fulfillmentGroupItemDetail", detail);
                            // The request is rebuilt through the transaction service with the
                            // detail as an attribute before depositing.
                            request = creditTransactionService.constructCreditOperationRequest(request, attributes);
                            try {
                                creditTransactionService.deposit(request);
                            } catch (CreditOperationException e) {
                                ExceptionUtil.printStackTrace(e);
                                log.warn("Failed deposit credit - "+credit.getAccountNumber()+", amount : "+rewardAmount.getAmount());
                            }
                        }
                    }
                }
            }
        }
    }

}
