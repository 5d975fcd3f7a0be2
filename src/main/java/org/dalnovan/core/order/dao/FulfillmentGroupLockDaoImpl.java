/*
 * Implements a database-row lock per fulfillment group id, tagged with a lock key that is either a
 * random UUID generated for the loaded class or the literal NO_KEY. acquireLock first counts rows
 * through a named read query. If there are none it persists a new locked row; otherwise it runs a
 * named update with the current time, key and a timeout value, and succeeds only when exactly one
 * row changes. releaseLock runs a named update through StreamingTransactionCapableUtil and asks
 * for retries on lock acquisition failure. Every query disables Hibernate query caching and
 * ignores the cache.
 */
package org.dalnovan.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.UUID;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.persistence.EntityExistsException;
import javax.persistence.Query;

import org.dalnovan.common.persistence.EntityConfiguration;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.util.StreamCapableTransactionalOperationAdapter;
import org.dalnovan.common.util.StreamingTransactionCapableUtil;
import org.dalnovan.core.order.domain.FulfillmentGroupLock;
import org.hibernate.CacheMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("rcmFulfillmentGroupLockDao")
public class FulfillmentGroupLockDaoImpl implements FulfillmentGroupLockDao {

    private static final Logger log = Logger.getLogger(FulfillmentGroupLockDaoImpl.class.getName());

    /**
     * The key is generated once when the class loads, so every lock taken through this loaded
     * class carries the same key, and another JVM gets a different one.
     */
    private static final String FULFILLMENT_GROUP_LOCK_KEY = UUID.randomUUID().toString();

    @Autowired
    protected PlatformEntityManager em;

    @Resource(name = "blEntityConfiguration")
    protected EntityConfiguration entityConfiguration;

    @Resource(name = "blStreamingTransactionCapableUtil")
    protected StreamingTransactionCapableUtil transUtil;

    @Override
    public Boolean acquireLock(final Long id) {
        String lockKey = getFulfillmentGroupLockKey();

        Query q = em.createNamedQuery("RCM_FULFILLMENT_GROUP_LOCK_READ");
        q.setParameter("fgId", id);
        q.setParameter("key", lockKey);
        q.setHint("org.hibernate.cacheable", false);
        q.setHint("org.hibernate.cacheMode", CacheMode.IGNORE);
        Long count = (Long) q.getSingleResult();
        // A zero count means the read query found no row for this id and key, so a new lock row is
        // inserted; otherwise the conditional update decides.
        boolean shouldAttemptInsert = (count == 0L);
        if (shouldAttemptInsert) {
            try {
                FulfillmentGroupLock lock = (FulfillmentGroupLock) entityConfiguration.
                    createEntityInstance(FulfillmentGroupLock.class.getName());
                lock.setFulfillmentGroupId(id);
                lock.setLocked(true);
                lock.setKey(lockKey);
                lock.setLastUpdated(System.currentTimeMillis());
                em.persist(lock);
                return true;
            } catch (EntityExistsException e) {
                return false;
            }
        } else {
            q = em.createNamedQuery("RCM_FULFILLMENT_GROUP_LOCK_ACQUIRE");
            q.setParameter("fgId", id);
            q.setParameter("currentTime", System.currentTimeMillis());
            q.setParameter("key", lockKey);
            Long lockTimeToLive = getDatabaseFulfillmentGroupLockTimeToLive();
            // A time to live of -1 is passed through unchanged; any other value becomes a cutoff
            // timestamp, for example now 100000 with the default 5000 gives 95000.
            q.setParameter("timeout", lockTimeToLive == -1 ? lockTimeToLive : System.currentTimeMillis()
                                                                              - lockTimeToLive);
            q.setHint("org.hibernate.cacheable", false);
            q.setHint("org.hibernate.cacheMode", CacheMode.IGNORE);
            int rowsAffected = q.executeUpdate();
            return rowsAffected == 1;
        }
    }

    @Override
    public Boolean releaseLock(final Long id) {
        // A single-element array lets the anonymous operation report its result, because captured
        // locals must be effectively final.
        final boolean[] response = new boolean[] { false };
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
                    response[0] = rowsAffected == 1;
                }

                @Override
                public boolean shouldRetryOnTransactionLockAcquisitionFailure() {
                    return true;
                }
            }, RuntimeException.class);
        } catch (RuntimeException e) {
            // A RuntimeException is logged, not rethrown; the method then returns false unless
            // execute had already recorded exactly one updated row.
            log.warning("Could not release fulfillment group lock " + id);
        }
        return response[0];
    }

    protected String getFulfillmentGroupLockKey() {
        // With session affinity on, which is the default, the per-class UUID is the key. With it
        // off, every node uses the literal NO_KEY, so the key parameter is the same on all of
        // them.
        return (getDatabaseFulfillmentGroupLockSessionAffinity() ? FULFILLMENT_GROUP_LOCK_KEY : "NO_KEY");
    }

    /**
     * By default true, so the runtime generated FULFILLMENT_GROUP_LOCK_KEY is used as lock key.
     */
    protected Boolean getDatabaseFulfillmentGroupLockSessionAffinity() {
        return BLCSystemProperty.resolveBooleanSystemProperty("fulfillment.group.lock.database.session.affinity", true);
    }

    /**
     * Specifies the amount of time to elapse for the lock to expire.
     * By default the locks expire after 5 seconds.
     */
    protected Long getDatabaseFulfillmentGroupLockTimeToLive() {
        return BLCSystemProperty.resolveLongSystemProperty("fulfillment.group.lock.database.time.to.live", 5000L);
    }

}
