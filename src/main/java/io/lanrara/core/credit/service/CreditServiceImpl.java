/*
 * Implements credit operations on top of CreditDao, adding defaults, existence checks and retry
 * logic. Issuing a credit first looks for an existing one with the same customer, type and
 * currency, and only then creates one with a fresh random account number. Changes to a credit are
 * meant to be bracketed by lockCredit, which retries the DAO lock and returns a node key, and
 * unlockCredit, which takes that key back. Writes run in the rcmTransactionManager transaction.
 */
package io.lanrara.core.credit.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.dao.CreditDao;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditLock;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionXref;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.BroadleafRequestCustomerResolverImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCreditService")
public class CreditServiceImpl implements CreditService {
	private static final Logger log = LoggerFactory.getLogger(CreditServiceImpl.class);

	@Resource(name="rcmCreditDao")
	protected CreditDao creditDao;

	@Resource(name="blCurrencyService")
	protected BroadleafCurrencyService currencyService;

	/**
	 * Number of failed lock attempts after which lockCredit gives up; the EXCEED_MAX_RETRIES_LOCK
	 * description states the same count.
	 */
	private static final int MAX_RETRIES_LOCK = 10;
	/**
	 * Pause in milliseconds between lock attempts.
	 */
	private static final long TIME_TO_SLEEP_RETRY = 500;

	@Override
	public List<Credit> getCustomerCredits(Customer customer) {
		return creditDao.getCustomerCredits(customer, null);
	}

	@Override
	public List<Credit> getCustomerCredits(Customer customer, CreditType creditType) {
		return creditDao.getCustomerCredits(customer, creditType);
	}

	@Override
	public Credit findCreditById(Long id) {
		return creditDao.findCreditById(id);
	}

	@Override
	public Credit findCreditByAccountNumber(String accountNumber) {
		return creditDao.findCreditByAccountNumber(accountNumber);
	}

	@Override
	public Credit findCredit(Customer customer, CreditType creditType) {
		// Without a currency argument the default currency is used, so credits in other currencies
		// are not found through this overload.
		BroadleafCurrency currency = currencyService.findDefaultBroadleafCurrency();
		return findCredit(customer, creditType, currency);
	}

