/*
 * Handles ASSIGN_CREDIT queue entries by issuing a credit account for the customer and depositing
 * the queued amount into it as a voucher addition. After processing, it emails the account details
 * when the credit type is not assigned to a customer. processReward stores the deposit's
 * transaction id in the RewardResultDTO, and postProcessReward reads that id back from the same
 * holder, so post-processing depends on the process step having set a result. Both steps fall back
 * to CUSTOMER_CREDIT when the queue gives no credit type.
 */
package io.lanrara.crm.reward.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationRequestCause;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.RewardService;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;
import io.lanrara.crm.reward.service.type.RewardType;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

@RegisterExtensionHandler(manager = "rcmRewardQueueServiceExtensionManager", priority = 100)
public class RewardProcessCreditExtensionHandler extends AbstractRewardQueueServiceExtensionHandler {
    @Resource(name = "rcmRewardService")
    protected RewardService rewardService;
    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;
    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "rcmNotifyService")
    protected NotifyService notifyService;

    /**
     * Endpoint type and template alias sent with the notification email for credits not tied to a
     * customer.
     */
    private static final String UNASSIGNED_CUSTOMER_CREDIT_REWARD_ENDPOINT_TYPE = "UNASSIGNED_CUSTOMER_CREDIT_REWARD";
    private static final String UNASSIGNED_CUSTOMER_CREDIT_REWARD_MESSAGE_ALIAS = "unassignedCustomerCreditReward";

    @Override
    public ExtensionResultStatusType processReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        if (queue.getRewardType().equals(RewardType.ASSIGN_CREDIT)) {
            Money rewardAmount = queue.getCreditAmount();
            Customer customer = queue.getCustomer();

            LocalDateTime availableAt = queue.getAvailableAt();
            // A missing start date means the credit becomes available at processing time;
            // availableUntil stays as given, possibly null.
            if (availableAt == null) {
                availableAt = LocalDateTime.now();
            }

            LocalDateTime availableUntil = queue.getAvailableUntil();

            try {
                CreditType creditType = queue.getCreditType();

                // This is the default credit type, and postProcessReward applies the same default
                // so both steps agree.
                if (creditType == null) {
                    creditType = CreditType.CUSTOMER_CREDIT;
                }

                // The second argument is passed as null; the returned Credit supplies the account
                // number that the deposit targets.
                Credit credit = creditService.issueCredit(creditType, null, customer);

                // Builds an ADD/VOUCHER deposit that needs no confirmation and asks for external
                // sync, using the queue's marketing message as the cause text.
                CreditOperationRequest request = new CreditOperationRequest()
                        .withAccountNumber(credit.getAccountNumber())
                        .withAmount(rewardAmount.getAmount())
                        .withCause(queue.getMarketingMessage())
                        .withCreditProcessType(CreditProcessType.ADD)
                        .withCreditAddType(CreditAddType.VOUCHER)
                        .withCustomer(customer)
                        .withAvailableAt(availableAt)
                        .withAvailableUntil(availableUntil)
                        .withNeedConfirm(false)
                        .withShouldSyncExternal(true);

                // When the queue names a cause, the cause entity and id are attached, with the
                // reward derived type resolved by EnumTypeUtil as the cause type.
                if (queue.hasCause()) {
                    CreditOperationRequestCause cause = new CreditOperationRequestCause(queue.getCauseEntity(), queue.getCauseEntityId()).withCause(EnumTypeUtil.getType(queue.getRewardDerivedType()));
                    request.withCreditOperationRequestCause(cause);
                }

                // The queue id is passed as an attribute to constructCreditOperationRequest, which
                // returns the request used for the deposit.
                Map<String, Object> attributes = new HashMap<>();
                attributes.put("rewardQueueId", queue.getId());

                request = creditTransactionService.constructCreditOperationRequest(request, attributes);

                CreditOperationResult creditResult = creditTransactionService.deposit(request);
                // The deposit's transaction id goes into the result, where postProcessReward later
                // looks it up.
                Long creditTransactionId = creditResult.getCreditTransactionId();

                RewardResultDTO result = RewardResultDTO.successRewardCredit(queue.getRewardId(), customer.getId(), creditTransactionId);
                erh.setResult(result);
            } catch (Exception e) {
                erh.setThrowable(e);
            }

            return ExtensionResultStatusType.HANDLED_STOP;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType postProcessReward(RewardQueue queue, ExtensionResultHolder<RewardResultDTO> erh) {
        if (queue.getRewardType().equals(RewardType.ASSIGN_CREDIT)) {
            CreditType creditType = queue.getCreditType();
            // same default as used when the credit was issued
            if (creditType == null) {
                creditType = CreditType.CUSTOMER_CREDIT;
            }
            // The email is sent only for credit types not assigned to a customer, and only when
            // processing recorded a transaction id.
            if (!creditType.isAssignCustomer()) {
                if (erh.getResult().getCreditTransactionId() != null) {
                    Customer customer = queue.getCustomer();

                    CreditTransaction transaction = creditService.findCreditTransctionById(erh.getResult().getCreditTransactionId());
                    if (transaction != null) {
                        Credit credit = transaction.getCredit();

                        // Notifies only when the transaction's credit has the same type that the
                        // queue entry asked for.
                        if (credit.getCreditType().equals(creditType)) {
                            notifyAccountNumber(customer, credit);
                        }
                    }
                }
            }
        }

        // Ends with the base answer, NOT_HANDLED, whether or not an email was sent.
        return super.postProcessReward(queue, erh);
    }

    /**
     * Sends an email to the customer's address using the template alias and endpoint type
     * constants, with the customer and credit in the model map. Exceptions are printed and
     * swallowed so a failed notification does not change the reward result.
     */
    protected void notifyAccountNumber(Customer customer, Credit credit) {
        try {
            MessageDTO messageDTO = new MessageDTO(NotificationType.EMAIL, customer.getSiteDiscriminator())
                    .withRecipient(NotificationType.EMAIL, customer.getFullName(), customer.getEmailAddress())
                    .withTemplateAlias(UNASSIGNED_CUSTOMER_CREDIT_REWARD_MESSAGE_ALIAS)
                    .withEndpointType(UNASSIGNED_CUSTOMER_CREDIT_REWARD_ENDPOINT_TYPE)
                    .addModelMap("customer", customer)
                    .addModelMap("credit", credit);

            notifyService.notify(messageDTO);
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
    }
}
