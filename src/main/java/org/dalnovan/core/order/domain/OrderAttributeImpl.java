package org.dalnovan.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The entity of an attribute of an order (table T_ORDER_ATTRIBUTE): a name and a value.
 */
@Entity
@Table(name = "T_ORDER_ATTRIBUTE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
public class OrderAttributeImpl implements OrderAttribute {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "OrderAttributeImpl", columnName = "ORDER_ATTRIBUTE_ID")
    protected Long id;

    /**
     * Must be set before saving. The order's map is keyed by it, and renaming an attribute does
     * not move its map entry.
     */
    @Column(name = "NAME", nullable = false)
    protected String name;

    /**
     * Long enough for a payment gateway's raw response, which is kept here when an order is
     * flagged for a payment that does not match it.
     */
    @Column(name = "VALUE", length = 1000)
    protected String value;

    /**
     * Required: an attribute cannot be saved without its order. The order's cascade saves the
     * attribute, and its orphan removal deletes it once it is taken out of the order's map.
     */
    @ManyToOne(targetEntity = OrderImpl.class, optional = false)
    @JoinColumn(name = "ORDER_ID")
    protected Order order;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public String toString() {
        // The order is left out of the text.
        return MoreObjects.toStringHelper(this).add("id", id).add("name", name).add("value", value).toString();
    }
}
