/*
 * Serves credit balance reads and deposit, subtract and redeem operations by combining
 * CreditService persistence, CreditSyncManager external syncing and hooks reached through the
 * extension manager proxy. A balance read asks the sync manager first; a non-null result is
 * returned, with the stored balance first reconciled when the result asks for it, and otherwise
 * stored transactions are paged. Deposits and subtracts share depositOrSubtractCredit: find the
 * credit, optionally sync externally, run the pre hooks, save a transaction with its xrefs,
 * refresh the credit, run the post hooks and raise a webhook event. Redeem moves a gift card's
 * whole amount into a customer credit through one deposit and one subtract.
 */
package io.lanrara.core.credit.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionXref;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceRequest;
import io.lanrara.core.credit.domain.dto.CreditSyncBalanceResult;
import io.lanrara.core.credit.domain.dto.CreditSyncResult;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.extension.CreditTransactionExtensionHandler;
import io.lanrara.core.credit.service.extension.CreditTransactionExtensionManager;
import io.lanrara.core.credit.service.provider.CreditSyncManager;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.CreditEndpointType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCreditTransactionService")
public class CreditTransactionServiceImpl implements CreditTransactionService {

    private static final Logger log = LoggerFactory.getLogger(CreditTransactionServiceImpl.class);


    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "rcmCreditTransactionExtensionManager")
    protected CreditTransactionExtensionManager extensionManager;

    @Resource(name = "rcmCreditSyncManager")
    protected CreditSyncManager creditSyncManager;


    @Override
    public CreditDTO balanceWithNoTransactions(Customer customer, CreditType creditType) throws CreditOperationException {
        // Only this entry point checks that the customer is active; the other balance overloads
        // skip it.
        if(!customer.isActiveUser())
            throw new CreditOperationException(CreditOperationErrorType.CUSTOMER_IS_INACTIVE);

        Credit credit = creditService.findCredit(customer, creditType);
        if(credit == null)
            throw new CreditOperationException(CreditOperationErrorType.CREDIT_NOT_FOUND);

        // Transactions are not requested and no date bounds are given; paging is built from the
        // current request context.
        return balance(credit.getAccountNumber(), customer, false, null, null, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
    }

    @Override
    public CreditDTO balance(String accountNumber, Customer customer, boolean includeTransactions, Paging paging) throws CreditOperationException {
        return balance(accountNumber, customer, includeTransactions, null, null, paging);
    }

    @Override
    public CreditDTO balance(String accountNumber, Customer customer, boolean includeTransactions, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) throws CreditOperationException {

        // validate throws CREDIT_NOT_FOUND when no credit matches the account number, so nothing
        // below sees a null credit.
        Credit credit = creditService.findCreditByAccountNumber(accountNumber);
        validate(credit, customer);

        // A non-null result means the sync manager supplied the DTO; null falls back to internally
        // stored data.
        CreditSyncBalanceResult result = creditSyncManager.balance(new CreditSyncBalanceRequest(credit, availableAt, availableUntil, includeTransactions, paging));
        if(result != null) {

            CreditDTO creditDTO = result.getResult();
            //if collected external data is latest, sync balance
            if(result.isShouldSyncInternalCredit()) {
                // Reconciliation posts a SYNC deposit or subtract so the stored amount matches the
                // amount in the returned DTO.
                syncInternalCreditBalance(credit, creditDTO);
            }

            return creditDTO.withReadBalanceDate(LocalDateTime.now());


        } else {

            // The total count is set before init() so that paging works from the current number of
            // matching transactions.
            Integer transactionTotalCount = creditService.getCreditTransactionCount(credit, availableAt, availableUntil);
            paging.setTotalCount(transactionTotalCount);
            paging.init();
            List<CreditTransaction> transactions = creditService.getCreditTransactions(credit, availableAt, availableUntil, paging);
            CreditDTO dto = new CreditDTO(credit, true).withPaging(paging);
            dto.withCreditTransactions(transactions).withReadBalanceDate(LocalDateTime.now());

            return dto;

        }
    }

    //Sync internal credit
    private void syncInternalCreditBalance(Credit credit, CreditDTO creditDTO) throws CreditOperationException {
        // Only the difference is posted. Stored 100 and returned 80 gives greaterThan, so a SYNC
        // subtract of 20; stored 50 and returned 70 gives a SYNC deposit of 20; equal amounts post
        // nothing.
        if(!credit.getAmount().equals(creditDTO.getAmount())) {
            if(credit.getAmount().greaterThan(creditDTO.getAmount())) {
                CreditOperationRequest subtractRequest = new CreditOperationRequest(credit.getAccountNumber(), CreditSubtractType.SYNC, credit.getAmount().subtract(creditDTO.getAmount()).getAmount(), credit.getCurrency(), false);
                subtract(subtractRequest);
            } else if(credit.getAmount().lessThan(creditDTO.getAmount())) {
                CreditOperationRequest addRequest = new CreditOperationRequest(credit.getAccountNumber(), CreditAddType.SYNC, creditDTO.getAmount().subtract(credit.getAmount()).getAmount(), credit.getCurrency(), false);
                deposit(addRequest);
            }
        }
    }

    private void validate(Credit credit, Customer customer) throws CreditOperationException {
        if(credit == null) {
            throw new CreditOperationException(CreditOperationErrorType.CREDIT_NOT_FOUND);
        }

        // Owner checks apply only to credit types whose isAssignCustomer is true; credits of other
        // types pass for any customer.
        if(credit.getCreditType().isAssignCustomer() && (!credit.getCustomer().equals(customer))) {
            throw new CreditOperationException(CreditOperationErrorType.NOT_OWNED_CUSTOMER);
        }

    }



    @Transactional("rcmTransactionManager")
    @Override
    public CreditOperationResult deposit(CreditOperationRequest request) throws CreditOperationException {
        // deposit and subtract run the same code; the direction comes from the request's credit
        // process type, not from which method is called.
        return depositOrSubtractCredit(request);
    }


    @Transactional("rcmTransactionManager")
    @Override
    public CreditOperationResult subtract(CreditOperationRequest request) throws CreditOperationException {
        return depositOrSubtractCredit(request);
    }

    @Transactional("rcmTransactionManager")
    @Override
    public CreditOperationResult redeem(CreditOperationRequest request) throws CreditOperationException {

        // The gift card is found by the request's account number, and its external id is attached
        // before syncing.
        Credit giftCard = getCreditFromRequest(request);
        CreditSyncResult syncResult = creditSyncManager.sync(request.withExternalId(giftCard.getExternalId()));

        // When the sync manager does not ask for internal processing, its result is returned as is
        // and nothing is stored internally.
        if(syncResult.isShouldInternalProcess()) {
            // From here on the request returned by the sync step replaces the caller's request.
            request = syncResult.getResult().getRequest();
            Credit credit = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, request.getCurrency(), request.getCustomer());
            CreditOperationResult result = new CreditOperationResult(request, giftCard);
            ExtensionResultHolder<CreditOperationResult> erh = new ExtensionResultHolder<CreditOperationResult>().withResult(result);
            // When preRedeem reports anything other than NOT_HANDLED, the holder's result replaces
            // the default one.
            ExtensionResultStatusType statusType = extensionManager.getProxy().preRedeem(erh, request);
            if(!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                result = erh.getResult();
            }

            // The gift card's full amount moves: for a card holding 30, the customer credit gets
            // +30 and the card −30. These are direct calls, so they run inside redeem's
            // transaction rather than starting their own.
            deposit(new CreditOperationRequest(credit.getAccountNumber(), CreditAddType.REDEEM, giftCard.getAmount().getAmount(), credit.getCurrency()));
            subtract(new CreditOperationRequest(giftCard.getAccountNumber(), CreditSubtractType.REDEEM, giftCard.getAmount().getAmount(), giftCard.getCurrency()));

            // The returned result carries the customer credit, not the gift card, and postRedeem
            // may replace it when handled.
            CreditOperationResult postResult = new CreditOperationResult(request, credit);
            erh = new ExtensionResultHolder<CreditOperationResult>().withResult(postResult);
            statusType = extensionManager.getProxy().postRedeem(erh);
            if(!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
                postResult = erh.getResult();
            }

            return postResult;
        }


        return syncResult.getResult();
    }


    @Override
    public CreditOperationRequest constructCreditOperationRequest(CreditOperationRequest request, Map<String, Object> attributes) {
        // A null request yields null without consulting extensions.
        if(request == null) {
            return null;
        }
        try {
            ExtensionResultHolder<CreditOperationRequest> erh = new ExtensionResultHolder<CreditOperationRequest>().withResult(request);
            ExtensionResultStatusType statusType = extensionManager.getProxy().constructCreditOperationRequest(attributes, erh);
            // The original request is kept when no extension handles it or the handler leaves a
            // null result.
            if(statusType.equals(ExtensionResultStatusType.NOT_HANDLED) || erh.getResult() == null) {
                return request;
            }

            return erh.getResult();
        } catch (CreditOperationException e) {
            log.error(ExceptionUtil.printException(e));
            return request;
        }
    }




    /**
     * Actual implementation for deposit and subtract credit
     * @param request
     * @return
     * @throws CreditOperationException
     */
    protected CreditOperationResult depositOrSubtractCredit(CreditOperationRequest request) throws CreditOperationException {
        Credit credit = getCreditFromRequest(request);

        // External sync runs only when the request asks for it; a sync that fully handles the
        // operation returns early without writing an internal transaction.
        if(request.isShouldSyncExternal()) {
            CreditSyncResult syncResult = creditSyncManager.sync(request.withExternalId(credit.getExternalId()));
            if (!syncResult.isShouldInternalProcess()) {
                return syncResult.getResult();
            }

            request = syncResult.getResult().getRequest();
        }


        CreditOperationResult result = new CreditOperationResult(request, credit);
        ExtensionResultHolder<CreditOperationResult> erh = new ExtensionResultHolder<CreditOperationResult>().withResult(result);
        // The status from validateRequest is overwritten by the pre hook's status, so only the pre
        // hook decides whether the holder's result is taken.
        ExtensionResultStatusType statusType = extensionManager.getProxy().validateRequest(credit, request, erh);
        // ADD requests go to preDeposit; every other process type goes to preSubtract.
        if(request.getCreditProcessType().equals(CreditProcessType.ADD)) {
            statusType = extensionManager.getProxy().preDeposit(erh, request);
        } else {
            statusType = extensionManager.getProxy().preSubtract(erh, request);
        }

        if(!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            result = erh.getResult();
        }

        // Update persistable credit object
        saveCreditTransaction(request, result);
        // Refreshing reloads the credit so the result shows the balance after the new transaction.
        result.setCredit(creditService.refresh(credit));

        CreditEndpointType endpointType;
        erh = new ExtensionResultHolder<CreditOperationResult>().withResult(result);

        if(request.getCreditProcessType().equals(CreditProcessType.ADD)) {
            endpointType = CreditEndpointType.CREDIT_DEPOSITED;
            // Post hook statuses are ignored; whatever result they leave in the holder is what the
            // method returns.
            extensionManager.getProxy().postDeposit(erh);
        } else {
            endpointType = CreditEndpointType.CREDIT_SUBTRACTED;
            extensionManager.getProxy().postSubtract(erh);
        }

        //Send deposited or subtracted event to Webhook endpoint
        CreditTransaction transaction = creditService.findCreditTransctionById(result.getCreditTransactionId());
        WebhookCoreEvent.event(endpointType, transaction).raise();

        return erh.getResult();
    }

    private Credit getCreditFromRequest(CreditOperationRequest request) throws CreditOperationException {
        // Validate
        Credit credit = creditService.findCreditByAccountNumber(request.getAccountNumber());
        if(credit == null) {
            throw new CreditOperationException(CreditOperationErrorType.CREDIT_NOT_FOUND);
        }
        return credit;
    }

    private void saveCreditTransaction(CreditOperationRequest request, CreditOperationResult result) throws CreditOperationException {
        // Amount and cause come from the result's request, while process type, description and
        // availability dates come from the request argument; they can differ when a pre hook
        // replaced the result.
        Credit credit = result.getCredit();
        CreditTransaction transaction = creditService.createTransaction();
        transaction.setAmount(result.getRequest().getAmount());
        transaction.setCause(result.getRequest().getCause());
        transaction.setCredit(credit);
        transaction.setCreditProcessType(request.getCreditProcessType().getType());
        transaction.setDescription(request.getDescription());

        if(request.getAvailableAt() != null) {
            transaction.setAvailableAt(request.getAvailableAt());
        }
        // expirationDays takes precedence over an explicit availableUntil; 30 days yields the
        // start-of-day value from LocalDateTimeUtil.getStartOfDay(null) plus 30 days.
        if(request.getExpirationDays() != null) {
            LocalDateTime availableUntil = LocalDateTimeUtil.getStartOfDay(null).plusDays(request.getExpirationDays());
            transaction.setAvailableUntil(availableUntil);
        } else if(request.getAvailableUntil() != null) {
            transaction.setAvailableUntil(request.getAvailableUntil());
        }

        setCreditTransactionXrefs(result, transaction);

        // The saved entity is used because it carries the assigned id that the webhook lookup
        // needs.
        transaction = creditService.save(transaction);
        result.setCreditTransactionId(transaction.getId());
    }


    private void setCreditTransactionXrefs(CreditOperationResult result, CreditTransaction transaction) {
        // Each map entry links this transaction to an earlier one by id with an amount; {12: 5.00}
        // adds one xref to transaction 12 for 5.00, and a null or empty map adds none.
        if(MapUtils.isNotEmpty(result.getAffectTransactions())) {
            for(Map.Entry<Long, BigDecimal> entry : result.getAffectTransactions().entrySet()) {

                CreditTransaction parentTransaction = creditService.findCreditTransctionById(entry.getKey());
                CreditTransactionXref xref = creditService.createCreditTransactionXref();
                xref.setParentCreditTransaction(parentTransaction);
                xref.setCreditTransaction(transaction);
                xref.setAmount(entry.getValue());
                transaction.addCreditTransactionXref(xref);
            }

        }
    }


}
