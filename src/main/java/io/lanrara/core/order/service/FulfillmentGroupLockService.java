/*
 * Declares taking and giving back a lock keyed by a fulfillment group item id.
 */
package io.lanrara.core.order.service;

public interface FulfillmentGroupLockService {

    public Boolean acquireLock(Long fgiId);

    public Boolean releaseLock(Long fgiId);
}
