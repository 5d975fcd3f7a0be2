/*
 * Declares acquiring and releasing a lock on a fulfillment group by its id.
 */
package io.lanrara.core.fulfillment.dao;

public interface FulfillmentGroupLockDao {
    Boolean acquireLock(Long id);
    Boolean releaseLock(Long id);
}
