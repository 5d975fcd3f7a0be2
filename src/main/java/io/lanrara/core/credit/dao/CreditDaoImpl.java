/*
 * Implements the credit persistence operations on the shared PlatformEntityManager, building each
 * lookup as a JPA criteria query. Credit lookups carry Hibernate hints that cache their results in
 * the blCreditQueryElements region, while lock and transaction queries are uncached. Locking works
 * on a CreditLock row per account number: lockCredit creates or re-arms the row with this JVM's
 * node key, and unlockCredit clears it only for that same key, so the two calls must bracket the
 * guarded work. save only inserts new transactions, remove and rollback toggle an archived flag
 * instead of deleting, and reads come newest first with optional date bounds and paging.
 */
package io.lanrara.core.credit.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.CreditImpl;
import io.lanrara.core.credit.domain.CreditLock;
import io.lanrara.core.credit.domain.CreditLockImpl;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.credit.domain.CreditTransactionImpl;
import io.lanrara.core.credit.domain.CreditTransactionXref;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

@Repository("rcmCreditDao")
public class CreditDaoImpl implements CreditDao {

    /**
     * Injected by bean name; every query, persist and merge in this class goes through it.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public List<Credit> getCustomerCredits(Customer customer, CreditType creditType) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Credit> criteria = builder.createQuery(Credit.class);
        Root<CreditImpl> credit = criteria.from(CreditImpl.class);

        criteria.select(credit);

        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(credit.get("customer"), customer));

        // A null type leaves the type unrestricted and returns all of the customer's credits; the
        // type is compared by its getType() value, not by the CreditType object.
        if (creditType != null) {
            restrictions.add(builder.equal(credit.get("creditType"), creditType.getType()));
        }

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<Credit> query = em.createQuery(criteria);

        // Marks the query cacheable in Hibernate's query cache under the named region, so repeated
        // identical lookups can be served without the database when that cache is enabled.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blCreditQueryElements");

        return query.getResultList();
    }

    @Override
    public Credit findCreditById(Long id) {
        return em.find(CreditImpl.class, id);
    }

    @Override
    public Credit findCreditByAccountNumber(String accountNumber) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Credit> criteria = builder.createQuery(Credit.class);
        Root<CreditImpl> credit = criteria.from(CreditImpl.class);

        criteria.select(credit);

        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(credit.get("accountNumber"), accountNumber));
        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<Credit> query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blCreditQueryElements");

        List<Credit> result = query.getResultList();

        return CollectionUtil.getElement(result);
    }

    @Override
    public Credit findCredit(Customer customer, CreditType creditType, BroadleafCurrency requestedCurrency) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Credit> criteria = builder.createQuery(Credit.class);
        Root<CreditImpl> credit = criteria.from(CreditImpl.class);

        criteria.select(credit);

        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(credit.get("customer"), customer));
        // Unlike getCustomerCredits, the type is mandatory here: a null creditType fails with a
        // NullPointerException on getType().
        restrictions.add(builder.equal(credit.get("creditType"), creditType.getType()));
        // A null currency must use isNull, because an equality test against SQL NULL never
        // matches; so findCredit(c, t, null) finds only credits stored without a currency.
        restrictions.add(requestedCurrency == null ? builder.isNull(credit.get("currency")) : builder.equal(credit.get("currency"), requestedCurrency));

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<Credit> query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blCreditQueryElements");

        List<Credit> result = query.getResultList();

        return CollectionUtil.getElement(result);
    }


    @Override
    public Credit save(Credit credit) {
        return genericSave(credit);
    }

    @Override
    public CreditTransaction save(CreditTransaction creditHistory) throws CreditOperationException {

        // A transaction already managed by the persistence context counts as an existing record,
        // so saving it again is refused; only instances not yet in the context get persisted.
        if (em.contains(creditHistory))
            throw new CreditOperationException(CreditOperationErrorType.ATTEMPT_MODIFY_TRANSACTION);

        em.persist(creditHistory);

        return creditHistory;
    }

    @Override
    public CreditTransaction findCreditTransactionById(Long id) {
        return em.find(CreditTransactionImpl.class, id);
    }

    @Override
    public Credit refresh(Credit credit) {
        // Flush first so pending changes reach the database; refresh then reloads the credit from
        // it, which would otherwise discard those unflushed in-memory edits.
        em.flush();
        em.refresh(credit);
        return credit;
    }



    /**
     * Static and generated at class load, so every CreditDaoImpl in one JVM shares the same key
     * and another JVM gets a different one; it records which node holds a lock.
     */
    private static final String CREDIT_LOCK_KEY = UUID.randomUUID().toString();

