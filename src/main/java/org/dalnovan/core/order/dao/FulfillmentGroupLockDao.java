/*
 * Declares acquiring and releasing a database lock per fulfillment group id.
 */
package org.dalnovan.core.order.dao;

public interface FulfillmentGroupLockDao {

    Boolean acquireLock(final Long id);
    Boolean releaseLock(final Long id);

}