	@Override
	public Credit findCredit(Customer customer, CreditType creditType, BroadleafCurrency currency) {
		return creditDao.findCredit(customer, creditType, currency);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public Credit save(Credit credit) {
		return creditDao.save(credit);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public CreditTransaction save(CreditTransaction transaction) throws CreditOperationException {
		return creditDao.save(transaction);
	}

	@Override
	public CreditTransaction findCreditTransctionById(Long id) {
		return creditDao.findCreditTransactionById(id);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public Credit refresh(Credit credit) {
		return creditDao.refresh(credit);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public Credit issueCredit(CreditType creditType, BroadleafCurrency currency, Customer customer) throws CreditOperationException {
		return this.issueCredit(creditType, currency, customer, null);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public Credit issueCredit(CreditType creditType, BroadleafCurrency currency, Customer customer, String externalId) throws CreditOperationException {
		
		// A null currency falls back to the default currency, matching the two-argument
		// findCredit.
		if (currency == null) {
			currency = currencyService.findDefaultBroadleafCurrency();
		}
		
		// Reusing an existing credit makes repeated calls return the same account instead of
		// issuing duplicates; externalId takes no part in this check.
		Credit credit = checkExistCredit(creditType, currency, customer);

		if(credit == null) {
			credit = creditDao.create();
			credit.setAccountNumber(getUniqueAccountNumber());
			credit.setCreditType(creditType.getType());
			credit.setCurrency(currency);
			credit.setExternalId(externalId);

			// Credit types that do not assign a customer are saved without one, even when a
			// customer is given.
			if(creditType.isAssignCustomer()) {
				credit.setCustomer(customer);
			}

			credit = save(credit);
		}

		return credit;
	}

	/**
	 * Fails with CUSTOMER_REQUIRED only for customer-assigned types; other types are looked up
	 * with whatever customer is passed, null included.
	 */
	private Credit checkExistCredit(CreditType creditType, BroadleafCurrency currency, Customer customer) throws CreditOperationException {
		if(creditType.isAssignCustomer() && customer == null) {
			throw new CreditOperationException(CreditOperationErrorType.CUSTOMER_REQUIRED);
		}

		Credit credit = findCredit(customer, creditType, currency);

		return credit;
	}

	@Override
	@Transactional("rcmTransactionManager")
	public String getUniqueAccountNumber() {
		// Repeats until a generated number matches no existing credit; a NoSuchAlgorithmException
		// is printed and the loop tries again.
		while (true) {
			String accountNumber = null;
			Credit credit = null;

			try {
				// Generates a 16-character random string of the CHARACTER kind as the candidate
				// account number.
				accountNumber = RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 16, true);
				credit = findCreditByAccountNumber(accountNumber);
			} catch (NoSuchAlgorithmException e) {
				ExceptionUtil.printStackTrace(e);
				continue;
			}

			if (credit == null) {
				return accountNumber;
			}
		}
	}

	@Override
	@Transactional("rcmTransactionManager")
	public String lockCredit(String accountNumber) throws CreditOperationException {
		Credit credit = findCreditByAccountNumber(accountNumber);

		// Checks that the account exists before any lock attempt, so an unknown number fails at
		// once with CREDIT_NOT_FOUND rather than after retries.
		if (credit == null) {
			throw new CreditOperationException(CreditOperationErrorType.CREDIT_NOT_FOUND);
		}

		boolean lockAcquired = false;
		int count = 0;
		CreditLock creditLock = null;

		// With 10 attempts and 500 ms pauses, each of the first nine failures sleeps once and the
		// tenth throws EXCEED_MAX_RETRIES_LOCK without sleeping. A caller therefore waits about
		// 4.5 seconds of sleep at most before the error.
		while (!lockAcquired) {
			try {
				creditLock = creditDao.lockCredit(accountNumber);
				// Any exception from the DAO, including one from a null lock result, counts as a
				// failed attempt, as does a lock that reports it is not locked.
				lockAcquired = creditLock.isLocked();
			} catch (Exception e) { /* a failed attempt is retried below */ }

			if (!lockAcquired) {
				count++;

				if (count >= MAX_RETRIES_LOCK) {
					throw new CreditOperationException(CreditOperationErrorType.EXCEED_MAX_RETRIES_LOCK);
				}

				try {
					Thread.sleep(TIME_TO_SLEEP_RETRY);
				} catch (InterruptedException e) {
					// An interrupt during the pause ends the attempts with FAILED_LOCK_CREDIT.
					throw new CreditOperationException(CreditOperationErrorType.FAILED_LOCK_CREDIT);
				}
			}
		}

		// The returned key is what unlockCredit must be given to release this lock.
		return creditLock.getNodeKey();
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void unlockCredit(String accountNumber, String nodeKey) {
		// A CreditOperationException from the DAO is only logged as a warning, so callers never
		// learn that an unlock failed.
		try {
			creditDao.unlockCredit(accountNumber, nodeKey);
		} catch (CreditOperationException e) {
			log.warn(e.getMessage());
		}
	}

	@Override
	public List<CreditTransaction> getCreditTransactions(Credit credit, Paging paging) {
		return this.getCreditTransactions(credit, null, null, paging);
	}

	@Override
	public List<CreditTransaction> getCreditTransactions(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
		return creditDao.getCreditTransactions(credit, availableAt, availableUntil, paging);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public boolean reverseAuthorize(Long transactionId, String description) {
		// Appends the new description to the stored one, separated by a dashed divider, then
		// removes the transaction; any exception along the way yields false rather than
		// propagating.
		try {
			CreditTransaction transaction = findCreditTransctionById(transactionId);
			// A null stored description is turned into an empty string before merging.
			description = StringUtil.mergeWithSplitCode("\n\n---------\n\n", new String[]{ StringUtils.defaultString(transaction.getDescription()), description });
			transaction.setDescription(description);
			creditDao.remove(transaction);

			return true;
		}
		catch (Exception e) {
		}

		return false;
	}

	@Override
	public Integer getCreditTransactionCount(Credit credit) {
		return this.getCreditTransactionCount(credit, null, null);
	}

	@Override
	public Integer getCreditTransactionCount(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil) {
		Long count = creditDao.getCreditTransactionCount(credit, availableAt, availableUntil);

		// A null count from the DAO is reported as zero; a non-null Long is narrowed to int.
		if(count != null) {
			return count.intValue();
		}

		return 0;
	}

	@Override
	public Credit getCreditForCustomer(String type) throws CreditOperationException {
		// The customer comes from the current request, and anonymous customers are rejected like
		// missing ones.
		Customer customer = (Customer) BroadleafRequestCustomerResolverImpl.getRequestCustomerResolver().getCustomer();

		if(customer == null || customer.isAnonymous()) {
			throw new CreditOperationException(CreditOperationErrorType.CUSTOMER_REQUIRED);
		}

		CreditType creditType = CreditType.getInstance(CreditType.class, type);

		// An unknown type string, or a type whose credits are not tied to a customer, gives
		// WRONG_CREDIT_TYPE.
		if(creditType == null || !creditType.isAssignCustomer()) {
			throw new CreditOperationException(CreditOperationErrorType.WRONG_CREDIT_TYPE);
		}

		// Unlike findCredit with two arguments, this takes the currency from the request context
		// rather than using the default.
		BroadleafCurrency currency = BroadleafRequestContext.getBroadleafRequestContext().getBroadleafCurrency();
		Credit credit = findCredit(customer, creditType, currency);
		
		if(credit == null) {
			throw new CreditOperationException(CreditOperationErrorType.CREDIT_NOT_FOUND);
		}
		
		return credit;
	}

	@Override
	public CreditTransaction createTransaction() {
		return creditDao.createTransaction();
	}

	@Override
	public CreditTransactionXref createCreditTransactionXref() {
		return creditDao.createTransactionXref();
	}

	@Override
	public Credit findCreditByExternalId(String externalId) {
		return creditDao.findCreditByExternalId(externalId);
	}
}
