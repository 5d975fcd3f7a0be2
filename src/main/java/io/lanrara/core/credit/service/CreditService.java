/*
 * Declares operations on credit accounts and their transactions. These cover lookup by customer,
 * type, currency, account number or external id, issuing new credits and paging transactions. A
 * lock and unlock pair brackets changes to one credit.
 */
package io.lanrara.core.credit.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionXref;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.profile.core.domain.Customer;

public interface CreditService {
	List<Credit> getCustomerCredits(Customer customer);
	List<Credit> getCustomerCredits(Customer customer, CreditType type);

	Credit findCreditById(Long id);
	Credit findCreditByAccountNumber(String accountNumber);
	Credit findCredit(Customer customer, CreditType type);
	Credit findCredit(Customer customer, CreditType type, BroadleafCurrency currency);
	Credit save(Credit credit);
	CreditTransaction save(CreditTransaction transaction) throws CreditOperationException;
	CreditTransaction findCreditTransctionById(Long id);

	Credit refresh(Credit credit);
	/**
	 * Returns the existing credit for the type, currency and customer if there is one, and creates
	 * a new one only otherwise.
	 */
	Credit issueCredit(CreditType type, BroadleafCurrency currency, Customer customer) throws CreditOperationException;
	Credit issueCredit(CreditType type, BroadleafCurrency currency, Customer customer, String externalId) throws CreditOperationException;
	String getUniqueAccountNumber();
	/**
	 * Returns a node key that must later be passed to unlockCredit for the same account number.
	 */
	String lockCredit(String accountNumber) throws CreditOperationException;
	void unlockCredit(String accountNumber, String nodeKey) throws CreditOperationException;
	List<CreditTransaction> getCreditTransactions(Credit credit, Paging paging);
	List<CreditTransaction> getCreditTransactions(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging);

	/**
	 * Returns false instead of throwing when the transaction cannot be updated and removed.
	 */
	boolean reverseAuthorize(Long transactionId, String description);

	Integer getCreditTransactionCount(Credit credit);
	Integer getCreditTransactionCount(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil);

	/**
	 * Uses the customer and currency of the current request rather than arguments.
	 */
	Credit getCreditForCustomer(String rcmCreditCreditType) throws CreditOperationException;
	CreditTransaction createTransaction();
	CreditTransactionXref createCreditTransactionXref();
	Credit findCreditByExternalId(String externalId);
}
