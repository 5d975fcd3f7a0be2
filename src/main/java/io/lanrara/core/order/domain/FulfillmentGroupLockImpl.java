/*
 * Persists one lock row per pair of fulfillment group id and key, so that separate processes do
 * not change the same group's state at once. The lock flag is stored as a 'Y'/'N' character and
 * exposed as a Boolean. The named queries do the locking in the database: READ tests whether a row
 * exists, ACQUIRE sets the flag with a conditional update, and RELEASE clears it. A lock row must
 * therefore exist before ACQUIRE can change anything.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 배송묶음을 수정(상태를 변경하는 등)할 때, 서로 다른 프로세스에서 동시에 수정/상태변경을 하지 않을 수 있도록 하는 Lock 을 관리한다.
 */
@Entity
@Table(name = "T_FULFILLMENT_LOCK")
@Description(name = "배송묶음 잠금",
    comment = "배송묶음의 배송상태를 변경하거나 할 때, 서로 다른 프로세스에서 동시에 배송상태를 변경하지 않도록 하는 Lock을 관리한다")
@Inheritance(strategy = InheritanceType.JOINED)
@NamedQueries({
    // The count is 0 or 1, because group id and key together form the primary key. ACQUIRE sets
    // 'Y' and stamps :currentTime only when the row is free or its lastUpdated is older than
    // :timeout. For example, with lastUpdated 1000 and timeout 1500, a held lock is taken over, so
    // an update count of 1 means the row was just claimed. RELEASE leaves lastUpdated unchanged.
    @NamedQuery(name = "RCM_FULFILLMENT_GROUP_LOCK_READ",
        query = "SELECT count(lock) FROM io.lanrara.core.order.domain.FulfillmentGroupLock lock "
            + "WHERE lock.fulfillmentGroupLockPK.fulfillmentGroupId = :fgId AND lock.fulfillmentGroupLockPK.key = :key"),
    @NamedQuery(name = "RCM_FULFILLMENT_GROUP_LOCK_ACQUIRE",
        query = "UPDATE io.lanrara.core.order.domain.FulfillmentGroupLock lock SET lock.locked = 'Y', lock.lastUpdated = :currentTime "
            + "WHERE lock.fulfillmentGroupLockPK.fulfillmentGroupId = :fgId AND (lock.locked = 'N' OR lock.lastUpdated < :timeout) "
            + "AND lock.fulfillmentGroupLockPK.key = :key"),
    @NamedQuery(name = "RCM_FULFILLMENT_GROUP_LOCK_RELEASE",
        query = "UPDATE io.lanrara.core.order.domain.FulfillmentGroupLock lock SET lock.locked = 'N' "
            + "WHERE lock.fulfillmentGroupLockPK.fulfillmentGroupId = :fgId AND lock.fulfillmentGroupLockPK.key = :key")
})
public class FulfillmentGroupLockImpl implements FulfillmentGroupLock {

    private static final long serialVersionUID = 1L;

    // The key object is created with the entity, so the id and key accessors can delegate to it
    // without a null check.
    @EmbeddedId
    FulfillmentGroupLockPk fulfillmentGroupLockPK = new FulfillmentGroupLockPk();

    // The named queries compare this column with the literals 'Y' and 'N', so only those two
    // values should be written here, as setLocked does.
    @Column(name = "LOCKED")
    @Description(name = "잠금 여부",
        comment = "Y/N 으로 입력. 이 값이 N 이고 LAST_UPDATED 가 일정기간 이전인 데이터는 purge 의 대상이 된다.")
    protected Character locked = 'N';

    // The value is compared as a number against the :timeout parameter in ACQUIRE and is
    // overwritten with :currentTime whenever the lock is taken.
    @Column(name = "LAST_UPDATED")
    @Description(name = "최근 변경 시각",
        comment = "이 배송묶음 잠금 정보가 마지막으로 등록/수정된 시각")
    protected Long lastUpdated;

    @Override
    public Long getFulfillmentGroupId() {
        return fulfillmentGroupLockPK.getFulfillmentGroupId();
    }

    @Override
    public void setFulfillmentGroupId(Long fulfillmentGroupId) {
        fulfillmentGroupLockPK.setFulfillmentGroupId(fulfillmentGroupId);
    }

    @Override
    public Boolean getLocked() {
        // A null value counts as unlocked, and any character other than 'N' counts as locked.
        if (locked == null || locked.charValue() == 'N') {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setLocked(Boolean locked) {
        // A null argument is stored as 'N', the same as false.
        if (locked == null || !locked) {
            this.locked = 'N';
        } else {
            this.locked = 'Y';
        }
    }

    @Override
    public Long getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public String getKey() {
        return fulfillmentGroupLockPK.getKey();
    }

    @Override
    public void setKey(String nodeKey) {
        fulfillmentGroupLockPK.setKey(nodeKey);
    }

    // Composite key of group id and lock key. It implements equals and hashCode over both fields
    // so that the persistence context can compare identities by value.
    @Embeddable
    public static class FulfillmentGroupLockPk implements Serializable {

        private static final long serialVersionUID = 1L;

        @Column(name = "FG_ID")
        @Description(name = "배송묶음")
        protected Long fulfillmentGroupId;

        @Column(name = "LOCK_KEY")
        @Description(name = "Serial Number",
            comment = "중복 방지를 위한 Serial number")
        protected String key;

        public Long getFulfillmentGroupId() {
            return fulfillmentGroupId;
        }

        public void setFulfillmentGroupId(Long fulfillmentGroupId) {
            this.fulfillmentGroupId = fulfillmentGroupId;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            // The isAssignableFrom check also accepts instances of subclasses of this key class.
            if (obj == null || !getClass().isAssignableFrom(obj.getClass())) return false;
            FulfillmentGroupLockPk other = (FulfillmentGroupLockPk) obj;
            return new EqualsBuilder()
                .append(fulfillmentGroupId, other.fulfillmentGroupId)
                .append(key, other.key)
                .build();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder()
                .append(fulfillmentGroupId)
                .append(key)
                .build();
        }
    }
}
