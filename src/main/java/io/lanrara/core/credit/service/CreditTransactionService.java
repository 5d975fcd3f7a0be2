package io.lanrara.core.credit.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.time.LocalDateTime;
import java.util.Map;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Operations on customer credit accounts: balance reads, deposit, subtract, redeem. Each may be
 * served by an external sync provider instead of the internal ledger, depending on what that
 * provider reports.
 */
public interface CreditTransactionService {
    /**
     * Return credit information without any transactions
     * @param customer
     * @param creditType
     * @return
     */
    CreditDTO balanceWithNoTransactions(Customer customer, CreditType creditType) throws CreditOperationException;

    /**
     * Return credit information with all transactions
     * @param accountNumber
     * @param customer
     * @param paging total count
     * @return credit information
     */
    CreditDTO balance(String accountNumber, Customer customer, boolean includeTransactions, Paging paging) throws CreditOperationException;
    /**
     * Return credit information with all transactions
     * @param accountNumber
     * @param customer
     * @param availableAt Created from date ( inclusive )
     * @param availableUntil ( exclusive )
     * @param paging total count
     * @return credit information
     */
    CreditDTO balance(String accountNumber, Customer customer, boolean includeTransactions, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) throws CreditOperationException;

    /**
     * Add credit for a specific customer
     * @param request
     * @return CreditOperationResult
     * @throws CreditOperationException
     */
    CreditOperationResult deposit(CreditOperationRequest request) throws CreditOperationException;


    /**
     * Subtract credit for a specific customer
     * @param request
     * @return CreditOperationResult
     * @throws CreditOperationException
     */
    CreditOperationResult subtract(CreditOperationRequest request) throws CreditOperationException;

    /**
     * Redeem external credit to internal credit
     * @param request
     * @return
     * @throws CreditOperationException
     */
    CreditOperationResult redeem(CreditOperationRequest request) throws CreditOperationException;


    /**
     * Construct CreditOperationRequest with custom parameters
     * @param request
     * @param attributes
     * @return
     */
    CreditOperationRequest constructCreditOperationRequest(CreditOperationRequest request, Map<String, Object> attributes);


}
