/*
 * JPA entity for the lock interface, whose period fields live in an embedded composite key rather
 * than on the entity itself. Every period getter and setter delegates to orderSummaryLockPK, so
 * only one row can exist per year, month, day and hour. The node key is stored as an ordinary
 * column.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter @ToString @EqualsAndHashCode
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_STATISTIC_ORDER_LOCK")
public class OrderSummaryLockImpl implements OrderSummaryLock{
    /**
     * The key is created at construction so the delegating setters work on a new instance.
     * Replacing it with null through setOrderSummaryLockPK makes every period accessor throw
     * NullPointerException.
     */
    @EmbeddedId
    OrderSummaryLockPK orderSummaryLockPK = new OrderSummaryLockPK();

    @Column(name = "CREATED_NODE_KEY")
    @Description(name = "Key")
    protected String nodeKey;

    @Override
    public String getPeriodicYear() {
        return orderSummaryLockPK.getPeriodicYear();
    }

    @Override
    public void setPeriodicYear(String periodicYear) {
        orderSummaryLockPK.setPeriodicYear(periodicYear);
    }

    @Override
    public String getPeriodicMonth() {
        return orderSummaryLockPK.getPeriodicMonth();
    }

    @Override
    public void setPeriodicMonth(String periodicMonth) {
        orderSummaryLockPK.setPeriodicMonth(periodicMonth);
    }

    @Override
    public String getPeriodicDay() {
        return orderSummaryLockPK.getPeriodicDay();
    }

    @Override
    public void setPeriodicDay(String periodicDay) {
        orderSummaryLockPK.setPeriodicDay(periodicDay);
    }

    @Override
    public String getPeriodicHour() {
        return orderSummaryLockPK.getPeriodicHour();
    }

    @Override
    public void setPeriodicHour(String periodicHour) {
        orderSummaryLockPK.setPeriodicHour(periodicHour);
    }

    @Override
    public OrderSummaryLock clone() {
        // The copy carries only the four period parts, placed into the new instance's own key
        // object, and nodeKey is left unset.
        OrderSummaryLock cloned = new OrderSummaryLockImpl();
        cloned.setPeriodicDay(getPeriodicDay());
        cloned.setPeriodicHour(getPeriodicHour());
        cloned.setPeriodicMonth(getPeriodicMonth());
        cloned.setPeriodicYear(getPeriodicYear());
        return cloned;
    }

    /**
     * Returns the live key object, so changes made to it change this entity's period.
     */
    public OrderSummaryLockPK getOrderSummaryLockPK() {
        return this.orderSummaryLockPK;
    }

    @Override
    public String getNodeKey() {
        return this.nodeKey;
    }

    public void setOrderSummaryLockPK(final OrderSummaryLockPK orderSummaryLockPK) {
        this.orderSummaryLockPK = orderSummaryLockPK;
    }

    @Override
    public void setNodeKey(final String nodeKey) {
        this.nodeKey = nodeKey;
    }
}
