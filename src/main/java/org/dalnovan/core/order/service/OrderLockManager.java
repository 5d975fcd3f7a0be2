package org.dalnovan.core.order.service;

import org.dalnovan.core.order.domain.Order;

/**
 * Locks an order while one request works on it, so that two requests do not change the same order
 * at once.
 */
public interface OrderLockManager {

    /**
     * Waits for and takes the lock of the order, and returns the object to hand to
     * {@link #releaseLock(Object)}.
     */
    Object acquireLock(Order order);

    /**
     * Takes the object acquireLock returned, not the order. Release in a finally block so that a
     * failed request still frees it.
     */
    void releaseLock(Object lockObject);
}
