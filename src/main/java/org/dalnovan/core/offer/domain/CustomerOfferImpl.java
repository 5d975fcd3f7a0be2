/*
 * JPA entity for the customer-offer link stored in T_CUSTOMER_OFFER_XREF, with both associations
 * required and indexed together on CUSTOMER_ID and ASSIGNABLE_OFFER_ID. Identity compares ids when
 * both sides have one and otherwise falls back to customer and assignable offer, while the hash
 * uses only those two associations. The forced flag may be stored as null, and isForced reads null
 * as false.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferImpl;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

/**
 * JOINED inheritance gives any subclass its own table, joined to this one by primary key.
 */
@Entity
@Table(name = "T_CUSTOMER_OFFER_XREF", indexes = {
        @Index(name = "INDEX_CUSTOMER_OFFER_XREF_CUSTOMER_ID_OFFER_ID", columnList = "CUSTOMER_ID,ASSIGNABLE_OFFER_ID")
})
@Inheritance(strategy = InheritanceType.JOINED)
public class CustomerOfferImpl implements CustomerOffer {

    public static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerOffer", columnName = "CUSTOMER_OFFER_ID")
    protected Long id;

    // Declared non-optional; together with assignableOffer it forms the indexed lookup pair.
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    protected Customer customer;

    @ManyToOne(targetEntity = AssignableOfferImpl.class, optional = false)
    @JoinColumn(name = "ASSIGNABLE_OFFER_ID")
    @IndexField
    protected AssignableOffer assignableOffer;

    @Column(name = "MARKETING_MESSAGE")
    @Description(name = "마케팅 메시지")
    protected String marketingMessage;

    @Column(name = "FORCED")
    @Description(name = "강제 적용 여부")
    protected Boolean forced;

    // Hashes only customer and assignableOffer, not id, so the value does not change when an id is
    // assigned after persisting; two unsaved links to the same customer and offer hash alike and
    // compare equal.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((customer == null) ? 0 : customer.hashCode());
        result = prime * result + ((assignableOffer == null) ? 0 : assignableOffer.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Accepts obj only if it is an instance of this class or a subclass, so the cast below
        // cannot fail; a superclass instance or an unrelated type is unequal.
        if (!getClass().isAssignableFrom(obj.getClass())) {
            return false;
        }
        CustomerOfferImpl other = (CustomerOfferImpl) obj;
        // When both ids are set, the ids alone decide, so ids 7 and 7 are equal whatever the
        // customers are. If either id is null, customer and then assignableOffer are compared, and
        // null matches only null.
        if (id != null && other.id != null) {
            return id.equals(other.id);
        } else if (customer == null) {
            if (other.customer != null) {
                return false;
            }
        } else if (!customer.equals(other.customer)) {
            return false;
        }
        if (assignableOffer == null) {
            if (other.assignableOffer != null) {
                return false;
            }
        } else if (!assignableOffer.equals(other.assignableOffer)) {
            return false;
        }
        return true;
    }

    @Override
    public Boolean isForced() {
        // A null forced column reads as false here, while getForced below returns the raw value,
        // null included.
        return BooleanUtils.toBooleanDefaultIfNull(forced, false);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public AssignableOffer getAssignableOffer() {
        return assignableOffer;
    }

    @Override
    public String getMarketingMessage() {
        return marketingMessage;
    }

    public Boolean getForced() {
        return forced;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    @Override
    public void setAssignableOffer(final AssignableOffer assignableOffer) {
        this.assignableOffer = assignableOffer;
    }

    @Override
    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    @Override
    public void setForced(final Boolean forced) {
        this.forced = forced;
    }

}
