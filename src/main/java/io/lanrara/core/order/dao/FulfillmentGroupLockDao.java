/*
 * Declares taking and releasing a lock keyed by fulfillment group id.
 */
package io.lanrara.core.order.dao;

public interface FulfillmentGroupLockDao {

    Boolean acquireLock(Long fulfillmentGroupId);

    Boolean releaseLock(Long fulfillmentGroupId);

}
