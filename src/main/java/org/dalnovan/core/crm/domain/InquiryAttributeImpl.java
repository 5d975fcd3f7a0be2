/*
 * Maps an inquiry attribute to its own table with a generated id and a required link to its
 * inquiry. Rows are kept in the read-write second-level cache region blCustomerElements, which
 * inquiry details and their asset lists also use.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryImpl;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * <p>고객문의 추가정보 구현체</p>
 *
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_ATTR")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
public class InquiryAttributeImpl implements InquiryAttribute {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InquiryAttributeId", columnName = "ATTR_ID")
    protected Long id;

    /**
     * Every attribute needs an inquiry before insert. Cascade REFRESH means that refreshing an
     * attribute also reloads its inquiry from the database.
     */
    @ManyToOne(targetEntity = InquiryImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "DETAIL_ID")
    @AdminPresentation(excluded = true)
    protected Inquiry inquiry;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Inquiry getInquiry() {
        return this.inquiry;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setInquiry(final Inquiry inquiry) {
        this.inquiry = inquiry;
    }
}
