/*
 * Declares acquiring and releasing a lock keyed by fulfillment group id, each returning a Boolean.
 */
package org.dalnovan.core.order.service;

public interface FulfillmentGroupLockService {
	
    Boolean acquireLock(Long fulfillmentGroupId);
    
    Boolean releaseLock(Long fulfillmentGroupId);
 
}
