/*
 * Persists one offer-use audit record as a JPA entity in table T_OFFER_AUDIT, linking an offer, a
 * customer, an order and an offer code to the moment of use. Fields are plain mutable state
 * written through the OfferAudit setters, and no method validates or derives a value. Joined
 * inheritance means a subclass entity keeps its own columns in a separate table joined to this one
 * by the primary key. Equality compares every field including the id, while the hash leaves the id
 * out.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Entity
@Table(name = "T_OFFER_AUDIT")
@Inheritance(strategy = InheritanceType.JOINED)
public class OfferAuditImpl implements OfferAudit {

    public static final long serialVersionUID = 1L;
    protected final static Log LOG = LogFactory.getLog(OfferAuditImpl.class);

    /**
     * Primary key and the only field that hashCode leaves out; setId writes it directly with no
     * check.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferAuditId", columnName = "OFFER_AUDIT_ID")
    protected Long id;

    /**
     * The four reference ids are stored as bare Long columns rather than entity associations, so
     * nothing here checks that the referenced offer, customer, order or code exists.
     */
    @Column(name = "OFFER_ID")
    @IndexField
    @Description(name = "오퍼 ID")
    protected Long offerId;

    @Column(name = "CUSTOMER_ID")
    @IndexField
    @Description(name = "고객 ID")
    protected Long customerId;

    @Column(name = "ORDER_ID")
    @IndexField
    @Description(name = "주문 ID")
    protected Long orderId;

    @Column(name = "OFFER_CODE_ID")
    @IndexField
    @Description(name = "오퍼코드 ID")
    protected Long offerCodeId;

    /**
     * Time of use; it may be null, since the setter accepts any value and both builders below
     * handle null fields.
     */
    @Column(name = "REDEEMED_DATE")
    @Description(name = "사용 시각")
    protected LocalDateTime redeemedDate;

    @Override
    public int hashCode() {
        // Hashes five fields in a fixed order and omits id, so the hash does not change when an id
        // is assigned; objects that equals accepts also agree on these five fields and therefore
        // get the same hash.
        return new HashCodeBuilder()
                .append(customerId)
                .append(offerId)
                .append(offerCodeId)
                .append(redeemedDate)
                .append(orderId)
                .build();
    }

    @Override
    public boolean equals(Object o) {
        // Accepts o only when its runtime class is this object's class or a subclass of it; a null
        // argument returns false before the cast can run.
        if (o == null || !getClass().isAssignableFrom(o.getClass())) {
            return false;
        }
        OfferAuditImpl that = (OfferAuditImpl) o;
        // Compares id first, then the same five fields hashCode uses; two records whose ids are
        // both null and whose other fields match count as equal.
        return new EqualsBuilder()
                .append(id, that.id)
                .append(customerId, that.customerId)
                .append(offerId, that.offerId)
                .append(offerCodeId, that.offerCodeId)
                .append(redeemedDate, that.redeemedDate)
                .append(orderId, that.orderId)
                .build();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getOfferId() {
        return offerId;
    }

    @Override
    public Long getCustomerId() {
        return customerId;
    }

    @Override
    public Long getOrderId() {
        return orderId;
    }

    @Override
    public Long getOfferCodeId() {
        return offerCodeId;
    }

    @Override
    public LocalDateTime getRedeemedDate() {
        return redeemedDate;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setOfferId(final Long offerId) {
        this.offerId = offerId;
    }

    @Override
    public void setCustomerId(final Long customerId) {
        this.customerId = customerId;
    }

    @Override
    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }

    @Override
    public void setOfferCodeId(final Long offerCodeId) {
        this.offerCodeId = offerCodeId;
    }

    @Override
    public void setRedeemedDate(final LocalDateTime redeemedDate) {
        this.redeemedDate = redeemedDate;
    }
}
