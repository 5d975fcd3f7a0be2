/*
 * Grants a reward credit in stages. The context is validated, then passed in an
 * ExtensionResultHolder through three extension hooks: pre, process and post. Only when the
 * process hook reports NOT_HANDLED does the built-in path run. That path picks a credit account,
 * deposits the reward amount, emails the account number for credit types not assigned to a
 * customer, and writes a success or failure history record. The return value is read from the
 * holder after the post hook.
 */
package io.lanrara.core.reward.service;

import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.RewardService;
import io.lanrara.core.reward.service.dto.RewardCreditContext;
import io.lanrara.core.reward.service.exception.RewardCreditException;
import io.lanrara.core.reward.service.extension.RewardCreditExtensionManager;

import javax.annotation.Resource;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("rcmRewardCreditService")
public class RewardCreditServiceImpl implements RewardCreditService {

    @Resource(name = "rcmRewardService")
    protected RewardService rewardService;

    @Resource(name = "blCurrencyService")
    protected BroadleafCurrencyService currencyService;

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;

    @Resource(name = "rcmNotifyService")
    protected NotifyService notifyService;

    @Resource(name = "rcmRewardCreditExtensionManager")
    protected RewardCreditExtensionManager extensionManager;

    /**
     * This sets the expiry applied to every default deposit. When the property is absent, the
     * placeholder falls back to 365. The field initializer matters only if the bean is built
     * without Spring injection.
     */
    @Value("${platform.config.core.reward.default.expiration.days:365}")
    protected int defaultExpirationDays = 365;

    /**
     * These are the endpoint type and template alias for the unassigned-credit email that
     * notifyAccountNumber sends.
     */
    private static final String UNASSIGNED_CUSTOMER_CREDIT_REWARD_ENDPOINT_TYPE = "UNASSIGNED_CUSTOMER_CREDIT_REWARD";
    private static final String UNASSIGNED_CUSTOMER_CREDIT_REWARD_MESSAGE_ALIAS = "unassignedCustomerCreditReward";

    @Override
    public <T> Boolean reward(RewardCreditContext<T> context) throws RewardCreditException {

        // Validation runs before any extension sees the context, so the hooks and the default path
        // all receive the checked context.
        context.validate();

        ExtensionResultHolder<RewardCreditContext> erh = new ExtensionResultHolder().withResult(context);
        extensionManager.getProxy().processPreReward(erh);

        // Any status other than NOT_HANDLED skips the built-in deposit entirely. In that case the
        // extension is responsible for granting the credit and recording history.
        ExtensionResultStatusType statusType = extensionManager.getProxy().processReward(erh);

        if (statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {

            /** DEFAULT 적립금 지급 처리
             * context 의 사용자로 적립금 계정을 가져와서 적립금 지급후 저장
             **/

            processDefaultReward(context);

        }

        // The post hook also runs after a failed default deposit, because processDefaultReward
        // catches CreditOperationException. Any other exception escapes reward and skips this
        // hook.
        extensionManager.getProxy().processPostReward(erh);


        // The result is taken from the holder, not from the local context variable, so an
        // extension that replaces the holder's result decides the value returned.
        return erh.getResult().getRewardProcessed();
    }

    private <T> void processDefaultReward(RewardCreditContext<T> context) {

        BroadleafCurrency currency = context.getCurrency();
        Reward reward = context.getReward();
        Money rewardAmount = context.getRewardAmount();
        Customer customer = context.getCustomer();

        try {

            // If the context names no currency, the system default currency is used.
            if (currency == null) {
                // 비지정 시 기본통화 자동으로 조회
                currency = currencyService.findDefaultBroadleafCurrency();
            }

            final CreditType creditType = reward.getCreditType();

            Credit credit;

            // The account number of the issued credit is used to address the deposit that follows.
            credit = creditService.issueCredit(creditType, currency, customer);

            // The deposit is an ADD of type VOUCHER for the reward's Money amount. Its cause is
            // the reward's marketing message. It needs no confirmation, is synced externally, and
            // carries the context's extra attributes.
            CreditOperationRequest request = new CreditOperationRequest()
                    .withAccountNumber(credit.getAccountNumber())
                    .withAmount(rewardAmount.getAmount())
                    .withCause(reward.getMarketingMessage())
                    .withCreditProcessType(CreditProcessType.ADD)
                    .withCreditAddType(CreditAddType.VOUCHER)
                    .withCustomer(customer)
                    .withExpirationDays(defaultExpirationDays)
                    .withNeedConfirm(false)
                    .withShouldSyncExternal(true)
                    .withAdditionalAttributes(context.getAttributes());


            creditTransactionService.deposit(request);

            // Only credit types that are not assigned to a customer trigger the email. A failure
            // there is swallowed inside notifyAccountNumber, so the history record below is still
            // written.
            if (!creditType.isAssignCustomer()) {
                // 미할당시 알림 발송
                notifyAccountNumber(customer, credit);
            }

            // 이력저장
            rewardService.saveRewardHistory(reward, customer, rewardAmount, null, true, null);

        } catch (CreditOperationException e) {
            // Only CreditOperationException is caught. The failure is recorded in history with
            // succeed false and the full stack trace as its log message, and it is not rethrown.
            e.printStackTrace();

            // Exception trace 를 이력에 추가하여 저장
            rewardService.saveRewardHistory(reward, customer, rewardAmount, null, false, StringUtil.getExceptionStackTrace(e));

        }

    }


    /**
     * Sends an email to the customer's address using the customer's site discriminator. The
     * customer and credit are placed in the template model. Any exception is printed and ignored,
     * so a failed email never undoes or blocks the deposit.
     */
    protected void notifyAccountNumber(Customer customer, Credit credit) {
        try {
            MessageDTO messageDTO = new MessageDTO(NotificationType.EMAIL, customer.getSiteDiscriminator())
                    .withRecipient(customer.getEmailAddress())
                    .withTemplateAlias(UNASSIGNED_CUSTOMER_CREDIT_REWARD_MESSAGE_ALIAS)
                    .withEndpointType(UNASSIGNED_CUSTOMER_CREDIT_REWARD_ENDPOINT_TYPE)
                    .addModelMap("customer", customer)
                    .addModelMap("credit", credit);
            notifyService.notify(messageDTO);
        } catch (Exception e) {
            e.printStackTrace();
            // Fail to notify customer
        }
    }

}
