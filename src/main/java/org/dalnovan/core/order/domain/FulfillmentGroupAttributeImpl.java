/*
 * JPA entity that stores one extra attribute row for a fulfillment group in its own table, linked
 * to the group by a required many-to-one. Lombok generates the accessors and equality, and
 * equality leaves out the group reference. Rows are cached in the shared blOrderElements
 * second-level cache region with non-strict read-write concurrency. clone builds an unsaved copy
 * that points at the same group.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 배송묶음에 기본적인 정보 둥에 이 테이블과 조인하여 추가 속성들을 관리한다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_FG_ATTR")
@Getter
@Setter
@EqualsAndHashCode(exclude = {"fulfillmentGroup"})
@Description(name = "배송묶음 추가 속성", comment = "배송묶음에 정의된 정보 외의 추가 속성을 관리한다")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(friendlyName = "FulfillmentGroupAttributeImpl",populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class FulfillmentGroupAttributeImpl implements FulfillmentGroupAttribute {
    /**
     * 추가 속성 ID
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FulfillmentGroupAttributeId", columnName = "ATTR_ID")
    protected Long id;

    // Only refresh cascades to the group, so saving or deleting an attribute does not save or
    // delete the group. Because optional is false, the group must be set before the attribute is
    // persisted.
    @ManyToOne(
            cascade = {CascadeType.REFRESH},
            targetEntity = FulfillmentGroupImpl.class,
            optional = false
    )
    @JoinColumn(name = "FG_ID")
    @IndexField
    @Description(name = "배송묶음", comment = "매핑된 배송묶음 정보")
    protected FulfillmentGroup fulfillmentGroup;

    /**
     * 같은 배송묶음, 이름, 값을 가진 복사본을 만든다.
     */
    @Override
    public FulfillmentGroupAttribute clone() {
        // The new instance gets no id, so persisting it inserts a new row. It shares the same
        // group object rather than a copy of it.
        final FulfillmentGroupAttribute attr = new FulfillmentGroupAttributeImpl();
        attr.setFulfillmentGroup(fulfillmentGroup);
        attr.setName(getName());
        attr.setValue(getValue());
        return attr;
    }
}