    protected CreditLock findCreditLock(String accountNumber) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CreditLock> criteria = builder.createQuery(CreditLock.class);
        Root<CreditLockImpl> lock = criteria.from(CreditLockImpl.class);

        criteria.select(lock);

        List<Predicate> restrictions = new ArrayList<>();
        // The account number is a field of the embedded key creditLockPk, not a direct attribute
        // of the lock.
        restrictions.add(builder.equal(lock.get("creditLockPk").get("accountNumber"), accountNumber));
        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<CreditLock> query = em.createQuery(criteria);

        List<CreditLock> result = query.getResultList();

        return CollectionUtil.getElement(result);
    }


    @Override
    public CreditLock lockCredit(String accountNumber) throws CreditOperationException {

        CreditLock creditLock = findCreditLock(accountNumber);

        // No row yet: create it already locked by this node. Existing row: fail with
        // CREDIT_IS_LOCKED if held, whichever node holds it, otherwise re-arm it with this node's
        // key.
        if (creditLock == null) {

            creditLock = new CreditLockImpl();
            creditLock.setAccountNumber(accountNumber);
            creditLock.setNodeKey(getCreditLockKey());
            creditLock.setLocked(true);

            em.persist(creditLock);
        }
        else {

            if (creditLock.isLocked())
                throw new CreditOperationException(CreditOperationErrorType.CREDIT_IS_LOCKED);
            else {

                creditLock.setLocked(true);
                creditLock.setNodeKey(getCreditLockKey());

                // The merged, managed copy is what gets returned, so the caller reads its node key
                // from it for unlockCredit.
                creditLock = em.merge(creditLock);
            }
        }

        return creditLock;
    }

    @Override
    public CreditLock unlockCredit(String accountNumber, String nodeKey) throws CreditOperationException {

        CreditLock creditLock = findCreditLock(accountNumber);

        // An account with no lock row is a no-op and returns null instead of failing.
        if (creditLock != null) {

            // Only the node whose key was stored at lock time may release it; any other key throws
            // INVALID_LOCK_NODE_KEY and leaves the lock held.
            if (!creditLock.getNodeKey().equals(nodeKey)) {
                throw new CreditOperationException(CreditOperationErrorType.INVALID_LOCK_NODE_KEY);
            }

            creditLock.setLocked(false);

            creditLock = em.merge(creditLock);
        }

        return creditLock;
    }

    /**
     * Managed entities are merged; new or detached ones are merged and flushed at once so that
     * generated ids and constraint violations show up before returning.
     */
    private <T> T genericSave(T entity) {

        if (em.contains(entity)) {
            return em.merge(entity);
        }

        T saved = em.merge(entity);
        em.flush();

        return saved;
    }

    private String getCreditLockKey() {

        // One key per node, generated once when the class is loaded

        return CREDIT_LOCK_KEY;
    }

    @Override
    public List<CreditTransaction> getCreditTransactions(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CreditTransaction> criteria = builder.createQuery(CreditTransaction.class);
        Root<CreditTransactionImpl> creditHistory = criteria.from(CreditTransactionImpl.class);
        criteria.select(creditHistory);

        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(creditHistory.get("credit"), credit));

        // Both bounds are inclusive and optional: availableAt 09:00 and availableUntil 17:00 keep
        // transactions created at exactly 09:00 or 17:00, and a null bound leaves that side open.
        if (availableAt != null) {
            restrictions.add(builder.greaterThanOrEqualTo(creditHistory.get("created").get("createdAt").as(LocalDateTime.class),
                    availableAt));
        }

        if (availableUntil != null) {
            restrictions.add(builder.lessThanOrEqualTo(creditHistory.get("created").get("createdAt").as(LocalDateTime.class),
                    availableUntil));
        }

        // Extra search-field conditions come from the paging's search condition; when paging or
        // its condition is null, null is passed instead.
        restrictions.addAll(QueryHelper.addSubQueryCondition(builder, creditHistory,
                paging == null || paging.getSearchCondition() == null ? null : paging.getSearchCondition().getSearchFields()));

        criteria.where(restrictions.toArray(new Predicate[0]));
        // Newest first, so page 1 holds the most recent transactions.
        criteria.orderBy(builder.desc(creditHistory.get("created").get("createdAt")));

        TypedQuery<CreditTransaction> query = em.createQuery(criteria);

        addPaging(query, paging);

        return query.getResultList();
    }

    @Override
    public void remove(CreditTransaction creditHistory) {
        // Soft delete: the row is kept and only flagged archived; rollback below clears the flag
        // with the same merge.
        creditHistory.setArchived(true);

        em.merge(creditHistory);
    }

    @Override
    public void rollback(CreditTransaction creditHistory) {
        creditHistory.setArchived(false);

        em.merge(creditHistory);
    }

    /**
     * Applies the same credit and inclusive date filters as getCreditTransactions but no
     * search-field conditions and no paging, counting every matching row.
     */
    @Override
    public Long getCreditTransactionCount(Credit credit, LocalDateTime availableAt, LocalDateTime availableUntil) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<CreditTransactionImpl> creditHistory = criteria.from(CreditTransactionImpl.class);
        criteria.select(builder.count(creditHistory));

        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(creditHistory.get("credit"), credit));

        if (availableAt != null) {
            restrictions.add(builder.greaterThanOrEqualTo(creditHistory.get("created").get("createdAt").as(LocalDateTime.class),
                    availableAt));
        }

        if (availableUntil != null) {
            restrictions.add(builder.lessThanOrEqualTo(creditHistory.get("created").get("createdAt").as(LocalDateTime.class),
                    availableUntil));
        }

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<Long> query = em.createQuery(criteria);
        // A COUNT query always yields one row, so getSingleResult returns 0 instead of failing
        // when nothing matches.
        return query.getSingleResult();
    }

    @Override
    public CreditTransaction createTransaction() {
        // Obtains a new instance through the platform entity manager instead of constructing an
        // Impl class directly.
        return em.create(CreditTransaction.class);
    }

    @Override
    public CreditTransactionXref createTransactionXref() {
        return em.create(CreditTransactionXref.class);
    }

    @Override
    public Credit findCreditByExternalId(String externalId) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Credit> criteria = builder.createQuery(Credit.class);
        Root<CreditImpl> credit = criteria.from(CreditImpl.class);

        criteria.select(credit);

        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(credit.get("externalId"), externalId));
        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<Credit> query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blCreditQueryElements");

        List<Credit> result = query.getResultList();

        return CollectionUtil.getElement(result);
    }

    @Override
    public Credit create() {
        return em.create(Credit.class);
    }

    protected void addPaging(TypedQuery<?> query, Paging paging) {

        // Pages are 1-based: page 3 with size 20 starts at row 40 and returns up to 20 rows. A
        // null paging or a page size of 0 or less applies no limit and returns every match.
        if (paging != null && paging.getPageSize() > 0) {

            // A page of 0 or below gives a negative offset, which setFirstResult rejects with
            // IllegalArgumentException.
            query.setFirstResult((paging.getPage() - 1) * paging.getPageSize());
            query.setMaxResults(paging.getPageSize());
        }
    }
}
