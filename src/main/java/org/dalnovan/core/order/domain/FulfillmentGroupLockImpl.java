/*
 * Maps one lock row per pair of fulfillment group id and key, held in an embedded composite id.
 * The group id and key accessors delegate to that id object. The locked flag is exposed as a
 * Boolean but stored as a 'Y'/'N' character, because the named queries compare against those
 * literals. The named queries work on rows directly and bypass loaded instances, so a caller
 * reading an entity after ACQUIRE or RELEASE may see stale fields.
 */
package org.dalnovan.core.order.domain;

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
 * Coordinates concurrent status changes on a fulfillment group. READ counts rows for (fgId, key).
 * ACQUIRE sets locked='Y' and refreshes lastUpdated, but only on a row that is still 'N' or
 * whose lastUpdated is older than :timeout; the number of updated rows tells the caller whether
 * anything matched. RELEASE sets 'N' without checking the timestamp.
 */
@Entity
@Table(name = "T_FULFILLMENT_LOCK")
@Description(
        name = "배송묶음 잠금",
        comment = "배송묶음의 배송상태를 변경하거나 할 때, 서로 다른 프로세스에서 동시에 배송상태를 변경하지 않도록 하는 Lock을 관리한다"
)
@Inheritance(strategy = InheritanceType.JOINED)
@NamedQueries({
        // The group id and key together form the primary key, so READ returns 0 or 1. ACQUIRE and
        // RELEASE only update existing rows, so a count of 0 means no row exists for them to
        // touch. Example for ACQUIRE: with currentTime 1000 and timeout 700, a row that is 'Y'
        // with lastUpdated 650 is taken over and set to 1000, while one with lastUpdated 800 is
        // left alone and the update count is 0.
        @NamedQuery(name = "RCM_FULFILLMENT_GROUP_LOCK_READ",
                query = "SELECT count(lock) FROM org.dalnovan.core.order.domain.FulfillmentGroupLock lock " +
                        "WHERE lock.fulfillmentGroupLockPK.fulfillmentGroupId = :fgId " +
                        "AND lock.fulfillmentGroupLockPK.key = :key"
        ),
        @NamedQuery(name = "RCM_FULFILLMENT_GROUP_LOCK_ACQUIRE",
                query = "UPDATE org.dalnovan.core.order.domain.FulfillmentGroupLock lock " +
                        "SET lock.locked = 'Y', lock.lastUpdated = :currentTime " +
                        "WHERE lock.fulfillmentGroupLockPK.fulfillmentGroupId = :fgId " +
                        "AND (lock.locked = 'N' OR lock.lastUpdated < :timeout) " +
                        "AND lock.fulfillmentGroupLockPK.key = :key"
        ),
        @NamedQuery(name = "RCM_FULFILLMENT_GROUP_LOCK_RELEASE",
                query = "UPDATE org.dalnovan.core.order.domain.FulfillmentGroupLock lock " +
                        "SET lock.locked = 'N' " +
                        "WHERE lock.fulfillmentGroupLockPK.fulfillmentGroupId = :fgId " +
                        "AND lock.fulfillmentGroupLockPK.key = :key"
        )
})
public class FulfillmentGroupLockImpl implements FulfillmentGroupLock {

    private static final long serialVersionUID = 1L;

    // Created eagerly so the group id and key accessors can delegate without a null check. Both of
    // its fields are primary key columns.
    @EmbeddedId
    FulfillmentGroupLockPk fulfillmentGroupLockPK = new FulfillmentGroupLockPk();

    // Defaults to 'N' so a newly persisted row matches the `locked = 'N'` branch of ACQUIRE.
    @Column(name = "LOCKED")
    @Description(
            name = "잠금 여부",
            comment = "Y/N 으로 입력. 이 값이 N 이고 LAST_UPDATED 가 일정기간 이전인 데이터는 purge 의 대상이 된다."
    )
    protected Character locked = 'N';

    // ACQUIRE compares this value against `:timeout` to decide whether a held lock is stale, so it
    // must use the same unit as the times the caller passes.
    @Column(name = "LAST_UPDATED")
    @Description(
            name = "최근 변경 시각",
            comment = "이 배송묶음 잠금 정보가 마지막으로 등록/수정된 시각"
    )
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
        // Any stored character other than 'N' counts as locked. A null column reads as unlocked.
        if (locked != null && locked != 'N') {
            return true;
        }
        return false;
    }

    @Override
    public void setLocked(Boolean locked) {
        // Both null and false become 'N', so this setter never writes null into the column.
        if (locked != null && locked) {
            this.locked = 'Y';
        } else {
            this.locked = 'N';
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
        return this.fulfillmentGroupLockPK.getKey();
    }

    @Override
    public void setKey(String key) {
        this.fulfillmentGroupLockPK.setKey(key);
    }

    // Serves as the embedded identifier. Its `equals`/`hashCode` pair decides row identity inside
    // the persistence context.
    @Embeddable
    public static class FulfillmentGroupLockPk implements Serializable {

        private static final long serialVersionUID = 1L;

        @Column(name = "FULFILLMENT_GROUP_ID")
        @Description(
                name = "배송묶음"
        )
        protected Long fulfillmentGroupId;

        @Column(name = "LOCK_KEY")
        @Description(
                name = "Serial Number",
                comment = "중복 방지를 위한 Serial number"
        )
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
            if (obj == this) {
                return true;
            }

            // `isAssignableFrom` accepts the same class or a subclass of this instance's class.
            // Two keys are then equal when both fields match, and EqualsBuilder counts two nulls
            // as a match.
            if (obj == null || !getClass().isAssignableFrom(obj.getClass())) {
                return false;
            }

            FulfillmentGroupLockPk other = (FulfillmentGroupLockPk) obj;
            return new EqualsBuilder()
                    .append(fulfillmentGroupId, other.fulfillmentGroupId)
                    .append(key, other.key)
                    .build();
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that `equals` compares, so equal keys always hash alike.
            return new HashCodeBuilder()
                    .append(fulfillmentGroupId)
                    .append(key)
                    .build();
        }
    }
}
