/*
 * Keeps a database-row lock per fulfillment group, tagged with a key. acquireLock first counts
 * matching lock rows. With none it persists a new locked row, and otherwise it runs a named update
 * that can take over an existing lock against a timeout cutoff. releaseLock runs a named update in
 * its own transaction through transUtil and reports success only when exactly one row changed. The
 * key is a random UUID per loaded class when session affinity is on (the default), or the shared
 * "NO_KEY" when it is off.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.FulfillmentGroupLock;
import io.lanrara.core.order.dao.FulfillmentGroupLockDao;

import java.util.UUID;

import javax.annotation.Resource;
import javax.persistence.EntityExistsException;
import javax.persistence.Query;

import org.dalnovan.common.persistence.EntityConfiguration;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.util.StreamCapableTransactionalOperationAdapter;
import org.dalnovan.common.util.StreamingTransactionCapableUtil;
import org.hibernate.CacheMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository("rcmFulfillmentGroupLockDao")
public class FulfillmentGroupLockDaoImpl implements FulfillmentGroupLockDao {
    private static final Logger log = LoggerFactory.getLogger(FulfillmentGroupLockDaoImpl.class);
    /**
     * Generated once when the class loads, so each running instance tags its locks with a
     * different key.
     */
    private static final String FULFILLMENT_GROUP_LOCK_KEY = UUID.randomUUID().toString();

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "blEntityConfiguration")
    protected EntityConfiguration entityConfiguration;

    @Resource(name="blStreamingTransactionCapableUtil")
    protected StreamingTransactionCapableUtil transUtil;

    @Override
    public Boolean acquireLock(Long id) {
        String lockKey = getFulfillmentGroupLockKey();

        Query q = em.createNamedQuery("RCM_FULFILLMENT_GROUP_LOCK_READ");
        q.setParameter("fgId", id);
        q.setParameter("key", lockKey);
        // Both the cache hint and CacheMode.IGNORE keep this count from coming from Hibernate's
        // caches, so it reflects the current table.
        q.setHint("org.hibernate.cacheable", false);
        q.setHint("org.hibernate.cacheMode", CacheMode.IGNORE);
        Long count = (Long) q.getSingleResult();

        // When the read query counts no rows, the lock is created by inserting a new row instead
        // of by updating one.
        if (count == 0) {
            try {
                FulfillmentGroupLock lock = (FulfillmentGroupLock) entityConfiguration.createEntityInstance(FulfillmentGroupLock.class.getName());
                lock.setFulfillmentGroupId(id);
                lock.setLocked(true);
                lock.setKey(lockKey);
                lock.setLastUpdated(System.currentTimeMillis());
                em.persist(lock);
                return true;
            } catch (EntityExistsException ex) {
                // A row that already exists for the group makes persist throw
                // EntityExistsException, which is reported as a failed acquisition.
                return false;
            }
        } else {
            q = em.createNamedQuery("RCM_FULFILLMENT_GROUP_LOCK_ACQUIRE");
            q.setParameter("fgId", id);
            q.setParameter("currentTime", System.currentTimeMillis());
            q.setParameter("key", lockKey);
            Long lockTimeToLive = getDatabaseFulfillmentGroupLockTimeToLive();
            // A time to live of -1 is passed through unchanged. Otherwise the cutoff is now minus
            // the time to live, for example 1,000,000 - 5000 = 995,000 ms.
            q.setParameter("timeout", lockTimeToLive == -1 ? lockTimeToLive : System.currentTimeMillis() - lockTimeToLive);
            q.setHint("org.hibernate.cacheable", false);
            q.setHint("org.hibernate.cacheMode", CacheMode.IGNORE);
            int rowsAffected = q.executeUpdate();

            // Acquired only when the update changed exactly one row, so zero rows or several rows
            // both mean failure.
            return rowsAffected == 1;
        }
    }

    @Override
    public Boolean releaseLock(final Long id) {
        // A one-element array lets the anonymous operation below hand its result back, since it
        // can only capture effectively final locals.
        final boolean[] response = new boolean[]{false};

        try {
            transUtil.runTransactionalOperation(new StreamCapableTransactionalOperationAdapter() {
                @Override
                public void execute() throws Throwable {
                    Query q = em.createNamedQuery("RCM_FULFILLMENT_GROUP_LOCK_RELEASE");
                    q.setParameter("fgId", id);
                    q.setParameter("key", getFulfillmentGroupLockKey());
                    q.setHint("org.hibernate.cacheable", false);
                    q.setHint("org.hibernate.cacheMode", CacheMode.IGNORE);
                    int rowsAffected = q.executeUpdate();

                    response[0] = (rowsAffected == 1);
                }

                @Override
                public boolean shouldRetryOnTransactionLockAcquisitionFailure() {
                    // Asks transUtil to retry the release when the transaction cannot get its
                    // database lock.
                    return true;
                }
            }, RuntimeException.class);
        } catch (RuntimeException ex) {
            // The failure is only logged. The method returns response[0], which stays false unless
            // the update finished before the exception.
            log.warn("Could not release fulfillment group lock " + id);
        }
        return response[0];
    }

    protected String getFulfillmentGroupLockKey() {
        if (getDatabaseFulfillmentGroupLockSessionAffinity()) {
            return FULFILLMENT_GROUP_LOCK_KEY;
        } else {
            return "NO_KEY";
        }
    }

    protected Boolean getDatabaseFulfillmentGroupLockSessionAffinity() {
        // Session affinity is on unless the property is set to false.
        return BLCSystemProperty.resolveBooleanSystemProperty("fulfillment.group.lock.database.session.affinity", true);
    }

    protected Long getDatabaseFulfillmentGroupLockTimeToLive() {
        // Compared with System.currentTimeMillis(), so the value is in milliseconds; the default
        // is 5000.
        return BLCSystemProperty.resolveLongSystemProperty("fulfillment.group.lock.database.time.to.live", 5000L);
    }

}
