/*
 * Maps the credit lock to table T_CREDIT_LOCK with a composite key of account number and node key
 * held in an embedded CreditLockPk, and the account and node accessors delegate to that key.
 * Lombok generates the setters, equality and the key getter, while isLocked is hand-written to
 * read a missing flag as false.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Setter
@EqualsAndHashCode
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CREDIT_LOCK")
public class CreditLockImpl implements CreditLock {

    /**
     * Defaults to false for new instances; setLocked(null) or a null column can still leave it
     * null, which isLocked covers.
     */
    @Column(name = "LOCKED")
    @Description(name = "Lock 여부")
    protected Boolean locked = false;

    /**
     * Created eagerly so the delegating account and node setters work on a freshly constructed
     * entity.
     */
    @Getter
    @EmbeddedId
    CreditLockPk creditLockPk = new CreditLockPk();

    @Override
    public Boolean isLocked() {
        return locked == null ? false : locked;
    }

    @Override
    public String getAccountNumber() {
        return creditLockPk.getAccountNumber();
    }

    @Override
    public void setAccountNumber(String accountNumber) {
        creditLockPk.setAccountNumber(accountNumber);
    }

    @Override
    public String getNodeKey() {
        return creditLockPk.getNodeKey();
    }

    @Override
    public void setNodeKey(String nodeKey) {
        creditLockPk.setNodeKey(nodeKey);
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @Embeddable
    public static class CreditLockPk implements Serializable {
        @Column(name = "ACCOUNT_NUMBER")
        @Description(name = "Credit AccountNumber")
        protected String accountNumber;

        @Column(name = "NODE_KEY")
        @Description(name = "Lock 처리한 Node")
        protected String nodeKey;
    }

}
