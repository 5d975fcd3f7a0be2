/*
 * Persists a customer's answer to receiving messages on one channel as a row of
 * T_CUSTOMER_RECEIVE_AGREEMENT. The channel is stored as a NotificationType code in RECEIVE_TYPE
 * and converted in the accessors, and the answer is a nullable Boolean exposed as a primitive. The
 * time of the answer is a separate column the caller keeps up to date. Rows share the customer
 * elements cache region.
 */
package io.lanrara.profile.core.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link CustomerReceiveAgreement}; the customer keeps its rows in a map keyed by
 * the notification type code.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RECEIVE_AGREEMENT")
@Description(name = "고객 수신 동의", comment = "고객의 수신 채널별(이메일, 문자) 동의 여부와 동의 일시")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blCustomerElements")
public class CustomerReceiveAgreementImpl implements CustomerReceiveAgreement {

    /**
     * Version for Java serialization, required since the interface extends Serializable.
     */
    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerReceiveAgreement", columnName = "RECEIVE_AGREEMENT_ID")
    protected Long id;

    /**
     * Every row must name its customer; only refresh cascades across the link.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    protected Customer customer;

    /**
     * Code of the NotificationType; the key of the customer's map.
     */
    @Column(name = "RECEIVE_TYPE", nullable = false)
    protected String receiveType;

    /**
     * Defaults to FALSE, so a fresh row means not agreed until setAgreed is called.
     */
    @Column(name = "AGREED")
    protected Boolean agreed = Boolean.FALSE;

    @Column(name = "AGREED_AT")
    protected LocalDateTime agreedAt;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public NotificationType getNotificationType() {
        // The field is named receiveType but is exposed as the NotificationType; EnumTypeUtil
        // turns the RECEIVE_TYPE code back into the enum.
        return EnumTypeUtil.getEnumType(NotificationType.class, receiveType);
    }

    @Override
    public void setNotificationType(NotificationType notificationType) {
        // RECEIVE_TYPE is NOT NULL, so a new row needs a type set here before it is flushed.
        this.receiveType = EnumTypeUtil.getType(notificationType);
    }

    @Override
    public boolean isAgreed() {
        // A NULL column counts as not agreed, because only an explicit TRUE matches.
        return Boolean.TRUE.equals(agreed);
    }

    @Override
    public void setAgreed(boolean agreed) {
        // Boxes the value; agreedAt is left for the caller to set.
        this.agreed = agreed;
    }

    @Override
    public LocalDateTime getAgreedAt() {
        return agreedAt;
    }

    @Override
    public void setAgreedAt(LocalDateTime agreedAt) {
        this.agreedAt = agreedAt;
    }
}
