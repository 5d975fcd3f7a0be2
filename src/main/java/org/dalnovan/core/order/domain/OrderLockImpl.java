/*
 * Maps one lock row per order and drives it through three named queries: a count that shows
 * whether the order has a row, an update that takes the lock, and an update that frees it.
 * ORDER_ID is the primary key, so each update touches at most one row, and the acquire update
 * reports 1 when the lock was taken and 0 when another holder still has it. Neither update
 * inserts, so a row must exist before acquiring can succeed.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The database lock row of an order (table T_ORDER_LOCK): while LOCKED is set, one request works
 * on the order. A lock not renewed within its time to live counts as free.
 */
@Entity
@Table(name = "T_ORDER_LOCK")
@Description(name = "주문 잠금")
@NamedQueries({
        // The acquire query also takes a locked row whose LAST_UPDATED is older than :timeout, in
        // the same units as :currentTime; with a timeout of 1500, a row stamped 1000 is taken even
        // though LOCKED is still set.
        @NamedQuery(name = "BC_ORDER_LOCK_READ",
                query = "SELECT count(lock) FROM org.dalnovan.core.order.domain.OrderLockImpl lock WHERE lock.orderId = :orderId"),
        @NamedQuery(name = "BC_ORDER_LOCK_ACQUIRE",
                query = "UPDATE org.dalnovan.core.order.domain.OrderLockImpl lock SET lock.locked = true, lock.lastUpdated = :currentTime"
                        + " WHERE lock.orderId = :orderId AND (lock.locked = false OR lock.lastUpdated < :timeout)"),
        @NamedQuery(name = "BC_ORDER_LOCK_RELEASE",
                query = "UPDATE org.dalnovan.core.order.domain.OrderLockImpl lock SET lock.locked = false WHERE lock.orderId = :orderId")
})
public class OrderLockImpl implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ORDER_ID")
    protected Long orderId;

    @Column(name = "LOCKED", nullable = false)
    protected boolean locked;

    // By SQL comparison rules, a locked row whose LAST_UPDATED is null never passes the timeout
    // test, so only a release frees it.
    @Column(name = "LAST_UPDATED")
    protected Long lastUpdated;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
