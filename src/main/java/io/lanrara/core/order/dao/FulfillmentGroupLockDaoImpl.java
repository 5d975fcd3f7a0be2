/*
 * Implements a lock for each fulfillment group as a database row. acquireLock runs a named read
 * query with the group id and a lock key; a zero count leads to inserting a new locked row.
 * Otherwise a named update query tries to claim the existing row using the current time and a
 * timeout cutoff. releaseLock runs its update inside a transactional operation that retries on
 * lock-acquisition failure. Both methods treat exactly one affected row as success. The key and
 * the time-to-live are read from system properties on every call.
 */
package io.lanrara.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.FulfillmentGroupLock;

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
     * Generated once when the class loads, so every lock taken by this process carries the same
     * key and a separate process gets a different one.
     */
    private static final String FULFILLMENT_GROUP_LOCK_KEY = UUID.randomUUID().toString();

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "blEntityConfiguration")
    protected EntityConfiguration entityConfiguration;

    @Resource(name = "blStreamingTransactionCapableUtil")
    protected StreamingTransactionCapableUtil transUtil;

    @Override
    public Boolean acquireLock(Long fulfillmentGroupId) {
        String lockKey = getFulfillmentGroupLockKey();
        Query q = em.createNamedQuery("RCM_FULFILLMENT_GROUP_LOCK_READ");
        q.setParameter("fgId", fulfillmentGroupId);
        q.setParameter("key", lockKey);
        // Query caching is turned off so the count comes from the database at this moment rather
        // than from a cached result.
        q.setHint("org.hibernate.cacheable", false);
        q.setHint("org.hibernate.cacheMode", CacheMode.IGNORE);
        Long count = (Long) q.getSingleResult();
        // A zero count means no row matched, so a fresh locked row is persisted; an
        // EntityExistsException from persist is reported as false rather than thrown.
        if (count == 0) {
            try {
                FulfillmentGroupLock lock = (FulfillmentGroupLock) entityConfiguration.createEntityInstance(FulfillmentGroupLock.class.getName());
                lock.setFulfillmentGroupId(fulfillmentGroupId);
                lock.setLocked(true);
                lock.setKey(lockKey);
                // Stored in epoch milliseconds, the same unit as the currentTime and timeout
                // parameters passed to the acquire query below.
                lock.setLastUpdated(System.currentTimeMillis());
                em.persist(lock);

                return true;
            } catch (EntityExistsException e) {
                return false;
            }
        }

        // A row already exists, so the update query tries to claim it, and the lock counts as
        // acquired only when exactly one row changes.
        q = em.createNamedQuery("RCM_FULFILLMENT_GROUP_LOCK_ACQUIRE");
        q.setParameter("fgId", fulfillmentGroupId);
        q.setParameter("currentTime", System.currentTimeMillis());
        q.setParameter("key", lockKey);
        Long lockTimeToLive = getDatabaseFulfillmentGroupLockTimeToLive();
        // A time-to-live of -1 is passed through unchanged; any other value becomes a cutoff
        // instant, e.g. with the default 5000 and a current time of 1,000,000 the timeout
        // parameter is 995,000.
        q.setParameter("timeout", lockTimeToLive == -1 ? lockTimeToLive : System.currentTimeMillis() - lockTimeToLive);
        q.setHint("org.hibernate.cacheable", false);
        q.setHint("org.hibernate.cacheMode", CacheMode.IGNORE);

        int rowsAffected = q.executeUpdate();

        return rowsAffected == 1;
    }

    @Override
    public Boolean releaseLock(Long fulfillmentGroupId) {

        // A one-element array lets the anonymous operation hand its result back; it stays false if
        // the operation throws.
        final boolean[] response = new boolean[]{false};

        try {
            transUtil.runTransactionalOperation(new StreamCapableTransactionalOperationAdapter() {

                @Override
                public void execute() throws Throwable {
                    Query q = em.createNamedQuery("RCM_FULFILLMENT_GROUP_LOCK_RELEASE");
                    q.setParameter("fgId", fulfillmentGroupId);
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
            log.warn("Could not release fulfillment group lock " + fulfillmentGroupId);
        }

        return response[0];
    }

    protected String getFulfillmentGroupLockKey() {
        // With session affinity turned off, every process uses the same fixed key, so a lock row
        // is not tied to the process that created it.
        return getDatabaseFulfillmentGroupLockSessionAffinity() ? FULFILLMENT_GROUP_LOCK_KEY : "NO_KEY";
    }

    protected Boolean getDatabaseFulfillmentGroupLockSessionAffinity() {
        // Read on each call with a default of true, so changing the property affects the next
        // acquire or release.
        return BLCSystemProperty.resolveBooleanSystemProperty("fulfillment.group.lock.database.session.affinity", true);
    }

    protected Long getDatabaseFulfillmentGroupLockTimeToLive() {
        // Default of 5000 milliseconds; -1 reaches the acquire query as -1 instead of as a cutoff
        // time.
        return BLCSystemProperty.resolveLongSystemProperty("fulfillment.group.lock.database.time.to.live", 5000);
    }

}
