package org.dalnovan.core.web.order;

import javax.annotation.Resource;

import org.dalnovan.core.order.dao.OrderDao;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderLockManager;

/**
 * Order lock kept in the database (the order's lock row), so that it holds across application
 * nodes. Acquiring waits, retrying, until the lock is free; the order itself is the lock object.
 */
public class DatabaseOrderLockManager implements OrderLockManager {

    /**
     * How long (ms) to wait between two tries to take a held lock.
     */
    protected static final long RETRY_WAIT = 100L;

    @Resource(name = "blOrderDao")
    protected OrderDao orderDao;

    @Override
    public Object acquireLock(Order order) {
        // There is no timeout. The loop keeps waiting as long as the lock stays taken, checking
        // every RETRY_WAIT ms.
        while (!orderDao.acquireLock(order)) {
            try {
                Thread.sleep(RETRY_WAIT);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before throwing so that callers further up still
                // see the interrupt.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for the lock of order " + order.getId(), e);
            }
        }
        return order;
    }

    @Override
    public void releaseLock(Object lockObject) {
        // The lock object must be the Order returned by acquireLock; anything else fails the cast.
        orderDao.releaseLock((Order) lockObject);
    }
}
