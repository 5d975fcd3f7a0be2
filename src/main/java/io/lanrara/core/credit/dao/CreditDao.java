/*
 * Declares the persistence operations for customer credits: looking up credit accounts by id,
 * account number, external id, or customer with type and currency; saving and refreshing them;
 * recording, archiving and counting their transactions over a time window; and taking and
 * releasing a per-account lock. Lock and unlock are meant to bracket work on one account, and
 * unlocking requires the node key under which the lock was taken.
 */
package io.lanrara.core.credit.dao;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditLock;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionXref;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.profile.core.domain.Customer;

public interface CreditDao {

    List<Credit> getCustomerCredits(Customer customer, CreditType creditType);

    Credit findCreditById(Long id);

    Credit findCreditByAccountNumber(String accountNumber);

    Credit findCredit(Customer customer, CreditType creditType, BroadleafCurrency currency);

    Credit save(Credit credit);

    CreditTransaction save(CreditTransaction creditHistory) throws CreditOperationException;

    CreditTransaction findCreditTransactionById(Long id);

    Credit refresh(Credit credit);

    CreditLock lockCredit(String accountNumber) throws CreditOperationException;

    /**
     * nodeKey must be the key stored when the lock was taken, as carried by the CreditLock that
     * lockCredit returned.
     */
    CreditLock unlockCredit(String accountNumber, String nodeKey) throws CreditOperationException;


    List<CreditTransaction> getCreditTransactions(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging);

    void remove(CreditTransaction creditHistory);

    void rollback(CreditTransaction creditHistory);

    Long getCreditTransactionCount(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil);

    CreditTransaction createTransaction();

    CreditTransactionXref createTransactionXref();

    Credit findCreditByExternalId(String externalId);

    Credit create();
}
